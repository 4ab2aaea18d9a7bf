package com.pelsavio.virdroid.api;

public interface ResponseListener
{

    public abstract void onUnauthorized();

    public abstract void onError(Object obj);

    public abstract void onSuccess(Object obj);

    public abstract void onSslError();
}
