package state

class StateHolder(val flow: r8.b_2)
