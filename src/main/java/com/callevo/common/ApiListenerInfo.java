/*
 * Callback base with empty handlers; subclasses override only the outcomes they need.
 */
package com.callevo.common;

public class ApiListenerInfo {
    public void onFail(String error) {

    }
    public void onSuccess(Object mData) {

    }

    public void onBanshuPaySuccess(Object mData) {

    }
}
