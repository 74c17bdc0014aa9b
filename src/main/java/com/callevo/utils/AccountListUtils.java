/*
 * Loads the saved accounts into four static parallel lists, where index i of each list holds one
 * account's name, password, uid and login time. getAccountData queries the database helper and
 * fills the lists from the result it gets back. When that result is empty and Utils.hasPermission
 * allows, it falls back to a map read through UserInfo, fills the lists from that map and also
 * saves those entries through Seference. saveUserToSd goes the other way, joining every database
 * user into one string that it hands to UserInfo.
 */
package com.callevo.utils;

import android.content.Context;

import com.callevo.database.FyDatabaseHelper;
import com.callevo.database.User;
import com.callevo.database.UserListInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountListUtils {
    public static Seference mSeference;
    public static UserInfo mUserinfo;
    /**
     * The four lists are filled together and stay index-aligned. Each list is cleared before it is
     * refilled, so the lists hold only the latest load.
     */
    public static List<String> moreCountList = new ArrayList<>();
    public static List<String> morePwdList = new ArrayList<>();
    public static List<String> moreUidList = new ArrayList<>();
    public static List<String> moreTimeList = new ArrayList<>();

    public static void getAccountData(final Context context) {
        // Both helpers are created before the query because the fallback path inside the callback
        // uses them.
        mSeference = new Seference(context);
        mUserinfo = new UserInfo();
        FyDatabaseHelper.getInstance().getAllUser(new UserListInterface() {
            @Override
            public void onResult(List<User> users) {
                // Clearing inside the callback drops any earlier load's entries before the new
                // ones are added.
                moreCountList.clear();
                morePwdList.clear();
                moreUidList.clear();
                moreTimeList.clear();
                if (users == null || users.size() == 0) {
                    // Without the permission, the lists stay empty.
                    if (Utils.hasPermission(context)) {
                        insertDataFromFile();
                    }
                    return;
                }
                for (int i = 0; i < users.size(); i++) {
                    moreCountList.add(users.get(i).account);
                    morePwdList.add(users.get(i).password);
                    moreUidList.add(users.get(i).uid);
                    // String concatenation turns loginTime into text, so 1700 becomes "1700".
                    moreTimeList.add(users.get(i).loginTime + "");
                }
            }
        });
    }

    private static void insertDataFromFile() {
        moreCountList.clear();
        morePwdList.clear();
        moreUidList.clear();
        moreTimeList.clear();
        //用户信息保存在本地
        Map<String, String> userMap = mUserinfo.userMap();
        // Keys are probed from user0 up to user(n-1), where n is the map's size.
        for (int i = 0; i < userMap.size(); i++) {
            // An entry must split on ':' into exactly four parts. For example, "bob:pw:42:1700"
            // gives user bob, password pw, uid 42 and time 1700. A missing key or any other part
            // count yields the marker "empty".
            String user = userMap.get("user" + i) != null && userMap.get("user" + i).split(":").length == 4 ? userMap.get("user" + i).split(":")[0] : "empty";
            String password = userMap.get("user" + i) != null && userMap.get("user" + i).split(":").length == 4 ? userMap.get("user" + i).split(":")[1] : "empty";
            String uid = userMap.get("user" + i) != null && userMap.get("user" + i).split(":").length == 4 ? userMap.get("user" + i).split(":")[2] : "empty";
            String loginTime = userMap.get("user" + i) != null && userMap.get("user" + i).split(":").length == 4 ? userMap.get("user" + i).split(":")[3] : "empty";
            // An entry is kept only if no field equals "empty", so a field that is literally that
            // word is also dropped.
            if (!uid.equals("empty") && !user.equals("empty") && !password.equals("empty") && !loginTime.equals("empty")) {
                moreCountList.add(user);
                morePwdList.add(password);
                moreUidList.add(uid);
                moreTimeList.add(loginTime);
            }
        }

        // Write the file entries back into the local account store, last entry first
        for (int i = userMap.size() - 1; i >= 0; i--) {
            String user = userMap.get("user" + i) != null && userMap.get("user" + i).split(":").length == 4 ? userMap.get("user" + i).split(":")[0] : "empty";

            String password = userMap.get("user" + i) != null && userMap.get("user" + i).split(":").length == 4 ? userMap.get("user" + i).split(":")[1] : "empty";
            String uid = userMap.get("user" + i) != null && userMap.get("user" + i).split(":").length == 4 ? userMap.get("user" + i).split(":")[2] : "empty";
            String loginTime = userMap.get("user" + i) != null && userMap.get("user" + i).split(":").length == 4 ? userMap.get("user" + i).split(":")[3] : "empty";

            if (!user.equals("empty") && !password.equals("empty") && !uid.equals("empty") && !loginTime.equals("empty")) {
                // The same four-field check as the first loop decides which entries are saved.
                mSeference.saveAccount(user, password, uid, loginTime, "0");
            }
        }

    }


    public static  void saveUserToSd(Context context) {
        // A null context ends the call before any query is made.
        if(context==null){
            return;
        }
        final UserInfo creatFile = new UserInfo();
        FyDatabaseHelper.getInstance().getAllUser(new UserListInterface() {
            @Override
            public void onResult(List<User> users) {
                // A null result saves nothing, while an empty list still saves an empty string.
                if(users!=null){
                    String countInfo = "";
                    for (int i = 0; i < users.size(); i++) {
                        String user = users.get(i).account;
                        String password = users.get(i).password;
                        String uid = users.get(i).uid;
                        String loginTime = users.get(i).loginTime + "";
                        // Each user becomes four ':'-joined fields ending in '#'. For example, two
                        // users give "a:p:1:10#b:q:2:20#", which uses the same field order that
                        // the fallback read splits on.
                        countInfo += user + ":" + password + ":" + uid + ":" + loginTime + "#";
                    }
                    // Only the last argument carries the account data; the first four are passed
                    // as empty strings.
                    creatFile.saveUserInfo("", "", "", "", countInfo);
                }
            }
        });

    }
}
