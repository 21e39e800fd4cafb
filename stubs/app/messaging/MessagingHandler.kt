/* Stand-in for FlutterFire's messaging plugin (app.messaging.MessagingHandler), whose token tasks report through ChatResultHandler. */
package app.messaging

class MessagingHandler
