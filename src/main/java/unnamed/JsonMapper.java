package unnamed;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/** The JSON form of the value objects sent to and read from the payment server. */
final class JsonMapper {

    private static final Gson GSON = new Gson();

    private JsonMapper() {
    }

    /** the JSON read into an object of the template's class */
    static Object fromJson(byte[] json, Object template) {
        return GSON.fromJson(new String(json, StandardCharsets.UTF_8), template.getClass());
    }

    static byte[] toJson(Object vo) {
        return GSON.toJson(vo).getBytes(StandardCharsets.UTF_8);
    }
}
