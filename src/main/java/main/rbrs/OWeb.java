/*
 * Fetches a URL with HttpURLConnection, using 10-second connect and read limits, and decodes the
 * whole body as UTF-8.
 */
package main.rbrs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OWeb {
    /**
     * HTTP GET; the body as a String, or null on any failure.
     */
    public static String GetUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getInputStream throws on a 4xx or 5xx answer, and the outer catch turns that into
            // null. The finally block disconnects on both the success and the failure path.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int len;
                while ((len = in.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
