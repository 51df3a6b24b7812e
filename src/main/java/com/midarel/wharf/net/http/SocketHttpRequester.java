/*
 * Sends a multipart/form-data POST with each entry of params as a text part, followed by one file
 * part, and returns the reply read through HttpRequestUtil.readAll. The headers of all parts go
 * into one StringBuilder and are written as UTF-8 before the file bytes are streamed, and the
 * closing delimiter then ends the body. The connection is disconnected whether the request
 * succeeds or throws.
 */
package com.midarel.wharf.net.http;

import com.midarel.wharf.net.upload.model.FormFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads form fields and one file as multipart/form-data and returns the reply text.
 */
public class SocketHttpRequester {

    /**
     * Used in both the Content-Type header and every delimiter line, so the two must use this same
     * value.
     */
    private static final String BOUNDARY = "---------------------------7da2137580612";

    public static String post(String path, Map<String, String> params, FormFile file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(HttpRequestUtil.serverUrl(path)).openConnection();
        try {
            conn.setConnectTimeout(HttpRequestUtil.timeout);
            conn.setReadTimeout(HttpRequestUtil.timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                text.append("--").append(BOUNDARY).append("\r\n");
                text.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
                text.append(entry.getValue()).append("\r\n");
            }
            // The file part always comes after the field parts; with an empty params map it is the
            // only part.
            text.append("--").append(BOUNDARY).append("\r\n");
            text.append("Content-Disposition: form-data; name=\"").append(file.getParameterName())
                    .append("\"; filename=\"").append(file.getFilename()).append("\"\r\n");
            text.append("Content-Type: ").append(file.getContentType()).append("\r\n\r\n");
            out.write(text.toString().getBytes("UTF-8"));
            InputStream in = new FileInputStream(file.getFile());
            byte[] b = new byte[4096];
            int n;
            // Copies in 4096-byte chunks so the file is never held whole in memory; read returns
            // -1 at end of file.
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            in.close();
            // The leading CRLF ends the file bytes, and the two trailing dashes mark this as the
            // last delimiter.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Asking for the input stream sends the request and waits for the reply; for an error
            // status HttpURLConnection throws IOException here instead.
            return HttpRequestUtil.readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
