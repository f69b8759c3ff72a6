package app.net.header;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.b0;
import okhttp3.u;
import okhttp3.z;

/**
 * 请求头处理类
 */
public class HeaderInterceptor implements u {
    private Map<String, String> headers;

    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public b0 a(u.a_2 chain) throws IOException {
        chain.b();
        // 添加请求头
        z.a_2 requestBuilder = chain.b().f();
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                requestBuilder.a(headerKey, headers.get(headerKey));
                requestBuilder.a();
            }
        }
        return chain.a(requestBuilder.a());
    }
}
