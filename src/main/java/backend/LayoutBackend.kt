/*
 * Listeners are registered per activity with an executor for delivery, and are removed by passing
 * the same consumer.
 */
package backend

import android.app.Activity
import java.util.concurrent.Executor
import java.util.function.Consumer

/** Reports the layout of an activity to its listeners. */
interface LayoutBackend {
    fun addListener(activity: Activity, executor: Executor, consumer: Consumer<Any?>)

    fun removeListener(consumer: Consumer<Any?>)
}
