/* Stand-in for a pipeline stage's result. */
package app.pipeline

class StageResult(@JvmField val value: Any?)
