/*
 * The session state slot of MessagingSdk; the app sets none.
 */
package app.state

class SessionState
