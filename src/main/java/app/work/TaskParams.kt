/* The parameters TaskDispatcher's two-argument constructor is given (and ignores). */
package app.work

open class TaskParams
