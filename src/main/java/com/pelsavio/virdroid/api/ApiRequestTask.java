/*
 * Runs one HTTP request on an AsyncTask background thread and reports the outcome to a
 * ResponseListener on the UI thread. doInBackground calls parseResult, which calls performRequest
 * and then parses the body as JSON. The integer code that results reaches dispatchResult through
 * onPostExecute, and dispatchResult picks the callback. responseBody and responseJson carry the
 * data between these steps.
 */
package com.pelsavio.virdroid.api;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

class ApiRequestTask extends AsyncTask
    implements CancellableRequest
{

    public ApiRequestTask(HttpClientManager owner, HttpUriRequest request, ResponseListener listener)
    {
        this.owner = owner;
        this.request = request;
        this.listener = listener;
    }

    // Returns the HTTP status, -1 on failure, -2 on SSL handshake failure, 1 when cancelled
    private int performRequest()
    {
        int statusCode;
        ByteArrayOutputStream oas = new ByteArrayOutputStream();
        try
        {
            HttpResponse response;
            try
            {
                // The static client is shared by all tasks, and owner.httpContext holds the cookie
                // store, so session cookies carry over from one request to the next.
                response = HttpClientManager.httpClient.execute(request, owner.httpContext);
            }
            catch(SSLHandshakeException sslhe)
            {
                sslhe.printStackTrace();
                return -2;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return -1;
            }
            statusCode = response.getStatusLine().getStatusCode();
            // Only 200 and the 4xx range pass this check. For example, 204, 302 and 503 all become
            // -1, while 404 continues so that its body can be read as an error payload.
            if(statusCode < 400 && statusCode != 200 || statusCode >= 500)
            {
                Log.e("Network", (new StringBuilder("http request error: ")).append(statusCode).toString());
                return -1;
            }
            // For 401 the body is never read. A JSON object holding code 0xfa0 is built instead,
            // parseResult skips parsing for 401, and dispatchResult hands this object to onError
            // in its 4xx branch.
            if(statusCode == 401)
            {
                try
                {
                    responseJson = (new JSONObject()).put("code", 0xfa0);
                }
                catch(JSONException jsone)
                {
                    jsone.printStackTrace();
                }
                return 401;
            }
            InputStream ins = response.getEntity().getContent();
            byte read[] = new byte[0x2000];
            try
            {
                int nread;
                do
                {
                    // Checked before every read, so cancelRequest stops the download between
                    // chunks; returning 1 makes parseResult skip parsing.
                    if(isCancelled())
                        return 1;
                    int available = ins.available();
                    // available() can report 0 before the stream ends, and a zero-length read
                    // returns 0 and never reaches -1. Asking for the full 8192-byte buffer makes
                    // the read block instead. Larger reports are capped at the buffer size.
                    if(available <= 0 || available >= 0x2000)
                        available = 0x2000;
                    nread = ins.read(read, 0, available);
                    if(nread > 0)
                        oas.write(read, 0, nread);
                } while(nread != -1);
            }
            finally
            {
                ins.close();
            }
            responseBody = oas.toByteArray();
            return statusCode;
        }
        catch(ClientProtocolException cpe)
        {
            cpe.printStackTrace();
            return -1;
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
            return -1;
        }
        finally
        {
            // Runs on every exit, including the early -1, -2, 401 and 1 returns, so the connection
            // is not left held by a response that was unread or only partly read.
            request.abort();
            try
            {
                oas.close();
            }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
    }

    public boolean cancelRequest()
    {
        return cancel(false);
    }

    /**
     * Parses only 200 and 4xx codes other than 401, decoding the body as UTF-8. A body that is not
     * a JSON object, such as an HTML 404 page, turns the result into -1, so the listener gets
     * onError(null).
     */
    protected Integer parseResult(Void params[])
    {
        Integer result = Integer.valueOf(performRequest());
        if(result.intValue() != -1 && result.intValue() != 1 && result.intValue() != 401 && result.intValue() != -2)
            try
            {
                String resultString = new String(responseBody, "UTF-8");
                responseJson = new JSONObject(resultString);
            }
            catch(UnsupportedEncodingException uee)
            {
                uee.printStackTrace();
                result = Integer.valueOf(-1);
            }
            catch(JSONException je)
            {
                je.printStackTrace();
                result = Integer.valueOf(-1);
            }
        return result;
    }

    protected Object doInBackground(Object params[])
    {
        return parseResult((Void[])params);
    }

    /**
     * 200 goes to onSuccess, 400–499 to onError with the parsed or built JSON, -1 to
     * onError(null), -2 to onSslError and 1 to onCancelled. Any other value is only logged, and
     * the listener hears nothing.
     */
    protected void dispatchResult(Integer result)
    {
        switch(result.intValue())
        {
        default:
            if(result.intValue() >= 400 && result.intValue() < 500)
            {
                listener.onError(responseJson);
                break;
            }
            Log.e("Network", (new StringBuilder("onPostExecute, unknown result: ")).append(result).toString());
            break;

        case -2: 
            listener.onSslError();
            break;

        case -1: 
            listener.onError(null);
            break;

        case 200: 
            listener.onSuccess(responseJson);
            break;

        case 1:
            listener.onCancelled();
            break;
        }
    }

    /**
     * Once the task is cancelled, AsyncTask calls this instead of onPostExecute.
     */
    protected void onCancelled()
    {
        listener.onCancelled();
    }

    protected void onPostExecute(Object result)
    {
        dispatchResult((Integer)result);
    }

    final HttpClientManager owner;
    private byte responseBody[];
    private JSONObject responseJson;
    final HttpUriRequest request;
    private final ResponseListener listener;
}
