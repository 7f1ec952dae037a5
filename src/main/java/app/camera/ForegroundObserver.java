/*
 * Declares no methods, so any class may implement it.
 */
package app.camera;

public interface ForegroundObserver {
}
