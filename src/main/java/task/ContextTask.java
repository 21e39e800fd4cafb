/* Gives the application to the tracker's cleanup source (kind 5); getInstance readies the background executor. */
package task;

import android.app.Application;
import executor.AppExecutors;
import java.util.concurrent.Callable;

public final class ContextTask implements Callable<Object> {
    public final Application application;
    public final int kind;

    public ContextTask(Application application, int kind) {
        this.application = application;
        this.kind = kind;
    }

    public static AppExecutors getInstance() {
        return AppExecutors.getInstance();
    }

    @Override
    public Object call() {
        return application;
    }
}
