/*
 * Holds a work spec id together with its progress data.
 */
package app.work

class WorkProgress(
    val workSpecId: String,
    val progress: androidx.work.j_2
)
