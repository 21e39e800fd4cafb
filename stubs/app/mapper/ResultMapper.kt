/* Stand-in for a pipeline step mapping an input to its stage result (a Function). */
package app.mapper

import app.pipeline.StageResult

fun interface ResultMapper {
    fun apply(o: Any?): StageResult
}
