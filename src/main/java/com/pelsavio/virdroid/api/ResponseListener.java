/*
 * Callbacks through which ApiRequestTask reports one request's outcome on the UI thread.
 */
package com.pelsavio.virdroid.api;

public interface ResponseListener<T>
{

    public abstract void onCancelled();

    public abstract void onError(T obj);

    public abstract void onSuccess(T obj);

    public abstract void onSslError();
}
