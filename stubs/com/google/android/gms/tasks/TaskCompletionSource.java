/* Stand-in for Play services' TaskCompletionSource (com.google.android.gms.tasks): the producer side of a Task, set once with a result or an exception. */
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final java.util.List<OnSuccessListener<? super TResult>> successListeners = new java.util.ArrayList<>();
    private final java.util.List<OnFailureListener> failureListeners = new java.util.ArrayList<>();
    private final java.util.List<OnCompleteListener<TResult>> completeListeners = new java.util.ArrayList<>();

    private final Task<TResult> task = new Task<TResult>() {
        @Override public boolean isSuccessful() {
            synchronized (TaskCompletionSource.this) { return complete && exception == null; }
        }

        @Override public TResult getResult() {
            synchronized (TaskCompletionSource.this) {
                if (!complete) throw new IllegalStateException("Task is not yet complete");
                // A failure is thrown as a plain RuntimeException, where Play services throws
                // RuntimeExecutionException.
                if (exception != null) throw new RuntimeException(exception);
                return result;
            }
        }

        @Override public Exception getException() {
            synchronized (TaskCompletionSource.this) { return exception; }
        }

        @Override public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            synchronized (TaskCompletionSource.this) {
                if (!complete) { successListeners.add(listener); return this; }
            }
            // All callbacks here run on the calling thread; Play services runs listeners added
            // without an executor on the main thread.
            if (exception == null) listener.onSuccess(result);
            return this;
        }

        @Override public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            synchronized (TaskCompletionSource.this) {
                if (!complete) { completeListeners.add(listener); return this; }
            }
            listener.onComplete(this);
            return this;
        }

        @Override public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            synchronized (TaskCompletionSource.this) {
                if (!complete) { failureListeners.add(listener); return this; }
            }
            if (exception != null) listener.onFailure(exception);
            return this;
        }
    };

    public Task<TResult> getTask() { return task; }

    public synchronized void setResult(TResult value) {
        if (complete) throw new IllegalStateException("Task is already complete");
        result = value;
        complete = true;
        for (OnSuccessListener<? super TResult> listener : successListeners) listener.onSuccess(value);
        for (OnCompleteListener<TResult> listener : completeListeners) listener.onComplete(task);
    }

    /** Sets the result unless the task is already complete; tells whether it did. */
    public synchronized boolean trySetResult(TResult value) {
        if (complete) return false;
        setResult(value);
        return true;
    }

    public synchronized void setException(Exception e) {
        if (complete) throw new IllegalStateException("Task is already complete");
        // A null exception is accepted and leaves the task successful with a null result; Play
        // services rejects null.
        exception = e;
        complete = true;
        for (OnFailureListener listener : failureListeners) listener.onFailure(e);
        for (OnCompleteListener<TResult> listener : completeListeners) listener.onComplete(task);
    }
}
