/*
 * Serialises a request object to UTF-8 JSON through the Gson adapter for its type and wraps the
 * bytes as an application/json request body.
 */
package app.net.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import retrofit2.Converter;

/**
 * Gson Request Body Converter
 */
public class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    //Media Type
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    //Character Set UTF-8
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    //Gson Object
    private final Gson gson;
    //Type Adapter
    private final TypeAdapter<T> adapter;

    /**
     * Gson Request Body Converter
     */
    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        // Package-private; GsonConverterFactory builds it with the adapter for the parameter type.
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * Convert object to Request Body
     */
    @Override
    public RequestBody convert(T value) throws IOException {
        // The JSON is written into an in-memory okio Buffer rather than streamed to the network.
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8_CHARSET);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes the OutputStreamWriter; without this, the buffer could be
        // missing its last characters when read.
        jsonWriter.close();

        // readByteString drains the buffer into an immutable copy that becomes the request
        // content.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
