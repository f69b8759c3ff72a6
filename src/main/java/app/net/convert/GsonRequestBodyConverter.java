package app.net.convert;

import com.google.gson.q;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.a0;
import okhttp3.v;

import retrofit2.e;

/**
 * Gson Request Body Converter
 */
public class GsonRequestBodyConverter<T> implements e<T, a0> {
    //Media Type
    private static final v MEDIA_TYPE = v.b("application/json; charset=UTF-8");
    //Character Set UTF-8
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    //Gson Object
    private final com.google.gson.e gson;
    //Type Adapter
    private final q<T> adapter;

    /**
     * Gson Request Body Converter
     */
    GsonRequestBodyConverter(com.google.gson.e gson, q<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * Convert object to Request Body
     */
    @Override
    public a0 a(T value) throws IOException {
        okio.c_2 buffer = new okio.c_2();
        Writer writer = new OutputStreamWriter(buffer.o(), UTF8_CHARSET);
        com.google.gson.stream.b_2 jsonWriter = gson.a(writer);
        adapter.a(jsonWriter, value);
        jsonWriter.close();

        return a0.a(MEDIA_TYPE, buffer.q());
    }
}
