/*
 * Performs HTTP exchanges and packs each outcome into a RealResponse instead of throwing. Each
 * package method opens a connection through getHttpURLConnection, which sets timeouts, the method
 * and the caller's headers, and then writes any body. getRealResponse then triggers the exchange
 * by reading the status and returns the matching open stream. Any exception on the way becomes a
 * code -1 response from getExceptionResponse. All uploads share a single multipart boundary value.
 */
package com.callevo.http;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * HttpURLConnection 的 GET、POST 和文件上传，在调用线程上同步执行
 */
class RealRequest {

    /**
     * In milliseconds, and used as both the connect and the read timeout, so a stalled server
     * fails after 15 s in either phase and the caller gets code -1.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Generated once when the class loads and reused for every upload; as a random UUID it is
     * unlikely to occur inside a part's content.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString();

    RealResponse getData(String requestURL, Map<String, String> headmap) {
        try {
            HttpURLConnection conn = getHttpURLConnection(requestURL, "GET", headmap);
            return getRealResponse(conn);
        } catch (Exception e) {
            // Failures such as a malformed URL or a timeout never reach the caller as exceptions;
            // they come back as code -1 with the cause attached.
            return getExceptionResponse(e);
        }
    }

    /**
     * bodyType 为 null 时按表单提交
     */
    RealResponse postData(Context context, String requestURL, String body, String bodyType, Map<String, String> headmap) {
        try {
            HttpURLConnection conn = getHttpURLConnection(requestURL, "POST", headmap);
            conn.setDoOutput(true);
            // Set after the caller's headers are applied, so it replaces any Content-Type given in
            // headmap.
            conn.setRequestProperty("Content-Type", bodyType == null ? "application/x-www-form-urlencoded;charset=utf-8" : bodyType);
            // With a null body nothing is written, and the POST goes out with an empty body when
            // the status is read.
            if (body != null) {
                OutputStream os = conn.getOutputStream();
                // Encoded as UTF-8 to match the charset named in the default Content-Type.
                os.write(body.getBytes(StandardCharsets.UTF_8));
                os.close();
            }
            return getRealResponse(conn);
        } catch (Exception e) {
            return getExceptionResponse(e);
        }
    }

    /**
     * multipart/form-data：paramMap 为文本字段；file 与 list 的文件用字段名 filekey，map 的文件用各自的键
     */
    RealResponse uploadFile(String requestURL, File file, List<File> list, Map<String, File> map, String filekey, String filetype,
                            Map<String, String> paramMap, Map<String, String> headmap, CallBackUtil callBackUtil) {
        try {
            HttpURLConnection conn = getHttpURLConnection(requestURL, "POST", headmap);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Text fields are written first, each as its own part opened by a boundary line, with
            // the value as raw UTF-8 after the blank line.
            if (paramMap != null) {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                            + entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            // The single file and the list are merged so that both go out under the field name
            // filekey, with the single file first.
            List<File> files = new ArrayList<>();
            if (file != null) files.add(file);
            if (list != null) files.addAll(list);
            for (File f : files) {
                writeFile(out, filekey, f, filetype);
            }
            if (map != null) {
                for (Map.Entry<String, File> entry : map.entrySet()) {
                    // Files in map use their own key as the field name but share the one filetype.
                    writeFile(out, entry.getKey(), entry.getValue(), filetype);
                }
            }
            // The closing delimiter is the boundary followed by --; without it the server cannot
            // tell where the last part ends.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            // Must be closed before getRealResponse, whose status read completes the request.
            out.close();
            return getRealResponse(conn);
        } catch (Exception e) {
            return getExceptionResponse(e);
        }
    }

    private void writeFile(DataOutputStream out, String key, File file, String filetype) throws IOException {
        // Part header naming the field and the file's own name; a null filetype falls back to
        // application/octet-stream.
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: " + (filetype == null ? "application/octet-stream" : filetype) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        InputStream in = new FileInputStream(file);
        // Copies in 8 KiB chunks, so a large file is never held whole in memory.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // The CRLF ends the part's content so that the next boundary line starts on a line of its
        // own.
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private HttpURLConnection getHttpURLConnection(String requestURL, String requestMethod, Map<String, String> headmap) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod(requestMethod);
        // Caching is off, so every call goes to the server.
        conn.setUseCaches(false);
        if (headmap != null) {
            for (Map.Entry<String, String> entry : headmap.entrySet()) {
                // Caller headers are applied last here, but postData and uploadFile set
                // Content-Type after this returns and so override it.
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return conn;
    }

    /**
     * 流留给回调读取，读完关闭
     */
    private RealResponse getRealResponse(HttpURLConnection conn) throws IOException {
        RealResponse response = new RealResponse();
        // Reading the status sends the request and waits for the reply; an I/O failure here
        // propagates to the caller's catch and becomes code -1.
        response.code = conn.getResponseCode();
        // Statuses below 400 are read from the normal stream, and 4xx and 5xx from the error
        // stream, which HttpURLConnection may return as null when no body was sent, so both stream
        // fields can end up null.
        if (response.code < 400) {
            response.inputStream = conn.getInputStream();
        } else {
            response.errorStream = conn.getErrorStream();
        }
        return response;
    }

    private RealResponse getExceptionResponse(Exception e) {
        RealResponse response = new RealResponse();
        // -1 is never an HTTP status, so it marks a failure before any reply; both streams stay
        // null.
        response.code = -1;
        response.exception = e;
        return response;
    }
}
