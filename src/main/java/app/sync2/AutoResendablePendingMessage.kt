/* A message waiting in the AutoResender's queue is a message. */
package app.sync2

typealias AutoResendablePendingMessage = app.message2.BaseMessage2
