/*
 * A marker type for events; it declares no members.
 */
package events

interface Event
