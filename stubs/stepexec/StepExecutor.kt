/* Stand-in for an unidentified library's step runner (stepexec.StepExecutor, steps.StepState, sequence.SequenceItem): runs a sequence's steps from an index. */
package stepexec

import sequence.SequenceItem

class StepExecutor {
    fun runFrom(item: SequenceItem, index: Int, resumed: Boolean) {
        for (step in item.steps.drop(index)) step.run()
    }
}
