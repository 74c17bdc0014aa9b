package com.callevo.http;

import java.io.InputStream;

/**
 * 一次请求的结果：code 为 HTTP 状态码，连接失败时为 -1 且 exception 为其原因
 */
public class RealResponse {
    public int code;
    public InputStream inputStream;
    public InputStream errorStream;
    public Exception exception;
}
