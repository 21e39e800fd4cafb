/* Stand-in for Play services' TaskCompletionSource (com.google.android.gms.tasks): the producer side of a Task, set once with a result or an exception. */
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;

    private final Task<TResult> task = new Task<TResult>() {
        @Override public boolean isSuccessful() {
            synchronized (TaskCompletionSource.this) { return complete && exception == null; }
        }

        @Override public TResult getResult() {
            synchronized (TaskCompletionSource.this) {
                if (!complete) throw new IllegalStateException("Task is not yet complete");
                if (exception != null) throw new RuntimeException(exception);
                return result;
            }
        }

        @Override public Exception getException() {
            synchronized (TaskCompletionSource.this) { return exception; }
        }
    };

    public Task<TResult> getTask() { return task; }

    public synchronized void setResult(TResult value) {
        if (complete) throw new IllegalStateException("Task is already complete");
        result = value;
        complete = true;
    }

    public synchronized void setException(Exception e) {
        if (complete) throw new IllegalStateException("Task is already complete");
        exception = e;
        complete = true;
    }
}
