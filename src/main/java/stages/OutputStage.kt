package stages

abstract class OutputStage {
    @JvmField var released = false

    abstract fun update()
}
