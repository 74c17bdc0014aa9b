/*
 * Callback that receives a crash name and the Error behind it.
 */
package com.callevo.utils.crash;

public interface CrashListener {
    void onCrash(String name, Error e);

}
