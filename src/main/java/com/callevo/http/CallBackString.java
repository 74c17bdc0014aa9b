/*
 * Decodes the response body as UTF-8 text through getRetString, which also closes the stream.
 */
package com.callevo.http;

/**
 * 文本回调：onResponse 得到响应正文，读取失败时为 null
 */
public abstract class CallBackString extends CallBackUtil<String> {

    @Override
    public String onParseResponse(RealResponse response) {
        return getRetString(response.inputStream);
    }
}
