/*
 * Carries the coroutine dispatcher to use; the monitor test passes Unconfined.
 */
package threading;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ThreadConfig {
    public final CoroutineDispatcher dispatcher;

    public ThreadConfig(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
