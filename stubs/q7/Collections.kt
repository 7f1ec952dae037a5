// Stand-in for Kotlin collections: j_2.o joinToString with its default arguments.
package q7

object j_2 {
    fun o(items: Iterable<*>, separator: CharSequence?, prefix: CharSequence?, postfix: CharSequence?, truncated: CharSequence?, defaults: Int) =
        items.joinToString()
}
