/*
 * Callback through which a task hands over its result or reports cancellation.
 */
package com.alverio.core.interfaces;

public interface BasicAsyncTaskListener{
    public void onComplete(Object r);
    public void onCancelled();
}
