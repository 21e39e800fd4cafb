/* The app.message names of the message base and its send state. */
package app.message

typealias BaseMessage = app.message2.BaseMessage2
typealias SendingStatus = app.message2.SendingStatus
typealias Reaction = app.message2.Reaction
typealias ThreadInfo = app.message2.ThreadInfo
