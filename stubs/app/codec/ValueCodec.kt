/* Stand-in for a library interface PluginHelpers declares (ValueCodec); it calls no member. */
package app.codec

interface ValueCodec
