/*
 * Declares no methods, so any class may implement it.
 */
package graph;

public interface GraphListener {
}
