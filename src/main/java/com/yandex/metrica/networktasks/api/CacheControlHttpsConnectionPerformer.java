/*
 * Sends a conditional request through the HTTP client, using the ETag the caller last stored and
 * the given socket factory, then reports the result through the Client callbacks. A 304 status
 * means the content is unchanged, a 200 delivers new data with its ETag, and any other status or
 * exception leads to onError.
 */
package com.yandex.metrica.networktasks.api;

import com.yandex.metrica.network.Response;

import java.net.HttpURLConnection;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import httpclient.HttpClient;

public class CacheControlHttpsConnectionPerformer {

    public final HttpClient httpClient;
    public final SSLSocketFactory sslSocketFactory;

    public CacheControlHttpsConnectionPerformer(SSLSocketFactory socketFactory) {
        httpClient = new HttpClient();
        sslSocketFactory = socketFactory;
    }

    public void performConditionalRequest(String requestUrl, Client client) {
        // Stays false for any status other than 304 or 200, and when anything throws, so that
        // those cases end in onError.
        boolean completed = false;
        try {
            Response response = httpClient.execute(
                    client.getOldETag(),
                    requestUrl,
                    sslSocketFactory
            );
            switch (response.code) {
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    client.onNotModified();
                    completed = true;
                    break;
                case HttpURLConnection.HTTP_OK:
                    String eTag = "";
                    // Only the first ETag value is used, and an empty string is passed when the
                    // header is missing or that value is null.
                    List<String> eTags = response.headers.get("ETag");
                    if (eTags != null && eTags.size() > 0) {
                        String eTagExtracted = eTags.get(0);
                        if (eTagExtracted != null) {
                            eTag = eTagExtracted;
                        }
                    }
                    client.onResponse(
                            eTag,
                            response.responseData
                    );
                    // Set only after the callback returns, so if onResponse throws, onError also
                    // runs.
                    completed = true;
                    break;

            }
        } catch (Throwable e) {
            // any failure, including one thrown by the client callbacks, is reported as an error below
        }

        if (!completed) {
            client.onError();
        }
    }

    public interface Client {
        String getOldETag();

        void onResponse(String eTag, byte[] data);

        void onNotModified();

        void onError();
    }
}
