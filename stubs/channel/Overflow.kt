// Stand-in for kotlinx-coroutines' BufferOverflow as Java sees it (also q8.a_2).
package channel

import kotlinx.coroutines.channels.BufferOverflow

enum class Overflow {
    SUSPEND;

    val kotlinx get() = BufferOverflow.valueOf(name)
}
