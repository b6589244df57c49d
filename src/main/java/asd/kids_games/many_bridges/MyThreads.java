/*
 * Runs tasks on a thread pool that grows by one thread whenever it stays saturated. step is meant
 * to be called repeatedly: each call while every thread is busy increments delay, and after
 * maxdelay consecutive busy calls the pool size goes up by one. stopAllThreads shuts the pool
 * down.
 */
package asd.kids_games.many_bridges;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyThreads {

    private int threadsLimit = 4;

    public final int maxdelay = 30;

    public ThreadPoolExecutor executor;
    public int delay = 0;

    public MyThreads(){
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of starting more threads.
        executor = new ThreadPoolExecutor(threadsLimit, threadsLimit, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void runIt_parallelThread(Runnable runnable){
        try {
            executor.execute(runnable);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public Future runIt_parallelThread(Callable<?> callable){
        try {
            return executor.submit(callable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when submit throws, for example a rejection after shutdown.
        return null;
    }

    public void step() {
        if (executor.getActiveCount() >= threadsLimit){
            delay++;
            if (delay >= maxdelay){
                delay = 0;
                threadsLimit++;
                // The maximum is raised before the core size because setCorePoolSize rejects a
                // core size above the current maximum.
                executor.setMaximumPoolSize(threadsLimit);
                executor.setCorePoolSize(threadsLimit);
                MyLog.d("threads", "threadsLimit=" + threadsLimit);
            }
        } else {
            // Resetting here means only uninterrupted runs of saturated steps lead to growth.
            delay = 0;
        }

    }

    public void stopAllThreads(){
        try {
            executor.shutdown();// Will make the executor not accept any new tasks and shutdown after all running threads finish
        } catch (Throwable e) {
            MyApplication.getMainActivity().getMyAnalitics().sendError(e);
        }
    }
}
