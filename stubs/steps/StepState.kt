/* Stand-in for an unidentified library's step state (steps.StepState): the executor that runs the steps. */
package steps

class StepState(@JvmField val executor: Any)
