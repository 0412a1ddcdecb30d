/*
 * getErrorMessage returns the error field of a JSON reply as text or falls back to a generic
 * message; repeat builds count copies of a character.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/** Helpers for the payment server's replies. */
final class ResponseUtil {

    private ResponseUtil() {
    }

    /** the message of an error reply ({"error": ...}) */
    static String getErrorMessage(byte[] body) {
        try {
            // A body that is not a JSON object, or a null body, raises a runtime exception and
            // falls through to the generic text.
            JsonObject o = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement m = o.get("error");
            if (m != null && !m.isJsonNull()) {
                return m.getAsString();
            }
        } catch (RuntimeException e) {
            // not JSON: the generic message
        }
        return "Oops! Something went wrong. Please try again.";
    }

    /**
     * A count of zero or less gives an empty string; repeat('*', 3) gives "***".
     */
    static String repeat(char c, int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            s.append(c);
        }
        return s.toString();
    }
}
