/*
 * Receives the row count from FyDatabaseHelper.getCount, which passes 0 when the query returns
 * nothing.
 */
package com.callevo.database;

public interface CountInterface {
    void onResult(int count);
}
