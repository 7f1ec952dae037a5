// Stand-ins for Kotlin collections: g_2 ArrayDeque, j_2.o joinToString with its default arguments.
package q7

typealias g_2 = ArrayDeque<Any?>

object j_2 {
    fun o(items: Iterable<*>, separator: CharSequence?, prefix: CharSequence?, postfix: CharSequence?, truncated: CharSequence?, defaults: Int) =
        items.joinToString()
}
