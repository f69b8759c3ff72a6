package app.net.convert;

import com.google.gson.q;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.a0;
import okhttp3.c0;

import retrofit2.e;
import retrofit2.m;

/**
 * Gson Converter Factory
 */
public class GsonConverterFactory extends e.a_2 {
    private final com.google.gson.e gson;

    /**
     * 创建 Factory
     */
    public static GsonConverterFactory create(com.google.gson.e gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * 私有 Factory
     */
    private GsonConverterFactory(com.google.gson.e gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    /**
     * 获得 Response 数据的转换器
     */
    @Override
    public e<c0, ?> a(Type type, Annotation[] annotations, m retrofit) {
        return new GsonResponseBodyConverter<>(gson, type);
    }

    /**
     * 获得 Request 数据的转换器
     */
    @Override
    public e<?, a0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, m retrofit) {
        q<?> adapter = gson.a(com.google.gson.t.a_2.a(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
