/*
 * Prints messages as tag:message to standard output; log uses an empty tag.
 */
package app.game

class Logger2 {
    fun log(msg: String) {
        logWithTag("", msg)
    }

    fun logWithTag(tag: String, msg: String) {
        println("$tag:$msg")
    }

    fun logException(e: Throwable) {
        e.printStackTrace()
    }
}
