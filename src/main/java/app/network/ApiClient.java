/*
 * Builds a Retrofit instance over OkHttp for one base URL, with body logging, a header
 * interceptor, 10-second connect and read timeouts, and optionally a Gson converter with a fixed
 * date format. Services come from createService, and their observables go through subscribeResult
 * or subscribePlain. Both run work on the io scheduler, deliver on the Android main thread and
 * replace each error with ExceptionHandle's result. subscribeResult also unwraps BaseResponse and
 * fails with APIException when a response is not ok or has no object.
 */
package app.network;

import android.content.Context;

import com.almeto.base.BaseResponse;
import com.almeto.exception.APIException;
import com.almeto.exception.ExceptionHandle;

import app.net.convert.GsonConverterFactory;
import app.net.header.HeaderInterceptor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 初始化
 */

public class ApiClient {


    private OkHttpClient client;

    private Retrofit retrofit;

    private File cacheDir;

    private Cache cache = null;


    /**
     * The transformers are stateless, so one shared instance serves every subscription.
     */
    private static ResultTransformer resultTransformer = new ResultTransformer();

    private static PlainTransformer plainTransformer = new PlainTransformer();


    /**
     * Subscribes and disposes upstream on io, and hands results to the observer on the Android
     * main thread.
     */
    static ObservableTransformer schedulers = flowable ->
            flowable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

    public static ApiClient create(Context context, String host) {
        return new ApiClient(context, host);
    }

    /**
     * A null observable returns silently, so the observer gets no callbacks. The schedulers are
     * composed before the result mapping, so ResponseMapper runs on the main thread.
     */
    public static <T> void  subscribeResult(Observable<T> observable, Observer<?> subscriber) {
        if (null == observable) {
            return;
        }
        observable.compose(schedulers)
                .compose(resultTransformer)
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Threading is the same as in subscribeResult, but values pass through unchanged and only
     * errors are translated.
     */
    public static <T> void subscribePlain(Observable<T> observable, Observer<?> subscriber) {
        if (null == observable) {
            return;
        }
        observable.compose(schedulers)
                .compose(plainTransformer)
                .subscribe(subscriber);
    }

    public <T> T createService(final Class<T> service) {
        // A null class fails fast with a RuntimeException before Retrofit is reached.
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        // Returns null when this client was created with an empty base URL.
        if (retrofit == null) {
            return null;
        }
        return retrofit.create(service);
    }

    /**
     * Passing false builds Retrofit without the Gson converter, which leaves only Retrofit's
     * built-in body types usable in service methods.
     */
    public static ApiClient createWithDateAdapter(Context context, String host, boolean useDate) {
        return new ApiClient(context, host, useDate);

    }

    /**
     * 处理返回
     */
    private static class PlainTransformer<T> implements ObservableTransformer {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream.map(new IdentityMapper())
                    .onErrorResumeNext(new ErrorFallback());
        }
    }

    private static class ResultTransformer<T> implements ObservableTransformer {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream.map(new ResponseMapper())
                    .onErrorResumeNext(new ErrorFallback());
        }
    }

    /**
     * The null goes to the Map overload because a boolean cannot be null, so create adds no extra
     * headers and includes the Gson converter.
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
            // The cache size is 10 * 1024 * 1024 = 10,485,760 bytes, and any exception from the
            // constructor is swallowed, which leaves cache null.
            try {
                // 设置缓存路径
                cache = new Cache(cacheDir, 10 * 1024 * 1024);
            } catch (Exception ignore) {

            }
        }
        // With no base URL this client builds no retrofit.
        if (baseUrl == null || baseUrl.equals("")) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // As a network interceptor it runs after the application-level HeaderInterceptor, so
        // logged requests include those headers.
        builder.addNetworkInterceptor(httpLoggingInterceptor);
        builder.addInterceptor(new HeaderInterceptor(headers));
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        client = builder.build();
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        // The Z pattern letter writes the zone as an RFC 822 offset such as +0800.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        com.google.gson.Gson gson = gsonBuilder.create();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(client);
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.baseUrl(baseUrl);

        // The Gson instance with the date format is used only when this flag is true.
        if (userDateAdapter) {
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        }
        retrofit = retrofitBuilder.build();


    }


    /**
     * A not-ok response fails with its code and message, using an empty string when the message is
     * null. An ok response with a null obj also fails, so null never reaches onNext, which RxJava
     * forbids.
     */
    public static class ResponseMapper<T> implements Function<BaseResponse<T>, T> {
        @Override
        public T apply(BaseResponse<T> response) {
            if (!response.isOk()) {
                throw new APIException(response.getCode(), response.getMsg() != null ? response.getMsg() : "");
            }
            if (response.getObj() == null) {
                throw new APIException(response.getCode(), response.getMsg());
            }
            return response.getObj();
        }
    }


    public static class IdentityMapper<T> implements Function<T, T> {
        @Override
        public T apply(T data) {
            return data;
        }
    }

    /**
     * Replaces any upstream error with the throwable returned by ExceptionHandle.handleException
     * and re-emits it as onError, so observers see that throwable instead of the raw one.
     */
    public static class ErrorFallback<T> implements Function<Throwable, Observable<T>> {

        @Override
        public Observable<T> apply(Throwable throwable) {
            return Observable.error(ExceptionHandle.handleException(throwable));
        }
    }


}
