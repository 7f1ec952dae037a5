/*
 * Keys and entries are opaque interfaces, so the HashMap depends on each TrackerKey
 * implementation's equals and hashCode. A session with null selectedKeys covers every entry.
 */
package tracking

interface TrackerKey

interface TrackerEntry

/** Entries by key, refreshed under [lock]. */
abstract class Tracker {
    @JvmField val lock = Any()
    @JvmField val entries = HashMap<TrackerKey, TrackerEntry>()

    abstract fun refresh(entry: TrackerEntry)
}

/** A session on [target] whose [selectedKeys] (all, when null) are refreshed by [tracker]. */
abstract class TrackedSession(@JvmField val target: engine.EngineNode?, @JvmField val tracker: Tracker, @JvmField val selectedKeys: HashSet<TrackerKey>?) {
    abstract fun prepare()
}
