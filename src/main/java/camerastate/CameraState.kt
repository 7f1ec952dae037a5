/*
 * INITIAL is the status before any report arrives, as the monitor test expects.
 */
package camerastate

/** The availability of a camera, as its monitor last saw it. */
enum class StatusSnapshot {
    INITIAL,
    AVAILABLE,
    UNAVAILABLE,
}

/** A resource with a suspending release. */
interface ManagedResource {
    suspend fun release()
}
