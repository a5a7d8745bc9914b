/*
 * Makes plain HttpURLConnection requests and turns their answers into HttpMessenger results
 * through read. fetch sends a GET with the given timeouts and maps any I/O failure after opening
 * to an unsuccessful result. uploadFile writes a single multipart part and returns the body only
 * on success. Both disconnect in finally, and copy closes every input it reads.
 */
package com.tortavo.services;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public class FileUploader {
    /**
     * Used for both the connect and read timeouts, in milliseconds.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * GETs the url. A server that cannot be reached or answers with an error status gives an
     * unsuccessful result; a malformed url throws.
     */
    public HttpMessenger fetch(String url, int timeoutMs) throws IOException {
        // openConnection runs before the try, so its errors reach the caller instead of becoming
        // an unsuccessful result.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        try {
            return read(connection);
        } catch (IOException e) {
            return new HttpMessenger(false, null);
        } finally {
            connection.disconnect();
        }
    }

    public HttpMessenger fetchUrl(String url) throws IOException {
        return fetch(url, TIMEOUT_MS);
    }

    /**
     * POSTs the file as the multipart/form-data part "file".
     *
     * @return the answer's body, or null when the server answers with an error status
     */
    public String uploadFile(String url, File file) throws IOException {
        // A random UUID serves as the boundary, so it is fresh for every upload.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // The part header ends with an empty line (two CRLFs) before the file bytes, as
            // multipart/form-data requires.
            out.writeBytes("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: text/plain\r\n\r\n");
            copy(new FileInputStream(file), out);
            // The closing delimiter adds "--" after the boundary to end the body.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            // Closing the output finishes the body before read asks for the status.
            out.close();
            HttpMessenger answer = read(connection);
            // Unlike in fetch, an IOException here reaches the caller.
            return answer.isSuccessful() ? answer.getBody() : null;
        } finally {
            connection.disconnect();
        }
    }

    private HttpMessenger read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Example: 204 counts as success; 304 and 404 do not.
        boolean success = code >= 200 && code < 300;
        // getErrorStream can return null, and then the result has no body.
        InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return new HttpMessenger(success, null);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(in, body);
        // The body is decoded as UTF-8 whatever charset the server declares.
        return new HttpMessenger(success, body.toString("UTF-8"));
    }

    /** Copies the stream and closes the input. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
