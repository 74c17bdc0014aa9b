// Stand-in for the channel SDK's sub-account switch callback (not the real SDK): bundle keys "key_user_id", "key_token".
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnTrumpetSwitchListener {
    void onTrumpetSwitch(Bundle bundle);
}
