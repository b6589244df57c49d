/*
 * Writes downloaded bytes to a file and resumes the waiting coroutine with that file. Any failure,
 * including null data, resumes it with null instead.
 */
package app.game

import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FileWriteTask(val file: File, val data: ByteArray?, val continuation: Continuation<File?>, val owner: DownloadManager, val fileName: String) {
	fun execute() {
		try {
			file.writeBytes(data!!)
			continuation.resume(file)
			owner.application.logger.logWithTag("Network_Log", "file $fileName  -loaded")
		} catch (e: Throwable) {
			e.printStackTrace()
			continuation.resume(null)
		}
	}
}
