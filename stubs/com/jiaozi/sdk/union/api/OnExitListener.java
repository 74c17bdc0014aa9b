// Stand-in for the channel SDK's exit callback (not the real SDK).
package com.jiaozi.sdk.union.api;

public interface OnExitListener {
    void onSdkExit();
}
