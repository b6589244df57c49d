package app.work

/**
 * Identifies a work spec id together with its generation.
 */
data class WorkGenerationalId(
    val workSpecId: String,
    val generation: Int
)
