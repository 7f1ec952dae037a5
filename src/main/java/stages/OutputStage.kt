/*
 * Adds nothing to PipelineStage; subclasses still implement update.
 */
package stages

abstract class OutputStage : pipeline.PipelineStage()
