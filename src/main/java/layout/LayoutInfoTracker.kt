/*
 * Removing a listener needs the very consumer that was registered, because the test's backend
 * compares consumers by identity.
 */
package layout

import backend.LayoutBackend
import java.util.function.Consumer

class LayoutInfoTracker(val backend: LayoutBackend)

/** Removes the listener that was registered with the tracker's backend. */
class UnregisterAction(val tracker: LayoutInfoTracker, val consumer: Consumer<Any?>) : () -> Unit {
    override fun invoke() = tracker.backend.removeListener(consumer)
}
