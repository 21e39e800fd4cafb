/* Stand-in for a library context wrapper (support.ContextDelegate) that KeyboardEventRouter's element 4 keeps beside the Context. */
package support

open class ContextDelegate
