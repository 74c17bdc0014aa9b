// Stand-in for the channel SDK's payment callback (not the real SDK): bundle key "key_order_id".
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnPayListener {
    void onPaySuccess(Bundle bundle);

    void onPayFailed(String message);

    void onPayCancel();
}
