/*
 * Process-wide SDK options; callbacks run on the main thread unless set otherwise.
 */
package app.options

object SdkOptions {
    @JvmField
    var threadOption: ThreadOption = ThreadOption.UI
}
