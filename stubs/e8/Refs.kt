// Stand-ins for Kotlin's Ref.BooleanRef (k_2) and Ref.ObjectRef (n_2): one mutable value each.
package e8

class k_2 {
    var U = false
}

class n_2 {
    var U: Any? = null
}
