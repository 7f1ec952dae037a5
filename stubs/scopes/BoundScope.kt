// Stand-in for kotlinx-coroutines' ContextScope: a coroutine scope over a context.
package scopes

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class BoundScope(override val coroutineContext: CoroutineContext) : CoroutineScope
