/*
 * Writes downloaded bytes to the target file through a_2.N and logs the outcome under the network
 * tag. Returns the file on success, or null on any throwable, including when the bytes are null.
 */
package app.game

import a.a_2
import java.io.File

suspend fun saveFile(targetFile: File, modelB : ByteArray?, thiz: DownloadManager,name: String): File?
{

    try {
        a_2.N(targetFile, modelB!!)

        thiz.application.getLogger().logWithTag("Network_Log", "file " + name + "  -loaded")
        return targetFile;
    } catch (e: Throwable) {
        thiz.application.getLogger().logWithTag("Network_Log", "file " + name + "  -load error")
        e.printStackTrace()

    }
    return null


}
