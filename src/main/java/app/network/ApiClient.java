package app.network;

import android.content.Context;

import com.almeto.base.BaseResponse;
import com.almeto.exception.APIException;
import com.almeto.exception.ExceptionHandle;

import app.net.convert.JsonConverterFactory;
import app.net.header.HeaderInterceptor;

import io.reactivex.g;
import io.reactivex.h;
import io.reactivex.i;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.x;

import retrofit2.m;

/**
 * 初始化
 */

public class ApiClient {


    private static x client;

    private static m retrofit;

    private File cacheDir;

    private okhttp3.c_2 cache = null;


    private static ResultTransformer resultTransformer = new ResultTransformer();

    private static PlainTransformer plainTransformer = new PlainTransformer();


    /**
     * Applied first in both subscribe paths, before any result or plain transformer.
     */
    static h schedulers = flowable ->
            flowable.b(io.reactivex.q.a_2.a())
                    .c(io.reactivex.q.a_2.a())
                    .a(io.reactivex.m.b.a_2.a());

    public static ApiClient create(Context context, String host) {
        return new ApiClient(context, host);
    }

    /**
     * Results must carry a non-null obj. Payload-less responses fail in ResponseMapper, so use
     * subscribePlain for those.
     */
    public static <T> void  subscribeResult(io.reactivex.f<T> observable, i<?> subscriber) {
        // A null observable is silently ignored and the subscriber is never notified.
        if (null == observable) {
            return;
        }
        observable.a(schedulers)
                .a(resultTransformer)
                .c(io.reactivex.q.a_2.a())
                .a(subscriber);
    }

    public static <T> void subscribePlain(io.reactivex.f<T> observable, i<?> subscriber) {
        if (null == observable) {
            return;
        }
        observable.a(schedulers)
                .a(plainTransformer)
                .a(subscriber);
    }

    public <T> T createService(final Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        // Returns null until a client has been built with a non-empty base URL.
        if (retrofit == null) {
            return null;
        }
        return retrofit.a(service);
    }

    public static ApiClient createWithDateAdapter(Context context, String host, boolean useDate) {
        return new ApiClient(context, host, useDate);

    }

    /**
     * 处理返回
     */
    private static class PlainTransformer<T> implements h {
        @Override
        public g a(io.reactivex.f upstream) {
            return upstream.a(new IdentityMapper())
                    .b(new ErrorFallback());
        }
    }

    private static class ResultTransformer<T> implements h {
        @Override
        public g a(io.reactivex.f upstream) {
            return upstream.a(new ResponseMapper())
                    .b(new ErrorFallback());
        }
    }

    /**
     * The null matches only the Map overload, so this path uses headers null and the date adapter
     * turned on.
     */
    private ApiClient(Context context, String baseUrl) {
        this(context, baseUrl, null);
    }

    private ApiClient(Context context, String baseUrl, boolean useDateAdapter) {
        this(context, baseUrl, null, useDateAdapter);
    }

    private ApiClient(Context context, String baseUrl, Map<String, String> headers) {
        this(context, baseUrl, headers, true);

    }


    private ApiClient(Context context, String baseUrl, Map<String, String> headers, boolean userDateAdapter) {
        if (null == cache) {
            try {
                // 设置缓存路径
                cache = new okhttp3.c_2(cacheDir, 10 * 1024 * 1024);
            } catch (Exception ignore) {

            }
        }
        // With no base URL the shared client and retrofit keep whatever an earlier instance set,
        // possibly null.
        if (baseUrl == null || baseUrl.equals("")) {
            return;
        }
        x.b_2 builder = new x.b_2();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies.
        httpLoggingInterceptor.a(HttpLoggingInterceptor.Level.BODY);
        builder.b(httpLoggingInterceptor);
        builder.a(new HeaderInterceptor(headers));
        builder.a(10, TimeUnit.SECONDS);
        builder.b(10, TimeUnit.SECONDS);
        // client and retrofit are static, so each new instance replaces them for every other
        // instance too.
        client = builder.a();
        com.google.gson.f gsonBuilder = new com.google.gson.f();
        // Z parses a numeric zone offset such as +0800.
        gsonBuilder.a("yyyy-MM-dd'T'HH:mm:ssZ");
        com.google.gson.e gson = gsonBuilder.a();
        m.b_2 retrofitBuilder = new m.b_2();
        retrofitBuilder.a(client);
        retrofitBuilder.a(retrofit2.adapter.rxjava2.g.a());
        retrofitBuilder.a(baseUrl);

        // The JSON converter with this date format is registered only when the flag is true.
        if (userDateAdapter) {
            retrofitBuilder.a(JsonConverterFactory.create(gson));
        }
        retrofit = retrofitBuilder.a();


    }


    public static class ResponseMapper<T> implements io.reactivex.n.d_2<BaseResponse<T>, T> {
        @Override
        public T a(BaseResponse<T> response) {
            if (!response.isOk()) {
                // A null message becomes "" here. The null-obj branch below passes it through as
                // is.
                throw new APIException(response.getCode(), response.getMsg() != null ? response.getMsg() : "");
            }
            if (response.getObj() == null) {
                throw new APIException(response.getCode(), response.getMsg());
            }
            return response.getObj();
        }
    }


    public static class IdentityMapper<T> implements io.reactivex.n.d_2<T, T> {
        @Override
        public T a(T data) {
            return data;
        }
    }

    public static class ErrorFallback<T> implements io.reactivex.n.d_2<Throwable, io.reactivex.f<T>> {

        @Override
        public io.reactivex.f<T> a(Throwable throwable) {
            // Every upstream error, including APIException from ResponseMapper, goes through
            // ExceptionHandle.handleException.
            return io.reactivex.f.a(ExceptionHandle.handleException(throwable));
        }
    }


}
