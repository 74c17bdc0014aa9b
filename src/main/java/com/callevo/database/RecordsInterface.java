/*
 * Receives the oldest queued records from FyDatabaseHelper.getRecords; the list may be empty.
 */
package com.callevo.database;

import java.util.List;

public interface RecordsInterface {
    void onResult(List<Record> records);
}
