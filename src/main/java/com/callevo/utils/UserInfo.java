/*
 * Keeps a small store of saved login records as one Base64-encoded file on external storage, under
 * a directory and file name picked by the test flag in Dataconfig. The constructor fills the
 * static path and name that every other method, including the static expiry check, reads, so a
 * UserInfo must be built before any of them run. Records are written as
 * "username:password:uid:startTime" entries, each ending in "#". readUserInfo decodes the whole
 * file, userMap splits it into indexed entries, and isFile combines an age check with a read to
 * decide whether usable saved data exists.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.callevo.config.Dataconfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    private static String path = "";
    private static String name = "";
    private File file;
    private File file_name;

    public UserInfo() {
        // Both fields are static, so each new instance overwrites the path and name seen by every
        // other instance and by Filetime.
        if (TextUtils.equals(Dataconfig.istest, "1")) {
            name = "csf_yytxsdk";
        } else {
            name = "yytxsdk";
        }
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + "/";

        file = new File(path);
        file_name = new File(path + name);
    }

    public boolean isFile(Context context) {
        String content = null;
        // The permission check is skipped when context is null, so a null context goes straight to
        // the age and content checks.
        if (context != null && !Utils.hasPermission(context)) {
            return false;
        }
        // An expired file is reported as missing but is left on disk; only a file that exists and
        // decodes to an empty string is deleted below.
        if (Filetime()) {
            Log.i("fy", "文件超时了");
            return false;
        } else {
            if (file_name.exists()) {
                content = readUserInfo();
            }
            if (file_name.exists() && !TextUtils.isEmpty(content)) {
                return true;
            } else if (file_name.exists() && TextUtils.isEmpty(content)) {
                file_name.delete();
                return false;
            } else {
                return false;
            }
        }

    }

    public void saveUserInfo(String username, String userpassword, String uid, String startTime, String content) {
        // Non-empty content is saved as given; the four fields are used only when content is "",
        // and if any of them is "" nothing is written at all.
        if ("".equals(content)) {
            if (!"".equals(username) && !"".equals(userpassword) && !"".equals(uid) && !"".equals(startTime)) {
                content = username + ":" + userpassword + ":" + uid + ":" + startTime + "#";

            } else return;
        }
        content = Base64.encode(content.getBytes());

        if (!file.exists()) {
            file.mkdirs();
        }
        // This local path shadows the static field, which is reached through this.path; the file
        // is overwritten, not appended to.
        String path = this.path + name;
        try (FileOutputStream outStream = new FileOutputStream(path)) {
            outStream.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Merges a new record into the saved ones, putting it first and keeping at most three. The
     * name is the text before the first colon, and matching is by substring, so a saved record
     * that merely contains that text counts as the same user. Example: saved "a:..#b:..#c:..#" and
     * new "d:..#" gives "d:..#a:..#b:..#", dropping the oldest.
     */
    private String verfyInfo(String userdatainfo) {
        String userlastinfo = "";
        int flag = 0;
        String name = userdatainfo.split(":")[0];
        String savedInfo = readUserInfo();
        Map<String, String> map = userMap();
        if (savedInfo.contains(name)) {
            for (int j = 0; j < map.size(); j++) {
                if (map.get("user" + j).contains(name)) {
                    // Removing here is only safe because the loop breaks at once; the remaining
                    // entries keep their original user keys.
                    map.remove("user" + j);//将同名的对象从集合中清除掉,然后拼接
                    flag = j;
                    break;
                }
            }
            // flag stays 0 both when user0 matched and when no single record contained the name,
            // and in both cases user0 is left out.
            if (flag == 0) {
                userlastinfo = userdatainfo + (map.containsKey("user1") ? map.get("user1") + "#" : "")
                        + (map.containsKey("user2") ? map.get("user2") + "#" : "");
            }

            if (flag == 1) {
                // With user1 removed, size 1 means only user0 remained, and size 2 means user0 and
                // user2 remain and keep their order behind the new record.
                if (map.size() == 1) {
                    userlastinfo = userdatainfo + map.get("user0") + "#";
                }
                if (map.size() == 2) {
                    userlastinfo = userdatainfo + map.get("user0") + "#" +
                            map.get("user2") + "#";
                }

            }
            if (flag == 2) {
                userlastinfo = userdatainfo + map.get("user0") + "#" +
                        map.get("user1") + "#";
            }
        } else {
            // Three saved entries and no match: the new record goes first and user2 is dropped so
            // the total stays three.
            if (map.size() == 3) {
                userlastinfo = userdatainfo +
                        map.get("user0") + "#" +
                        map.get("user1") + "#";

            } else {
                userlastinfo = userdatainfo + savedInfo;
            }
        }
        return userlastinfo;
    }

    /**
     * 直接展示文件中的项
     */
    private String readUserInfo() {
        String result = "";
        try (FileInputStream inStream = new FileInputStream(file_name);
             InputStreamReader read = new InputStreamReader(inStream);
             BufferedReader bufferedReader = new BufferedReader(read)) {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators, so the decoder sees one continuous string.
                builder.append(line);
            }
            // A file that does not decode reads as "", which isFile takes as broken.
            result = Base64.decode(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 返回文件数据 集合
     */
    Map<String, String> userMap() {
        Map<String, String> maps = new HashMap<String, String>();
        String savedInfo;
        String[] arrInfo;
        try {
            savedInfo = readUserInfo();
            arrInfo = savedInfo.split("#");
            for (int i = 0; i < arrInfo.length; i++) {
                maps.put("user" + i, arrInfo[i]);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return maps;
    }


    /**
     * Writes the string's bytes in the platform default charset to the given path, replacing any
     * existing file; IOException reaches the caller.
     */
    public void writeFileSdcardFile(String fileName, String write_str) throws IOException {

        try (FileOutputStream fout = new FileOutputStream(fileName)) {
            byte[] bytes = write_str.getBytes();
            fout.write(bytes);
        }
    }

    /**
     * Compares the file's last-modified time with now. Example: a file changed eight days ago
     * gives a diff of 691200000 ms, above the 604800000 ms limit, so it is expired. A missing
     * file, or a modified time in the future, counts as not expired.
     */
    private static boolean Filetime() {
        long lastLoginTime = 0;
        File file = new File(path + name);
        boolean expired = false;
        if (file.exists()) {
            try {
                lastLoginTime = file.lastModified();
                long nowTime = System.currentTimeMillis();
                long diff = nowTime - lastLoginTime;
                // older than seven days
                if (diff > 7 * DateUtils.DAY_IN_MILLIS) {
                    expired = true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return expired;

    }


}
