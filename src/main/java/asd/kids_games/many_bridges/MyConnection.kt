/*
 * Wraps a TCP socket in a UTF-8 line reader and an auto-flushing writer to exchange text messages
 * with one host. create opens the socket and both streams and returns null rather than throwing on
 * failure; callers then use sendMsg and receiveMsg, then close.
 */
package asd.kids_games.many_bridges

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.InetAddress
import java.net.Socket

class MyConnection(val socket: Socket, val `in`: BufferedReader, val out: PrintWriter) {
    companion object {
        @JvmStatic
        fun create(host: String, port: Int): MyConnection? {
            try {
                val socket = Socket(InetAddress.getByName(host), port)
                try {
                    val reader = BufferedReader(InputStreamReader(socket.getInputStream(), "UTF-8"))
                    val writer = PrintWriter(socket.getOutputStream(), true)
                    return MyConnection(socket, reader, writer)
                } catch (e: Throwable) {
                    // Only release the socket when setting up the streams failed
                    socket.close()
                    // Rethrown so the outer handler logs it and create returns null.
                    throw e
                }

            } catch (e: Throwable) {
                e.printStackTrace()
            }

            return null
        }
    }

    /**
     * Each step runs even if an earlier close throws IOException.
     */
    fun close() {
        try {
            socket.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        out.close()
        try {
            `in`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Returns null both at end of stream and after a read error.
     */
    fun receiveMsg(): String? {
        try {
            return `in`.readLine()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    // Every message ends with the "|?!|!|!?|" terminator
    fun sendMsg(type: String, msg: String) {
        // Type and message are joined with a "|" separator.
        out.println("$type|$msg|?!|!|!?|")
    }

    fun sendMsg(msg: String) {
        out.println("$msg|?!|!|!?|")
    }
}
