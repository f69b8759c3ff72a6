/*
 * Turns a raw response body into the declared model only when the server reports success. The text
 * is read once and parsed as BaseResponse to get the code. When the code is 200 and a payload is
 * present, the text is parsed again into the full type; every other outcome throws APIException.
 */
package app.net.convert;

import com.almeto.base.BaseResponse;
import com.almeto.exception.APIException;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Response Body Converter
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type responseType;

    /**
     * 创建
     *
     * @param gson  gson
     * @param responseType type of response model
     */
    public GsonResponseBodyConverter(Gson gson, Type responseType) {
        this.gson = gson;
        this.responseType = responseType;
    }

    /**
     * 转换
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads and consumes the whole body, so the text is kept in a variable for both
        // parses.
        String response = value.string();

        // A plain substring test: any body without the text "code" fails with 503 before any JSON
        // parsing.
        if (!response.contains("code")) {
            throw new APIException(503, "the value is null");
        }

        // 获取code值
        BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);

        if (200 == baseResponse.getCode()) {
            // 请求成功但是obj=null 抛出异常
            if (baseResponse.getObj() == null) {
                throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
            }
            return gson.fromJson(response, responseType);
        } else if (403 == baseResponse.getCode()) {
            // 403, 501 and all other codes throw the same way, carrying the server's code and
            // message.
            throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
        } else if (501 == baseResponse.getCode()) {
            throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
        } else {
            throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
        }
    }
}
