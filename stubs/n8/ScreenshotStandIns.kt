/* Stand-ins for the screenshot plugin's detectors (n8.b_2, n8.c_2): b.a = the plugin's channel, a(method, arguments, callback) sends a method call to Dart. */
package n8

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec

class ChannelInvoker(private val messenger: BinaryMessenger, private val name: String) {
    fun a(method: String, arguments: Any?, callback: Any?) {
        messenger.send(name, StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments)))
    }
}

class PluginChannel(@JvmField val a: ChannelInvoker)

class b_2(@JvmField val b: PluginChannel)

class c_2(@JvmField val b: PluginChannel)
