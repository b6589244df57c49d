package app.game

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TaskRunner(val myApplication: GameApplication) {
    private val jobs = ConcurrentLinkedQueue<Job>()
    /**
     * Keeps 4 core threads, grows to at least the processor count, and lets extra threads idle for
     * 3 seconds. Because the queue is unbounded, the pool never grows past its core size.
     */
    private val executor = ThreadPoolExecutor(
        4,
        Math.max(
            4,
            Runtime.getRuntime().availableProcessors()
        ),
        3,
        TimeUnit.SECONDS,
        LinkedBlockingQueue(),
        NamedThreadFactory(1)
    )

    /**
     * Runs on ioScope, not on the executor. Jobs are added to the queue and removed when they complete.
     */
    fun submit(runnable: Runnable) {
        val job = myApplication.ioScope.launch {
            runnable.run()
        }
        jobs.add(job)
        job.invokeOnCompletion { jobs.remove(job) }
    }
}
