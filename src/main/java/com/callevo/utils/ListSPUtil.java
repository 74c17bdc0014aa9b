/*
 * Stores lists in one private SharedPreferences file by turning each list into a JSON array string
 * under the caller's key, and reads them back by parsing that string. The preferences handle is
 * created lazily from the application context on the first call and reused afterwards. Readers
 * return an empty list when the key is missing and an empty or partial list when parsing fails.
 * removeStringFromList chains a read and a save, and all writes use apply(), so they return before
 * the data reaches disk.
 */
package com.callevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSPUtil {

    private static final String SP_NAME = "list_sp";
    private static SharedPreferences sp;

    /**
     * The application context is used so that the cached handle does not hold on to the caller's
     * context; only the first call's context matters.
     */
    private static void initSP(Context context) {
        if (sp == null) {
            sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    /** 保存 List<String> */
    public static void saveStringList(Context context, String key, List<String> list) {
        initSP(context);
        JSONArray jsonArray = new JSONArray();
        // Order is kept, e.g. the list [a, b] is stored as ["a","b"].
        for (String item : list) {
            jsonArray.put(item);
        }
        sp.edit().putString(key, jsonArray.toString()).apply();
    }

    /** 获取 List<String> */
    public static List<String> getStringList(Context context, String key) {
        initSP(context);
        String json = sp.getString(key, null);
        List<String> list = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** 保存 List<Integer> */
    public static void saveIntList(Context context, String key, List<Integer> list) {
        initSP(context);
        JSONArray jsonArray = new JSONArray();
        for (Integer item : list) {
            // intValue() unboxes each entry, so a null element throws NullPointerException before
            // anything is written.
            jsonArray.put(item.intValue());
        }
        sp.edit().putString(key, jsonArray.toString()).apply();
    }

    /** 获取 List<Integer> */
    public static List<Integer> getIntList(Context context, String key) {
        initSP(context);
        String json = sp.getString(key, null);
        List<Integer> list = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** 保存 List<User> 自定义对象 */
    public static void saveUserList(Context context, String key, List<User> userList) {
        initSP(context);
        JSONArray jsonArray = new JSONArray();
        // If a JSONException occurs, nothing is written and the value stored earlier under the key
        // stays.
        try {
            for (User user : userList) {
                JSONObject obj = new JSONObject();
                obj.put("name", user.name);
                obj.put("age", user.age);
                jsonArray.put(obj);
            }
            sp.edit().putString(key, jsonArray.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 获取 List<User> */
    public static List<User> getUserList(Context context, String key) {
        initSP(context);
        String json = sp.getString(key, null);
        List<User> userList = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    // Each element must carry both "name" and "age"; a missing field ends the
                    // loop, and the users read so far are returned.
                    JSONObject obj = array.getJSONObject(i);
                    User user = new User();
                    user.name = obj.getString("name");
                    user.age = obj.getInt("age");
                    userList.add(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userList;
    }

    /** 清空指定 key 的列表 */
    public static void clearList(Context context, String key) {
        initSP(context);
        // The key is removed entirely, so the getters then return an empty list.
        sp.edit().remove(key).apply();
    }

    /** 删除 List<String> 中的某项 */
    public static void removeStringFromList(Context context, String key, String value) {
        // Only the first equal entry is removed, e.g. removing a from [a, b, a] leaves [b, a];
        // when the value is absent, nothing is written.
        List<String> list = getStringList(context, key);
        if (list.contains(value)) {
            list.remove(value);
            saveStringList(context, key, list);
        }
    }

    // 自定义对象示例
    public static class User {
        /**
         * These two fields map to the JSON keys "name" and "age" that saveUserList writes and
         * getUserList reads.
         */
        public String name;
        public int age;
    }
}
