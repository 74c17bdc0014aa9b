/*
 * Initialization callback: Success reports success and fail reports failure, each with a message.
 */
package com.callevo.common;

/**
 * description: 初始化回调
 */
public interface InitListener {

    void Success(String msg);

    void fail(String msg);
}
