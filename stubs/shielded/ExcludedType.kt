/* Stand-in for the Facebook SDK class whose crash state guards the report sort (the CrashShield key). */
package shielded

class ExcludedType
