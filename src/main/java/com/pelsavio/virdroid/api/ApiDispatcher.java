/*
 * Passes each typed API request to the inherited sendJsonRequest together with a fresh response
 * object of the type paired with it: change password with AuthResponse, token check with
 * VncTokenResponse, config with ConfigResponse, locale with DesktopResponse, login with
 * SessionResponse, stop-unia with ErrorResponse and lock password with NoContentResponse. Java
 * picks the overload from the request's static type. One instance, built when the class
 * initialises, is shared through getInstance, and the private constructor keeps others from being
 * made.
 */
package com.pelsavio.virdroid.api;

import junit.framework.Assert;

import com.pelsavio.virdroid.message.AuthResponse;
import com.pelsavio.virdroid.message.ChangePasswordRequest;
import com.pelsavio.virdroid.message.ConfigResponse;
import com.pelsavio.virdroid.message.DesktopResponse;
import com.pelsavio.virdroid.message.ErrorResponse;
import com.pelsavio.virdroid.message.LocaleRequest;
import com.pelsavio.virdroid.message.LockPasswordRequest;
import com.pelsavio.virdroid.message.LoginRequest;
import com.pelsavio.virdroid.message.NoContentResponse;
import com.pelsavio.virdroid.message.SessionResponse;
import com.pelsavio.virdroid.message.TokenCheckRequest;
import com.pelsavio.virdroid.message.StopUniaRequest;
import com.pelsavio.virdroid.message.ConfigRequest;
import com.pelsavio.virdroid.message.VncTokenResponse;

public class ApiDispatcher extends ApiClient
{

    private ApiDispatcher()
    {
    }

    /**
     * Never null, because the static field is set during class initialisation, before any caller
     * can reach this method.
     */
    public static ApiDispatcher getInstance()
    {
        return instance;
    }

    public CancellableRequest sendRequest(ChangePasswordRequest request, ResponseListener listener)
    {
        // JUnit's assertNotNull throws AssertionFailedError on null, so nothing is sent without
        // both a request and a listener; every overload starts with the same guard.
        Assert.assertNotNull(request);
        Assert.assertNotNull(listener);
        return sendJsonRequest(request, new AuthResponse(), listener);
    }

    public CancellableRequest sendRequest(TokenCheckRequest request, ResponseListener listener)
    {
        Assert.assertNotNull(request);
        Assert.assertNotNull(listener);
        return sendJsonRequest(request, new VncTokenResponse(), listener);
    }

    public CancellableRequest sendRequest(ConfigRequest request, ResponseListener listener)
    {
        Assert.assertNotNull(request);
        Assert.assertNotNull(listener);
        return sendJsonRequest(request, new ConfigResponse(), listener);
    }

    public CancellableRequest sendRequest(LocaleRequest request, ResponseListener listener)
    {
        Assert.assertNotNull(request);
        Assert.assertNotNull(listener);
        return sendJsonRequest(request, new DesktopResponse(), listener);
    }

    public CancellableRequest sendRequest(LoginRequest request, ResponseListener listener)
    {
        Assert.assertNotNull(request);
        Assert.assertNotNull(listener);
        return sendJsonRequest(request, new SessionResponse(), listener);
    }

    public CancellableRequest sendRequest(StopUniaRequest request, ResponseListener listener)
    {
        Assert.assertNotNull(request);
        Assert.assertNotNull(listener);
        return sendJsonRequest(request, new ErrorResponse(), listener);
    }

    public CancellableRequest sendRequest(LockPasswordRequest request, ResponseListener listener)
    {
        Assert.assertNotNull(request);
        Assert.assertNotNull(listener);
        return sendJsonRequest(request, new NoContentResponse(), listener);
    }

    private static ApiDispatcher instance = new ApiDispatcher();

}
