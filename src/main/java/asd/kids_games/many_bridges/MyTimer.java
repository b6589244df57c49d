/*
 * Runs a game loop thread that calls the main activity's step() once per period of sleepTimeNormal
 * milliseconds. It sleeps for whatever part of the period the step did not use. The loop ends on
 * interrupt, or as soon as the activity's myTimer field no longer refers to this thread, so
 * replacing that field retires the old timer. An error thrown by step() is reported and the loop
 * keeps going.
 */
package asd.kids_games.many_bridges;

import java.util.concurrent.TimeUnit;

public class MyTimer extends Thread {

    private final String threadName = "gameControl/MyTimerThread";
    /**
     * Target period of one loop iteration, in milliseconds.
     */
    public final int sleepTimeNormal;

    public MyTimer(int sleepTimeNormal) {
        this.sleepTimeNormal = sleepTimeNormal;
        this.setName(threadName);
        this.setPriority(9);
    }

    @Override
    public void run() {
        long t=System.currentTimeMillis();
        MyLog.d("MyTimer", "started");
        while(!this.isInterrupted()) {
            try {
                // Logs any iteration that began more than two periods after the previous one.
                if (System.currentTimeMillis()-t > sleepTimeNormal*2) MyLog.d("TIME", "step time="+(System.currentTimeMillis()-t));
                t = System.currentTimeMillis();
                // Checked before every step, so a replaced timer stops without being interrupted.
                if (MyApplication.getMainActivity().myTimer != this) return;
                try {
                    MyApplication.getMainActivity().step();
                } catch (Exception | Error e) {
                    MyApplication.getMainActivity().getMyAnalitics().sendError(e, threadName);
                }
                // E.g. a 16 ms period with a 5 ms step sleeps 11 ms. A step longer than the period
                // gives a negative delay, and TimeUnit.sleep then returns at once.
                int delay = sleepTimeNormal - ((int)(System.currentTimeMillis()-t));
                delay = (delay>sleepTimeNormal) ? sleepTimeNormal:delay;
                TimeUnit.MILLISECONDS.sleep(delay);
            } catch (InterruptedException e) {
                MyLog.d(e);
                return;
            } catch (Throwable e) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(e);
            }
        }
        super.run();
        MyLog.d("MyTimer", "end");
    }
}
