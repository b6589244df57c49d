/*
 * Serves several unrelated callback interfaces from one object that holds two untyped slots,
 * source and target. Whichever constructor is used fills them, and each method casts them back.
 * Each method expects a specific pairing: P needs the factory constructor, addFunction the w_2 and
 * class-name constructor, and the Room helpers a database in target, so a mismatched call fails at
 * its cast. Apart from link, which rewrites target, the methods only read the slots, and the
 * companion holds two static helpers.
 */
package app.work

import android.database.Cursor
import android.os.Handler
import android.util.Log
import android.util.SparseIntArray
import com.android.volley.VolleyError
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.concurrent.Executor
import app.json.w_2
import app.adcolony.d1_2
import app.adcolony.p1_2
import app.adcolony.y0_2
import o8.k0
import w9.t_2
import annotations.types.u_2
import z8.t0_2
import z8.u0_2

class ProxyHandler: o8.e_2, w9.e_2, u0_2, l2.g_2 {
    @JvmField
    var source: Any? = null
    @JvmField
    var target: Any? = null

    constructor(
        target: Any?,
        source: Any?
    ) {
        this.target = target
        this.source = source
    }

    constructor(
        factory: s5.c_2
    ) {
        this.target = factory
        this.source = z8.q_2()
    }

    constructor(
        list: List<*>
    ) {
        this.target = list
        this.source = h5.w_2.a
    }

    constructor(
        signatures: w_2,
        className: String
    ) {
        this.source = signatures
        this.target = className
    }

    constructor()

    /**
     * Two-level memo. The key from m9.d_2.J(kClass) selects a per-class map inside the source
     * holder, and params select the entry within it. Only a miss calls the target factory, and a
     * throwable from it is turned into a value by g5.a_2.b and cached like any result.
     */
    override fun P(kClass: z5.d_2, params: ArrayList<*>): Any? {
        val javaClass = m9.d_2.J(kClass)
        val concurrentMap = ((this.source as z8.q_2).get(javaClass) as t0_2).a
        var j2: Any? = concurrentMap.get(params)
        if (j2 == null) {
            val value: Any? = try {
                (this.target as s5.c_2).invoke(kClass, params) as v8.a_2?
            } catch (th: Throwable) {
                g5.a_2.b(th)
            }
            j2 = g5.j_2(value)
            // putIfAbsent settles races: if another thread stored a wrapper first, that wrapper is
            // returned and this thread's result is dropped, so every caller shares one cached
            // entry.
            val existing = concurrentMap.putIfAbsent(params, j2)
            if (existing != null) {
                j2 = existing
            }
        }
        return (j2 as g5.j_2).a
    }

    override fun a(): Type {
        return this.target as Type
    }

    override fun b(method: t_2): Any {
        val executor = this.source as Executor?
        return if (executor != null) w9.l_2(executor, method) else method
    }

    override fun c(error: VolleyError) {
        System.out.println("Network_Log error Get ${this.target as String}")

        error.printStackTrace()

        (this.source as k5.d_2).resumeWith(null)
    }

    override suspend fun collect(collector: o8.f_2) {
        val error = k0.g(this.target as o8.e_2, collector) as Throwable?
        if (error != null) {
            (this.source as suspend (o8.f_2, Throwable) -> Unit).invoke(collector, error)
        }
    }

    fun sendAdvertisingInfo(it: Any?) {
        it as String
        val info = y0_2()
        val helper = this.source as p1_2
        m9.l_2.O(info, "advertiser_id", helper.b.l().d as String)
        m9.l_2.V(info, "limit_ad_tracking", helper.b.l().a)
        (this.target as d1_2).a(info).b()
    }

    fun addFunction(name: String, block: s5.b_2) {
        val map = (this.source as w_2).a
        val instance = y6.s_2(this, name)
        block.invoke(instance)

        val parameters = instance.b
        val parameterTypes = parameters.map { (it as g5.h_2).a as String }
        val ret = instance.c.a as String
        // The descriptor is the builder's a, then each parameter type string passed through
        // z6.p_2.d and joined without separators inside parentheses, then the return string. A
        // return longer than one character goes through t0.a_2.f with ';' and "L", while a single
        // character is kept as is.
        val descriptor = "${instance.a}(${parameterTypes.joinToString(separator = "", transform = z6.p_2.d)})" +
            (if (ret.length > 1) t0.a_2.f(';', "L", ret) else ret)
        val internalName = this.target as String
        val key = "$internalName.$descriptor"
        val returnType = instance.c.b as u_2
        map.put(key, y6.m_2(returnType, parameters.map { (it as g5.h_2).b as u_2 }))
    }

    fun getLongValue(s: String): Long? {
        val statement = androidx.room.p_2.a(1, "SELECT long_value FROM Preference where `key`=?")
        statement.b(1, s)
        val db = this.target as androidx.room.l_2
        db.assertNotSuspendingTransaction()
        val cursor: Cursor = db.query(statement, null)
        try {
            // No matching row and a NULL long_value both yield null, so callers cannot tell them
            // apart.
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } finally {
            cursor.close()
            statement.release()
        }
    }

    fun insertPreference(preference: Preference) {
        val db = this.target as androidx.room.l_2
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            (this.source as InsertionAdapter).insert(preference)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun clear() {
        (this.target as SparseIntArray).clear()
    }

    fun deliverResult(result: c0.f_2) {
        val code = result.b
        val handler = this.source as Handler
        val callback = this.target as v2.n_2
        // Code 0 posts a runnable carrying result.a, and any other code posts one carrying the
        // code instead. Both run on the handler's thread, not the caller's.
        if (code == 0) {
            handler.post(androidx.work.q_2(2, callback, result.a))
        } else {
            handler.post(androidx.activity.d_2(callback, code))
        }
    }

    /**
     * Links this handler and [other] to each other.
     */
    fun link(other: u.g_2?) {
        // Recursion stops after one extra call: a.link(b) sets a.target to b and b.j to a, then
        // calls link(b) again, which finds target already b and returns. Passing null only clears
        // target.
        if (this.target as u.g_2? !== other) {
            target = other
            if (other != null && other.j !== this) {
                other.j = this
                link(other)
            }
        }
    }

    companion object {
        /**
         * Reports a failed advertiser info query together with its stack trace.
         */
        @JvmStatic
        fun logQueryError(e: Throwable) {
            com.bytedance.sdk.openadsdk.l.k_2.r(
                "Device.query_advertiser_info failed with error: " + Log.getStackTraceString(e), 0, 1, true
            )
        }

        /**
         * Counts the groups of [groupSize] needed for [count] items, including a trailing partial group
         * once it would reach the group size.
         */
        @JvmStatic
        fun countGroups(count: Int, groupSize: Int): Int {
            // For groupSize of at least 1 the position resets to 0 on reaching the size, so it
            // ends between 0 and groupSize - 1 and the final check adds nothing. For example,
            // count 7 with groupSize 3 counts groups at items 3 and 6, ends at position 1 and
            // returns 2. The position > groupSize branch and the final extra group apply only when
            // groupSize is 0 or negative; then every item adds a group and one more is added, so
            // count 4 gives 5.
            var position = 0
            var groups = 0
            for (index in 0 until count) {
                position++
                if (position == groupSize) {
                    groups++
                    position = 0
                } else if (position > groupSize) {
                    groups++
                    position = 1
                }
            }
            return if (position + 1 > groupSize) groups + 1 else groups
        }
    }
}
