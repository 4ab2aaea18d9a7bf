/*
 * Lets callers stop a request that is in flight; ApiRequestTask cancels without interrupting its
 * thread.
 */
package com.pelsavio.virdroid.api;

public interface CancellableRequest
{

    public abstract boolean cancelRequest();
}
