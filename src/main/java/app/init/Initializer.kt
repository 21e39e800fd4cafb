/*
 * What InstanceFactory makes on each call (kind 24); nothing in the app calls the factory.
 */
package app.init

class Initializer(@JvmField val kind: Int)
