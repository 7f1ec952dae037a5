// Stand-in for CoroutineContext.plus as Java calls it.
@file:JvmName("Contexts")
package util

import kotlin.coroutines.CoroutineContext

fun plus(first: CoroutineContext, second: CoroutineContext) = first + second
