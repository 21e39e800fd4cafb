/* Stand-in for a pipeline stage function (kotlin Function1). */
package app.pipeline.function

fun interface StageFunction {
    fun invoke(o: Any?): Any?
}
