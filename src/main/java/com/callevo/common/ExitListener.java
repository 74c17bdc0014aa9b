/*
 * Exit callback: ExitSuccess reports success and fail reports failure, each with a message.
 */
package com.callevo.common;

/**
 * description: 退出回调
 */
public interface ExitListener {

    void ExitSuccess(String msg);

    void fail(String msg);
}
