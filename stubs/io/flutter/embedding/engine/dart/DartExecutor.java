/*
 * Stand-in for Flutter's embedding (io.flutter.embedding.engine.dart.DartExecutor): the engine's
 * messenger. It keeps one handler per channel name. There is no Dart VM: a host that plays the Dart side
 * sends through handleMessageFromDart and receives what the app sends through setDartSide.
 * Every buffer that crosses is a freshly written one (position = length) and is handed on as a new
 * buffer read from the start, as the engine copies messages between the two sides.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    /** What plays Dart: it receives each message that the app sends, with its channel. */
    public interface DartSide {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    /** The Dart function an engine runs; the default is the app's main. */
    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    private volatile DartEntrypoint entrypoint;
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartSide dartSide;

    /** Marks the entrypoint as started; with no Dart VM, what plays Dart then sends as Dart's main would. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, java.util.List<String> dartEntrypointArgs) {
        entrypoint = dartEntrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    private static ByteBuffer handOver(ByteBuffer written) {
        if (written == null) {
            return null;
        }
        ByteBuffer source = written.duplicate();
        source.flip();
        ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining());
        copy.put(source);
        copy.flip();
        return copy;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /** The app sends to Dart; with no Dart handler the reply is empty, as when Dart listens on no such channel. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartSide dart = dartSide;
        BinaryReply reply = callback == null ? r -> { } : r -> callback.reply(handOver(r));
        if (dart == null) {
            reply.reply(null);
        } else {
            dart.onMessage(channel, handOver(message), reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Dart sends to the app; with no handler on the channel the reply is empty (Dart's MissingPluginException). */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        BinaryReply toDart = r -> reply.reply(handOver(r));
        if (handler == null) {
            toDart.reply(null);
        } else {
            handler.onMessage(handOver(message), toDart);
        }
    }

    public void setDartSide(DartSide side) {
        dartSide = side;
    }
}
