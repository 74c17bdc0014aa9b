/*
 * Receives an account's stored online time from FyDatabaseHelper.getOnlineTime.
 */
package com.callevo.database;

public interface OnlineTimeInterface {
    void onResult(long time);
}
