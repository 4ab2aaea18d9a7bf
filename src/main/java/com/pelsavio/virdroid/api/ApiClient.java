/*
 * Base for API clients. It serializes an ApiRequest to JSON and posts it with JSON content headers
 * through the shared HTTP client manager. The caller's listener is wrapped so the reply is parsed
 * into the given response message.
 */
package com.pelsavio.virdroid.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelsavio.virdroid.message.ApiRequest;
import com.pelsavio.virdroid.message.JsonMessage;

public abstract class ApiClient {

    protected CancellableRequest sendJsonRequest(final ApiRequest request, final JsonMessage response, final ResponseListener callback) {

        JSONObject body;
        try {
          body = request.toJson();
        } catch (final JSONException e) {
          e.printStackTrace();
          // A request that cannot be serialized returns null without notifying the callback.
          return null;
        }

        final Map<String,String> headers = new HashMap<String,String>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json"); 
        
        CancellableRequest cancellableRequest = null;
        try {        	
          // The adapter carries this client, the response object to fill and the caller's
          // listener, and the returned handle lets the caller cancel.
          cancellableRequest = HttpClientManager.getInstance(null).requestJson(request.getPath(), headers, body,
              new ApiCallbackAdapter(this,response,callback));
         } catch (final Exception e) {
          e.printStackTrace();
          // A send failure is reported through the callback, and the method then returns null.
          callback.onError(null);
         }
        
        return cancellableRequest;
    }
}
