/* Stand-in for the Facebook SDK's BundleJSONConverter.Setter (app.push.bridge.TypeConverter): which typed put a value class takes. */
package app.push.bridge

class TypeConverter(@JvmField val kind: Int)
