/*
 * Describes JsonObject by forwarding every query to the descriptor from
 * f_2.b(JsonElementSerializer), except the serial name, which is fixed.
 */
package app.json

import w1.f_2
import x8.g_2
import z8.d0_2

object JsonObjectDescriptor : g_2 {
    val delegate: d0_2 = f_2.b(JsonElementSerializer).d
    /**
     * a() returns this instead of the delegate's name, while elements, kind and annotations still
     * come from the delegate.
     */
    const val serialName: String = "kotlinx.serialization.json.JsonObject"

    override fun a(): String {
        return serialName
    }

    override fun c(): Boolean {
        return delegate.c()
    }

    override fun d(name: String): Int {
        return delegate.d(name)
    }

    override fun e(): Int {
        return delegate.e()
    }

    override fun f(i: Int): String {
        return delegate.f(i)
    }

    override fun g(i: Int): List<Annotation> {
        return delegate.g(i)
    }

    override val annotations: List<Annotation>
        get() = delegate.annotations

    override val kind: m9.l_2
        get() = delegate.kind

    override fun h(i: Int): g_2 {
        return delegate.h(i)
    }

    override fun i(i: Int): Boolean {
        return delegate.i(i)
    }

    override val isInline: Boolean
        get() = delegate.isInline
}
