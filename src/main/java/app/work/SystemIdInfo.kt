package app.work

/**
 * Maps a work spec id and its generation to a system identifier.
 */
data class SystemIdInfo(
    val workSpecId: String,
    val generation: Int,
    val systemId: Int
)
