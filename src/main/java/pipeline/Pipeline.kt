/*
 * Pipeline contracts; every stage starts with released set to false.
 */
package pipeline

fun interface PipelineHandle {
    fun close()
}

fun interface PipelineOutput {
    fun reset()
}

abstract class PipelineStage {
    @JvmField var released = false

    abstract fun update()
}
