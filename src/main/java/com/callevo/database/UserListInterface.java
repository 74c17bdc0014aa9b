/*
 * Receives saved accounts from FyDatabaseHelper.getAllUser, ordered by loginTime with the newest
 * first.
 */
package com.callevo.database;

import java.util.List;

public interface UserListInterface {
    void onResult(List<User> users);
}
