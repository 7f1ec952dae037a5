/*
 * Marks whether a view update is pending; it starts false.
 */
package views

class ViewState {
    @JvmField var updatePending = false
}
