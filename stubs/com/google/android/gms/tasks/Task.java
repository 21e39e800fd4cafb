/* Stand-in for Play services' Task (com.google.android.gms.tasks.Task): the outcome of an asynchronous operation. */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    /** The result; throws when the task failed. */
    public abstract TResult getResult();

    public abstract Exception getException();
}
