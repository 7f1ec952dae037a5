/*
 * A single check method, so a Kotlin lambda can stand for it.
 */
package watchers

fun interface Watcher {
    fun check()
}
