/* Stand-in for Gson's ReflectionAccessFilter (app.accessfilter.AccessFilter); only its type is used. */
package app.accessfilter

interface AccessFilter
