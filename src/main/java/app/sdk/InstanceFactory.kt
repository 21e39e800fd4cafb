/*
 * Implements the zero-argument function type, so it can be passed wherever a () -> Any is
 * expected.
 */
package app.sdk

import app.init.Initializer

/**
 * Creates a new [Initializer] of kind 24 on each call.
 */
object InstanceFactory : () -> Any {
	override fun invoke(): Any = Initializer(24)
}
