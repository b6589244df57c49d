/*
 * Runs the pending jobs of a weakly held queue, and does nothing once the queue has been
 * collected.
 */
package com.vungle.ads.internal.task

import java.lang.ref.WeakReference

class PendingJobsRunnable(var runner: WeakReference<JobQueue>) : Runnable {

    override fun run() {
        val jobQueue = runner.get()
        jobQueue?.executePendingJobs()
    }
}
