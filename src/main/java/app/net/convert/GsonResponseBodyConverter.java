package app.net.convert;

import com.almeto.base.BaseResponse;
import com.almeto.exception.APIException;

import java.lang.reflect.Type;

import okhttp3.c0;

import retrofit2.e;

/**
 * Response Body Converter
 */
public class GsonResponseBodyConverter<T> implements e<c0, T> {

    private final com.google.gson.e gson;
    private final Type responseType;

    /**
     * 创建
     *
     * @param gson  gson
     * @param responseType type of response model
     */
    public GsonResponseBodyConverter(com.google.gson.e gson, Type responseType) {
        this.gson = gson;
        this.responseType = responseType;
    }

    /**
     * 转换
     */
    @Override
    public T a(c0 value) {
        String response = value.m();

        if (!response.contains("code")) {
            throw new APIException(503, "the value is null");
        }

        String logMessage = "response=" + response;

        // 获取code值
        BaseResponse baseResponse = gson.a(response, BaseResponse.class);

        if (200 == baseResponse.getCode()) {
            // 请求成功但是obj=null 抛出异常
            if (baseResponse.getObj() == null) {
                throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
            }
            return gson.a(response, responseType);
        } else if (403 == baseResponse.getCode()) {
            throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
        } else if (501 == baseResponse.getCode()) {
            throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
        } else {
            throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
        }
    }
}
