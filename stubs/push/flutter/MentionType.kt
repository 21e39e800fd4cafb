/* Stand-in for the push plugin's optional message listener handed to PushPlugin (push.flutter.MentionType): a callback taking a value. */
package push.flutter

interface MentionType : Function1<Any?, Any?>
