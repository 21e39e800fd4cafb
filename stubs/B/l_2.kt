/* Stand-in for a shrunk holder (B.l_2) in a library role: c = a transport context (Firebase ReportQueue). */
package B

class l_2(@JvmField val c: Any?)
