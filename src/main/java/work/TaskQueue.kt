/*
 * A single-method queue, so a lambda can accept the posted runnables.
 */
package work

fun interface TaskQueue {
    fun post(task: Runnable)
}
