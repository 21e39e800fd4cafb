/* Stand-in for an unidentified library result holder (results.Result): the value it carries. */
package results

class Result(@JvmField val value: Any?)
