/*
 * The outcome of one auto-resend: Succeeded, AutoResendableFailed or NonAutoResendableFailed.
 */
package app.json

abstract class ResendResult
