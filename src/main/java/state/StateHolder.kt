/*
 * Holds a single BlockFlow as a read-only property.
 */
package state

import flow.BlockFlow

class StateHolder(val flow: BlockFlow)
