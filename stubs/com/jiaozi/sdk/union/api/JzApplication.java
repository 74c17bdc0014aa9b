// Stand-in for the channel SDK's Application base class (not the real SDK): a plain Application.
package com.jiaozi.sdk.union.api;

import android.app.Application;

public class JzApplication extends Application {
}
