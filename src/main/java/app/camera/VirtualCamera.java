/*
 * Declares no methods; it serves as a type to implement.
 */
package app.camera;

public interface VirtualCamera {
}
