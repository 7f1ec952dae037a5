/*
 * Holds a nullable EntryMap of outputs as a Java field.
 */
package outputs

class OutputRegistry(@JvmField val outputs: maps.EntryMap?)
