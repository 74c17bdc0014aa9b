/*
 * Stores small values in private SharedPreferences files and hands account records to
 * FyDatabaseHelper. Instance methods read and write through the application context taken when the
 * object is built, while putInt and getInt reach that same context statically. The constructor
 * chooses the account preferences file name from Dataconfig.istest and keeps it in a static field
 * that all instances share. GetOnlinetime gives TimeUtils2.time its starting value, and TimeUtils2
 * later saves the rising count back through saveAccount.
 */
package com.callevo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.database.FyDatabaseHelper;
import com.callevo.database.User;

public class Seference {

    /**
     * Shared by every instance and overwritten by each constructor call, so the last Seference
     * built decides which file getContentPW reads.
     */
    public   static String ACCOUNT_FILE_NAME="";
    public Context mcontext = FyApplication.getContext();
    public Seference(Context context) {
        // TextUtils.equals returns false for null, so only an istest of exactly "1" selects the
        // test file name.
        if(TextUtils.equals(Dataconfig.istest,"1")){
            ACCOUNT_FILE_NAME="test_fyaccount_file_name";
        }else{
            ACCOUNT_FILE_NAME="fyaccount_file_name";
        }
    }


    /** 保存某个数据
     */
    public void savePreferenceData(String sFileName,String key,String value) {
      // Exceptions from opening or editing the file are caught here, so the call returns normally
      // either way; apply queues the disk write in the background.
      try {
          SharedPreferences preferences = mcontext.getSharedPreferences(sFileName,Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = preferences.edit();
          editor.putString(key, value);
          editor.apply();
      }catch (Exception e){

      }
    }

    public String getPreferenceData(String sFileName,String key){
        SharedPreferences preferences = mcontext.getSharedPreferences(sFileName,Context.MODE_PRIVATE);
        // Returns an empty string when the key is absent.
        return	preferences.getString(key,"");
    }

    public void saveLong(String sFileName,String key,Long value) {
        try {
            SharedPreferences preferences = mcontext.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putLong(key, value);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    public Long getLong(String sFileName,String key){
        SharedPreferences preferences = mcontext.getSharedPreferences(sFileName,Context.MODE_PRIVATE);
        // Returns 0, boxed into a Long, when the key is absent.
        return	preferences.getLong(key,0);
    }

    public static void putInt(String sFileName,String key,int value) {
        SharedPreferences preferences = FyApplication.getContext().getSharedPreferences(sFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String sFileName,String key) {
        SharedPreferences preferences = FyApplication.getContext().getSharedPreferences(sFileName, Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    /**
     * 返回转码后的字符串
     */
    private String getContentPW(String key){
        return Base64.decode(getPreferenceData(ACCOUNT_FILE_NAME, key));
    }

    public void saveAccount(String account,String password,String uid,String time,String onlinetime){
        User user = new User();
        user.account = account;
        user.password = password;
        user.uid = uid;
        // parseUnsignedLong throws NumberFormatException for text that is not a non-negative
        // decimal number, so time and onlinetime must be numeric; TimeUtils2 passes its counted
        // seconds here as text.
        user.loginTime = Long.parseUnsignedLong(time);
        user.onlineTime = Long.parseUnsignedLong(onlinetime);
        FyDatabaseHelper.getInstance().addUser(user);
    }

    void ChangeAccountPWD(String account,String pwd,String uid,String time,String onlinetime){
        User user = new User();
        user.account = account;
        user.password = pwd;
        user.uid = uid;
        user.loginTime = Long.parseUnsignedLong(time);
        user.onlineTime = Long.parseUnsignedLong(onlinetime);
        FyDatabaseHelper.getInstance().addUser(user);
    }

    public void GetOnlinetime(String account,String logintime){
        // TimeUtils2.time is set only inside this callback, when the helper delivers the stored
        // online seconds for the account.
        FyDatabaseHelper.getInstance().getOnlineTime(account, time -> {
            Log.i("fy","---account_logintime------->"+logintime+"-----------------------"+time+ "-------"+Utils.isSameData(logintime,""+time));
            // Without a birthday the stored count is kept as is; with one, it is kept only when
            // Utils.isSameData accepts logintime and the stored value.
            if(TextUtils.isEmpty(AppConfig.BIRTHDAY)){
                TimeUtils2.time=time;
            }else {
                if (!Utils.isSameData(logintime,""+time)) {
                    //不算以前的在线时长
                    TimeUtils2.time=0;
                }else {
                    TimeUtils2.time=time;
                }
            }
        });
    }


}
