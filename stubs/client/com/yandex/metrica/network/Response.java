// Stand-in for the metrica network library's Response (not served here): only the members that
// CacheControlHttpsConnectionPerformer uses.
package com.yandex.metrica.network;

import java.util.List;
import java.util.Map;

public class Response {
    public final int code;
    public final Map<String, List<String>> headers;
    public final byte[] responseData;

    public Response(int code, Map<String, List<String>> headers, byte[] responseData) {
        this.code = code;
        this.headers = headers;
        this.responseData = responseData;
    }
}
