// Stand-in for an atomicfu AtomicBoolean: tryMark sets the flag if unset and says whether it did.
package atomic;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AtomicFlag extends AtomicBoolean {
    public AtomicFlag(boolean value) {
        super(value);
    }

    public boolean tryMark() {
        return compareAndSet(false, true);
    }
}
