/* Flutter's BinaryMessenger (H8.f_2) and MessageCodec (H8.n_2) under the shrunk names GlideUtilsKt's Pigeon set-ups use. */
package H8

typealias f_2 = io.flutter.plugin.common.BinaryMessenger
typealias n_2 = io.flutter.plugin.common.MessageCodec<Any?>
