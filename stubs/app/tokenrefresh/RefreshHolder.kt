/* Stand-in for Firebase Auth's token-refresh holder (app.tokenrefresh.RefreshHolder): the scheduler it owns. */
package app.tokenrefresh

class RefreshHolder(@JvmField val scheduler: Any?)
