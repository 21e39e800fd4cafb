/* Stand-in for CameraX's Recorder as TaskRunnable kinds 11/12 use it: the pending surface request and its options, the active encoder session and its executors and sources. */
package app.render;

import app.auth.util.RenderTarget;
import app.dispatch.RequestInfo;
import app.lifecycle.EncoderSession;
import java.util.concurrent.Executor;
import java.util.function.Function;

public class Pipeline {
    public RenderTarget currentTarget;
    public RequestInfo currentOptions;
    public EncoderSession activeSession;
    public Executor executor;
    public Executor backgroundExecutor;
    public Object encoderSource;
    public Object mediaSpecSource;
    public Object encoderProfiles;
    public int appliedCount;

    /** Handles a new surface request: counted, and the target marked serviced. */
    public void applyTarget(RenderTarget target, RequestInfo info, boolean fromPending) {
        appliedCount++;
        if (target != null) target.provideSurface();
    }

    /** The value a source supplies (a Supplier or Function of no argument), or the value itself. */
    @SuppressWarnings("unchecked")
    public static Object lookup(Object source) {
        if (source instanceof java.util.function.Supplier) return ((java.util.function.Supplier<Object>) source).get();
        if (source instanceof Function) return ((Function<Object, Object>) source).apply(null);
        return source;
    }
}
