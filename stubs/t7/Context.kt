// Stand-in for Kotlin's EmptyCoroutineContext, the same object as coroutinecontext.EmptyContext.
package t7

object h {
    val U = coroutinecontext.EmptyContext.INSTANCE
}
