/*
 * Converts JsonObject values. It checks the decoder or encoder with FloatUtil, passes the work to
 * the serializer from f_2.b(JsonElementSerializer), and wraps each decoded result in a JsonObject.
 */
package app.json

import util.FloatUtil
import v8.a_2
import w1.f_2
import x8.g_2
import y8.c_2
import y8.d_2

object JsonObjectSerializer : a_2<JsonObject> {
    override val descriptor: g_2 = JsonObjectDescriptor

    override fun deserialize(decoder: c_2): JsonObject {
        FloatUtil.checkDecoder(decoder)
        return JsonObject(
            f_2.b(JsonElementSerializer)
                .deserialize(decoder)
        )
    }

    override fun serialize(encoder: d_2, value: JsonObject) {
        FloatUtil.checkEncoder(encoder)
        f_2.b(JsonElementSerializer).serialize(
            encoder,
            value
        )
    }
}
