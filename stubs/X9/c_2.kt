/* Stand-in for an unidentified library type: g(value, flag) stores a value and a flag. */
package X9

class c_2 {
    var value: Any? = null
    var flag: Boolean = false

    fun g(value: Any?, flag: Boolean) {
        this.value = value
        this.flag = flag
    }
}
