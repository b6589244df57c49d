/*
 * Implements h2_2 by opening a java.net.URL stream; any I/O failure propagates as IOException.
 */
package app.bridge

import com.ironsource.h2_2
import java.io.IOException
import java.io.InputStream
import java.net.URL

object UrlStreamOpener : h2_2 {

    // 厂商接口
    @Throws(IOException::class)
    override fun a(url: String): InputStream = URL(url).openStream()
}
