/*
 * Adds a fixed set of headers to every request that passes through this OkHttp interceptor before
 * it proceeds.
 */
package app.net.header;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头处理类
 */
public class HeaderInterceptor implements Interceptor {
    private Map<String, String> headers;

    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // 添加请求头
        Request.Builder requestBuilder = chain.request().newBuilder();
        // A null or empty map leaves the request unchanged.
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                // header() replaces any existing value with the same name instead of adding a
                // second one.
                requestBuilder.header(headerKey, headers.get(headerKey));
            }
        }
        return chain.proceed(requestBuilder.build());
    }
}
