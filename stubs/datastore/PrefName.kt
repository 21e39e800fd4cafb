/* Stand-in for the DataStore preferences file name holder that ActionLambda kind 1 reads (datastore.PrefName). */
package datastore

class PrefName(@JvmField val name: String)
