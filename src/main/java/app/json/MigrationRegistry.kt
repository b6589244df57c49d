/*
 * Collects JSON entries and migrations in one insertion-ordered map that build wraps in a
 * JsonObject. Each migration is filed in a TreeMap under its a value and keyed by its b value, so
 * within a group the migrations are ordered by ascending b.
 */
package app.json

import java.util.Objects
import java.util.TreeMap

class MigrationRegistry(variant: Int) {
    val entries: LinkedHashMap<Any?, Any?> = when (variant) {
        1 -> LinkedHashMap()
        2 -> LinkedHashMap()
        else -> LinkedHashMap()
    }

    /**
     * If the key already holds a TreeMap from addMigrations, casting the returned previous value
     * throws ClassCastException.
     */
    fun put(element: JsonElement?, key: String): JsonElement? = entries.put(key, element) as JsonElement?

    fun addMigrations(vararg migrations: a1.a_2) {
        for (newMigration in migrations) {
            val migrationNode = entries.getOrPut(newMigration.a) {
                TreeMap<Int, a1.a_2>()
            } as TreeMap<Int, a1.a_2>

            // a migration already registered for the same versions is replaced by the new one
            if (migrationNode.containsKey(newMigration.b)) {
                Objects.toString(migrationNode.get(newMigration.b))
                newMigration.toString()
            }
            migrationNode.put(newMigration.b, newMigration)
        }
    }

    fun build() = JsonObject(entries as Map<String, JsonElement>)
}
