// Stand-in for the channel SDK's logout callback (not the real SDK).
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnLogoutListener {
    void onLogout(Bundle bundle);
}
