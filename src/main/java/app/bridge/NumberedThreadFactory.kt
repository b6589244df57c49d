/*
 * Thread factory that names each new thread with a fixed prefix and a sequence number.
 */
package app.bridge

import java.util.Locale
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 线程工厂
 */
class NumberedThreadFactory : ThreadFactory {

    @JvmField
    val threadCounter = AtomicInteger()

    /**
     * incrementAndGet makes the first thread number 1, then 2, without duplicates across threads.
     */
    override fun newThread(r: Runnable): Thread =
        Thread(r, String.format(Locale.ENGLISH, "%s-%d", "IronSourceThread", threadCounter.incrementAndGet()))
}
