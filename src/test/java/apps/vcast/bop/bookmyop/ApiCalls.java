/*
 * Sends form-encoded POSTs directly to the API host named by the bookmyop.api.host system
 * property, so tests can set up server state without going through the app's screens. post reads
 * its varargs in pairs of key and value, and register and newMobile build on it to create users
 * with random numbers.
 */
package apps.vcast.bop.bookmyop;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/** Form POSTs to the stand-in server for what an earlier screen or another user does. */
final class ApiCalls {

    static JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Keys are appended as given and only values are URL-encoded; an odd number of arguments
        // throws ArrayIndexOutOfBoundsException when the last key has no value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (i > 0) body.append('&');
            body.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bookmyop.api.host") + "/new/Apis/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // For an HTTP error status, getInputStream throws an IOException, so a failing call ends
        // the test with an exception rather than returning a JSON error body.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(reply);
        }
        return new JSONObject(reply.toString("UTF-8"));
    }

    /** Registers a user with a fresh mobile number and gives its user_id. */
    static String register(String name, String phone, String gender, String age) throws Exception {
        return post("register", "name", name, "phonenumber", phone, "email", "a@b.in", "age", age,
                "gender", gender, "address", "1 Park Road").getJSONObject("data").getString("user_id");
    }

    static String newMobile() {
        // Builds a ten-digit number that starts with 9; for example, nextInt giving 1234 is padded
        // to 000001234, which yields 9000001234. The digits are random, so two calls can still
        // return the same number.
        return "9" + String.format("%09d", new Random().nextInt(1_000_000_000));
    }
}
