// Stand-in for the channel SDK's login callback (not the real SDK): bundle keys "key_user_id", "key_token".
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnLoginListener {
    void onLoginSuccess(Bundle bundle);

    void onLoginFailed(String message);
}
