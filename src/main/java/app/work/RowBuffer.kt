/*
 * Bundles many roles in one class: kind records which constructor ran, and data and extra hold
 * that role's objects, read back by casts. One group of methods keeps a position table, with data
 * as an int array using -1 for unassigned slots and extra as a list of f1_2 entries with position
 * a, and keeps both in step on inserts and removals. Kind 4 keeps column descriptors in data and
 * ContentValues rows in extra for addRow and toString. The remaining methods forward callbacks,
 * cache by class, or hand out a query and its arguments, so each call must match the kind.
 */
package app.work

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.a0_2
import androidx.lifecycle.z
import androidx.recyclerview.widget.f1_2
import androidx.work.c0_2
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.ads.AdError
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import app.adcolony.j3
import app.adcolony.l2_2
import app.adcolony.y2_2
import app.bridge.w5_2
import q6.b0_2
import w9.m0_2
import z8.g1_2

class RowBuffer: d1.f_2, c0_2, o8.e_2, b0_2, e4.c_2, w9.f_2, g1_2 {
    /**
     * Set by the dedicated constructors to 0, 2, 3, 4, 6, 7, 8, 9, 12 or 13, and to any value by
     * the generic one; toString only checks for 4.
     */
    @JvmField
    var kind: Int = 0
    @JvmField
    var data: Any? = null
    @JvmField
    var extra: Any? = null

    constructor(kind: Int, extra: Any?, data: Any?) {
        this.kind = kind
        this.extra = extra
        this.data = data
    }

    constructor(connection: y2_2, literals: HashMap<*, *>, statements: HashMap<*, *>) {
        this.kind = 12
        this.data = connection
        this.extra = literals
    }

    constructor(database: androidx.room.l_2) {
        this.kind = 0
        this.data = database
        this.extra = InsertionAdapter(database, 3)
    }

    constructor(query: String, args: Array<Any?>?) {
        this.kind = 2
        this.data = query
        this.extra = args
    }

    constructor(query: String) : this(query, null)

    constructor(context: Context) {
        this.kind = 6
        this.extra = context
        this.data = null
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                this.data = HashMap<Any?, Any?>()
                this.extra = null
            }
            4 -> {
                this.data = ArrayList<Any?>()
                this.extra = ArrayList<Any?>()
            }
            7 -> {
                this.data = a0_2()
                this.extra = y1.j_2()
                this.setState(c0_2.J0)
            }
        }
    }

    constructor(map: Map<*, *>) {
        this.kind = 9
        this.data = map
        this.extra = w7.l_2("Java nullability annotation states").c(androidx.work.o_2(this, 19))
    }

    constructor(factory: s5.b_2) {
        this.kind = 13
        this.data = factory
        this.extra = ConcurrentHashMap<Any?, Any?>()
    }

    constructor(flow: o8.e_2, transform: s5.c_2) {
        this.kind = 8
        this.data = flow
        this.extra = transform
    }

    override fun a() {
        val zoneId = this.data as String?
        val empty = TextUtils.isEmpty(zoneId)
        val adapter = this.extra as u2.f_2
        // A null or empty zone id fails fast with error 101 through the adapter's listener and
        // registers nothing.
        if (empty) {
            val error = AdColonyMediationAdapter.createAdapterError(101, "Missing or invalid Zone ID.")
            error.message
            adapter.b.onFailure(error)
            return
        }
        e4.d_2.g()
        val options = e4.d_2.f(adapter.c)
        k2.e_2.j(u2.e_2.a0())
        u2.e_2.a0()
        // Only a WeakReference to the adapter goes into u2.e_2.c under the zone id before k2.e_2.h
        // is called, so that map alone does not keep the adapter reachable.
        val instance = WeakReference(adapter)
        u2.e_2.c.put(zoneId, instance)
        k2.e_2.h(zoneId, u2.e_2.a0(), options)
    }

    override fun b(call: w9.c_2, response: m0_2) {
        (this.extra as w9.l_2).a.execute(j3(14, this, response))
    }

    override fun c(call: w9.c_2, e: Throwable) {
        (this.extra as w9.l_2).a.execute(j3(15, this, e))
    }

    override suspend fun collect(collector: o8.f_2) {
        (this.data as o8.e_2).collect(o8.q_2(collector, this.extra as s5.c_2, 1))
    }

    /**
     * Same memo as ProxyHandler.P but with one level. A miss calls the factory in data and wraps
     * the result in z8.j_2, and putIfAbsent keeps the first stored wrapper when threads race.
     */
    override fun d(kClass: z5.d_2): v8.a_2 {
        val cache = this.extra as ConcurrentHashMap<Any?, Any?>
        val javaClass = m9.d_2.J(kClass)
        var entry: Any? = cache.get(javaClass)
        if (entry == null) {
            entry = z8.j_2((this.data as s5.b_2).invoke(kClass) as v8.a_2?)
            val existing = cache.putIfAbsent(javaClass, entry)
            if (existing != null) {
                entry = existing
            }
        }
        return (entry as z8.j_2).a
    }

    override fun e(): String {
        return this.data as String
    }

    override fun f(program: d1.e_2) {
        d3.a_2.l(program, this.extra as Array<Any?>?)
    }

    /**
     * Negative or out-of-range indexes return null instead of throwing.
     */
    fun getColumnName(i: Int): String? {
        if (i >= 0) {
            val columns = this.data as ArrayList<l2_2>
            if (i < columns.size) {
                return columns.get(i).b
            }
        }
        return null
    }

    fun postOnMainThread() {
        Handler(Looper.getMainLooper()).post(w5_2(this, 4))
    }

    fun clear() {
        // Mark every position as unassigned and drop the recorded items.
        val positions = this.data as IntArray?
        if (positions != null) {
            Arrays.fill(positions, -1)
        }
        this.extra = null
    }

    override fun k(error: AdError) {
        AdColonyMediationAdapter.TAG
        error.message
        (this.extra as u2.f_2).b.onFailure(error)
    }

    /**
     * Grows the table so index i is valid, with every new slot set to -1. With no table it
     * allocates max(i, 10) + 1 slots, so i = 3 gives 11 and i = 25 gives 26. Otherwise it doubles
     * the size until it exceeds i, so 11 with i = 30 becomes 22, then 44.
     */
    fun ensureSize(i: Int) {
        val positions = this.data as IntArray?
        if (positions == null) {
            val created = IntArray(Math.max(i, 10) + 1)
            this.data = created
            Arrays.fill(created, -1)
        } else if (i >= positions.size) {
            var length = positions.size
            while (length <= i) {
                length *= 2
            }
            val grown = IntArray(length)
            this.data = grown
            System.arraycopy(positions, 0, grown, 0, positions.size)
            Arrays.fill(grown, positions.size, grown.size, -1)
        }
    }

    /**
     * Builds the volley File under the Context's cache dir on first call and returns that same
     * object afterwards; a kind 6 buffer supplies the Context.
     */
    fun cacheDirectory(): File {
        if (this.data as File? == null) {
            this.data = File((this.extra as Context).cacheDir, "volley")
        }
        return this.data as File
    }

    fun invalidateAfter(position: Int): Int {
        val positions = this.data as IntArray?
        if (positions == null) {
            return -1
        }

        // Returns -1 when there is no table or position lies past it, and otherwise the end of the
        // cleared range.
        if (position >= positions.size) {
            return -1
        }

        val holes = this.extra as MutableList<f1_2>?
        val hole: f1_2? = if (holes != null) {
            var exact: f1_2? = null
            // First drops an entry sitting exactly at position, searching from the end, then
            // removes the first entry at or after it; only that second entry bounds the clearing.
            var j = holes.size - 1
            while (j >= 0) {
                val candidate = holes.get(j)
                if (candidate.a == position) {
                    exact = candidate
                    break
                }
                j--
            }
            if (exact != null) {
                holes.remove(exact)
            }

            // Find the first item at or after the position.
            var next: f1_2? = null
            val count = holes.size

            for (i in 0 until count) {
                if (holes.get(i).a >= position) {
                    next = holes.get(i)
                    holes.removeAt(i)
                    break
                }
            }
            next
        } else {
            null
        }

        // Without a bounding entry, everything from position to the end becomes -1 and the table
        // size is returned. With one at a, slots position through a inclusive are cleared, capped
        // at the table size: size 20, position 5 and an entry at 8 clear 5 to 8 and return 9.
        if (hole == null) {
            val current = this.data as IntArray
            Arrays.fill(current, position, current.size, -1)
            return (this.data as IntArray).size
        } else {
            val max: Int = hole.a + 1
            val endIndex = Math.min(max, (this.data as IntArray).size)
            Arrays.fill(this.data as IntArray, position, endIndex, -1)
            return endIndex
        }
    }

    fun setState(state: d3.a_2) {
        val liveData: z = this.data as a0_2
        // The check and the write happen under liveData.a's lock. liveData.g is posted only when
        // the previous value was z.h, so a call that finds d already set just overwrites it
        // without posting again.
        val postValue = synchronized(liveData.a) {
            val wasNotSet = liveData.d === z.h
            liveData.d = state
            wasNotSet
        }

        if (postValue) {
            m.b_2.o0().p0(liveData.g)
        }

        // b0_2 states go to extra.i whole, z states pass only their c, and any other state is not
        // forwarded.
        if (state is androidx.work.b0_2) {
            (this.extra as y1.j_2).i(state)
        } else if (state is androidx.work.z) {
            (this.extra as y1.j_2).j(state.c)
        }
    }

    fun offsetForAddition(i: Int, count: Int) {
        val positions = this.data as IntArray?
        if (positions == null || i >= positions.size) {
            return
        }

        // Opens count unassigned slots at i by shifting later slots right; the copy length
        // grown.size - i - count drops the last count values. For example, i = 1 and count = 2
        // move slot 1 to 3 and leave slots 1 and 2 at -1.
        val max = i + count
        this.ensureSize(max)
        val grown = this.data as IntArray
        System.arraycopy(grown, i, grown, max, grown.size - i - count)
        Arrays.fill(this.data as IntArray, i, max, -1)

        val holes = this.extra as MutableList<f1_2>? ?: return

        // shift all items at or after the insertion point
        for (j in holes.size - 1 downTo 0) {
            val hole = holes.get(j)
            if (hole.a >= i) {
                hole.a = hole.a + count
            }
        }
    }

    fun offsetForRemoval(i: Int, count: Int) {
        val positions = this.data as IntArray?
        if (positions == null || i >= positions.size) {
            return
        }
        // Closes the gap by copying slots from end down to i, then fills the last count slots with
        // -1. Entries inside [i, end) are removed and later ones move down by count, so with i = 2
        // and count = 3 an entry at 3 is dropped and one at 7 becomes 4.
        val end = i + count
        ensureSize(end)
        val current = this.data as IntArray
        System.arraycopy(current, end, current, i, current.size - i - count)
        val resized = this.data as IntArray
        Arrays.fill(resized, resized.size - count, resized.size, -1)
        val holes = this.extra as MutableList<f1_2>?
        if (holes != null) {
            for (j in holes.size - 1 downTo 0) {
                val hole = holes.get(j)
                if (hole.a >= i) {
                    if (hole.a < end) {
                        holes.removeAt(j)
                    } else {
                        hole.a = hole.a - count
                    }
                }
            }
        }
    }

    fun methodVisitor(name: g7.f_2, desc: String): z6.b_2 {
        val nameString = name.b()
        // The signature is desc followed by the name string, in that order, wrapped in z6.o_2 for
        // the returned visitor.
        val signature = desc + nameString
        return z6.b_2(this, z6.o_2(signature))
    }

    override fun toString(): String {
        when (this.kind) {
            4 -> {
                // Kind 4 renders a table: a header of column names separated by " | " and ended by
                // a newline, then one line per stored row, each value looked up by name via
                // getColumnName.
                val builder = StringBuilder()
                val columns = this.data as ArrayList<l2_2>
                var i = 0
                while (i < columns.size) {
                    builder.append(columns.get(i).b)
                    builder.append(if (i == columns.size - 1) "\n" else " | ")
                    i++
                }
                for (values in this.extra as ArrayList<ContentValues>) {
                    for (column in 0 until columns.size) {
                        builder.append(values.getAsString(getColumnName(column)))
                        builder.append(if (column == columns.size - 1) "\n" else " | ")
                    }
                }
                return builder.toString()
            }
            else -> {
                return super.toString()
            }
        }
    }

    companion object {
        /**
         * Reads the current cursor row into a [ContentValues] using the buffer's columns and appends it.
         */
        @JvmStatic
        fun addRow(buffer: RowBuffer, cursor: Cursor) {
            // Needs a kind 4 buffer, whose data lists the columns and extra the rows, and a cursor
            // already positioned on the row to copy.
            val contentValues = ContentValues()
            for (column in buffer.data as ArrayList<l2_2>) {
                val columnType = column.c
                val columnIndex = column.a
                val columnName = column.b

                // Integer, float and blob columns use their typed getters; every other type,
                // including null, is read with getString.
                when (columnType) {
                    Cursor.FIELD_TYPE_INTEGER -> contentValues.put(columnName, cursor.getLong(columnIndex))
                    Cursor.FIELD_TYPE_FLOAT -> contentValues.put(columnName, cursor.getDouble(columnIndex))
                    Cursor.FIELD_TYPE_BLOB -> contentValues.put(columnName, cursor.getBlob(columnIndex))
                    else -> contentValues.put(columnName, cursor.getString(columnIndex))
                }
            }
            (buffer.extra as ArrayList<ContentValues>).add(contentValues)
        }
    }
}
