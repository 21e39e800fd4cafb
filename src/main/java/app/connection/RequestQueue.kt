/*
 * The queue of requests waiting for a connection that SdkConfig holds; nothing queues into it in
 * this app.
 */
package app.connection

class RequestQueue
