/*
 * A LinkedHashMap, so iteration follows insertion order.
 */
package maps

class EntryMap : LinkedHashMap<Any?, Any?>()
