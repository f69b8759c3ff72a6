/*
 * Plugs Gson into Retrofit. Response bodies go through GsonResponseBodyConverter, which checks the
 * server code before parsing. Request bodies are written as JSON by GsonRequestBodyConverter,
 * using the Gson adapter for the declared type.
 */
package app.net.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson Converter Factory
 */
public class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * 创建 Factory
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * 私有 Factory
     */
    private GsonConverterFactory(Gson gson) {
        // A null Gson is rejected here, so neither converter can receive one.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    /**
     * 获得 Response 数据的转换器
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The full declared type, such as BaseResponse<ModLogin>, is passed on so the converter
        // can parse the body into it after the code check.
        return new GsonResponseBodyConverter<>(gson, type);
    }

    /**
     * 获得 Request 数据的转换器
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
