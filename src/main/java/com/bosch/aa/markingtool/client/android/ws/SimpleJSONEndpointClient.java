package com.bosch.aa.markingtool.client.android.ws;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service Abstraction for a simple JSON-Endpoint.
 *
 * Synchronous, Not thread safe. Client Code is responsible for running the async Task.
 */
public class SimpleJSONEndpointClient {

    public static final String TAG = SimpleJSONEndpointClient.class.getSimpleName();

    /** The token synchronizes the singleton HttpClient. */
    private static final Object LOCK = new Object();
    /**
     * Shared by every instance and built on first use, so the scheme of the first URI decides
     * whether the client is plain HTTP or HTTPS for all later calls.
     */
    private static AbstractHttpClient httpClient = null;

    private HttpPost mRequest;
    /** True if task has been cancelled. Cancelling clients indicate there will be no response processed. */
    private volatile boolean mCancelled;

    public static class BusinessException extends Exception {
        public BusinessException(String message) {
            super(message);
        }
    }

    public static class TechnicalException extends Exception {
        private static final String INFO_MESSAGE = "Technical failure in JSONEndpointClient. Underlying detail message: ";
        public TechnicalException(String detailMessage, Throwable throwable) {
            super(INFO_MESSAGE + detailMessage, throwable);
        }
        public TechnicalException(String detailMessage) {
            super(INFO_MESSAGE + detailMessage);
        }
    }

    public static class UnauthorizedException extends Exception {}

    /**
     * Makes synchronous request according to endpointURI,jsonRequest.
     * @param endpointURI
     * @param jsonRequest
     * @return JSONObject containing the received answer
     * @throws TechnicalException if there is a technical (IO) error.
     * @throws BusinessException if the endpoint returned an error message
     * @throws UnauthorizedException if the request was rejected due to authorization reasons
     */
    public JSONObject requestPost(String endpointURI, JSONObject jsonRequest) throws UnauthorizedException, TechnicalException, BusinessException {

        // the singleton httpClient is synchronized with a lock object
        synchronized (LOCK) {
            // Construction happens under LOCK so two threads cannot each build a client.
            if (httpClient == null) {
            	if (!endpointURI.startsWith("https://")) {
                	Log.d("BOSCH-MTT", "Constructing basic HTTP client");
                	httpClient = new DefaultHttpClient();
                } else {
                	Log.d("BOSCH-MTT", "Constructing secure HTTPS client");
            		HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            		HttpParams params = new BasicHttpParams();
            		/*timeout: socket read timeout*/
            		HttpConnectionParams.setSoTimeout(params, 100 * 100);
            		/*timeout: connection establishment timeout*/
            		HttpConnectionParams.setConnectionTimeout(params,
                        200 * 100);
            		// Redirects are not followed, so a redirect status falls through to the
            		// unhandled-status branch.
            		params.setParameter("http.protocol.handle-redirects", false);

            		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
                        params);
            		SchemeRegistry registry = new SchemeRegistry();
            		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            		registry.register(new Scheme("https", socketFactory, 443));
            		// SingleClientConnManager holds one connection, so the shared client can serve
            		// only one request at a time.
            		SingleClientConnManager mgr = new SingleClientConnManager(defaultHttpClient.getParams(), registry);
            		httpClient = new DefaultHttpClient(mgr, defaultHttpClient.getParams());

            		// Set verifier
            		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
                }
            }

            // Close all connections that have expired by now, before creating the new request.
            final ClientConnectionManager manager = httpClient.getConnectionManager();
            // Stale pooled connections are closed before the request is sent, so it does not go
            // out on a connection that has already expired.
            manager.closeExpiredConnections();

            // Created under LOCK so a cancel on another thread aborts this request rather than an
            // earlier one.
            mRequest = new HttpPost(endpointURI);

            // In case the client has been canceled, fail before starting the request
            if (mCancelled) {
                // A cancel that came before this point aborts the new request, so execute fails at
                // once with an IOException and no request is sent.
                mRequest.abort();
            }
        }

        StringEntity entity = convertToEntity(jsonRequest);
        entity.setContentType("application/json");
        mRequest.setEntity(entity);
        try {
            Log.d("BOSCH-MTT", "Sending request to " + mRequest.getURI());
            HttpResponse response = httpClient.execute(mRequest);
            Log.d("BOSCH-MTT", "Response arrived ");

            int statusCode = parseStatusCode(response);
            String responseContent = EntityUtils.toString(response.getEntity());

            if (HttpStatus.SC_OK == statusCode) {
                try {
                    // A 200 response is returned as a JSONObject; a body that is not JSON becomes
                    // a TechnicalException quoting at most its first 60 characters.
                    return (responseContent == null) ? null : new JSONObject(responseContent);
                } catch (JSONException e) {
                    String responseContentSummary=responseContent;
                    if (responseContentSummary.length()>60) {
                        responseContentSummary= responseContentSummary.substring(0,60);
                    }
                    throw new TechnicalException("Error while parsing responseContent. Expected JSON String, got: \"" + responseContentSummary + "\"", e);
                }
            } else if (HttpStatus.SC_UNAUTHORIZED == statusCode) {
                throw new UnauthorizedException();
            } else if (HttpStatus.SC_SERVICE_UNAVAILABLE == statusCode) {
                String message = "Service not available";
                // The server message is used only for a JSON 503; otherwise the BusinessException
                // keeps the generic text.
                if (response.containsHeader("Content-Type") && response.getFirstHeader("Content-Type").getValue().contains("json") && responseContent != null) {
                    try {
                        JSONObject obj = new JSONObject(responseContent);
                        message = obj.getString("message");
                    } catch (JSONException e) {
                        Log.v(TAG, "Cannot parse error details", e);
                    }
                }
                throw new BusinessException(message);
            } else if (HttpStatus.SC_METHOD_NOT_ALLOWED == statusCode) {
                mRequest.abort();
                throw new TechnicalException("Code: "+statusCode);
            } else {
                // Early connection termination in case of unexpected response
                mRequest.abort();
                throw new TechnicalException("Unhandled HTTP response status code: " + statusCode);
            }
        } catch (ClientProtocolException e) {
            throw new TechnicalException("HTTP protocol error.", e);
        } catch (ConnectTimeoutException cte) {
            mRequest.abort();
        	Log.d("BOSCH-MTT", "Connect time out exception", cte);
            throw new TechnicalException("Time out Exception.", cte);
        } catch (IllegalStateException ise) {
            mRequest.abort();
        	throw new TechnicalException("IllegalStateException.", ise);
        } catch (IOException e) {
            mRequest.abort();
            // Clears the thread's interrupt flag, which an abort or cancel may have set, before
            // the exception is raised.
            Thread.interrupted();
        	Log.d("BOSCH-MTT", "IOException during service call", e);
            throw new TechnicalException("IO Exception.", e);
        }
    }

    private static int parseStatusCode(HttpResponse response) {
        // Takes the second space-separated token of the status line; for "HTTP/1.1 404 Not Found"
        // that gives 404.
        return Integer.parseInt(response.getStatusLine().toString().split(" ")[1]);
    }

    private static StringEntity convertToEntity(JSONObject jsonRequest) {
        try {
            // The service reads the body as UTF-8, which every platform supports, so the
            // UnsupportedEncodingException branch is not expected to run.
            return new StringEntity(jsonRequest.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError("UTF-8 not supported");
        }
    }

    /**
     * Cancels the current client operation
     */
    public void cancel() {
        // synchronize on the locking token of the singleton
        synchronized (LOCK) {
            if (mRequest != null) {
                mRequest.abort();
            }
            // The flag is set even when no request exists yet, so the next requestPost aborts its
            // request as soon as it is created.
            mCancelled = true;
        }
    }
}
