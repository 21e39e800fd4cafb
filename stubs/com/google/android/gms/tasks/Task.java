/* Stand-in for Play services' Task (com.google.android.gms.tasks.Task): the outcome of an asynchronous operation. */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    /** The result; throws when the task failed. */
    public abstract TResult getResult();

    public abstract Exception getException();

    /** The result; a failure of the given type is thrown as itself. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        Exception e = getException();
        if (!isSuccessful() && exceptionType.isInstance(e)) {
            throw exceptionType.cast(e);
        }
        return getResult();
    }

    /** Called with the result once the task succeeds (at once if it already has). */
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    /** Called once the task completes, either way (at once if it already has). */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** Called with the exception once the task fails (at once if it already has). */
    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
