/* Stand-in for the Facebook SDK's FetchedAppSettings under its shrunk name l4.z_2 (h = codeless events enabled). */
package l4

class z_2(@JvmField val h: Boolean)
