// Stand-in for atomicfu's atomic(Boolean) factory.
@file:JvmName("Atomics")
package util

import atomic.AtomicFlag

fun flag(value: Boolean) = AtomicFlag(value)
