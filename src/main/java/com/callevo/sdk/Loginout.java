/*
 * Logs the user out by sending a logout request and reporting the outcome to a handler the caller
 * supplies. When the server answers with code "0", the stored sessid and token in the "game" group
 * are cleared and the ad SDK exit hook runs. The handler then gets what 11 with the Msg. Any other
 * code, a null response, an exception or a request failure gives it what 20 with a text instead.
 * Results arrive on the caller's handler's looper.
 */
package com.callevo.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.Msg;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.utils.Seference;

public class Loginout {

    //登出
    public static void ExitLoginout(final Context context, final Handler handler) {

    final Seference seference = new Seference(context);
    CalleVoRequest.get().startLoginout(context, new CallBackString() {
      @Override
      public void onResponse(String response) {
        if (response != null) {
          try {
            Msg msg = JSONParse.parseLoginout(response);
            if (TextUtils.equals(msg.getCode(), "0")) {
              // The session and token are cleared before the Activity cast, so if the cast throws
              // they are already empty while the handler still receives what 20.
              seference.savePreferenceData("game", "sessid", "");
              seference.savePreferenceData("game", "token", "");

              // context must be an Activity. Otherwise the cast throws, and the catch reports a
              // failure.
              AdvertisementSdkUtils.onExitApp((Activity) context);

              sendData(11,msg, handler);
            } else {
              sendData(20, msg.getMsg(), handler);
            }
          } catch (Exception e) {
            e.printStackTrace();
            sendData(20, "登出失败，" + e.getMessage(), handler);
          }

        } else {
          sendData(20, "登出失败，response为null!", handler);
        }
      }

      @Override
      public void onFailure(int code, String errorMessage) {
        sendData(20, "登出失败，onFailure!" + code, handler);
      }
    });
    }

  /**
   * The message comes from the caller's handler pool and is queued on that handler's looper.
   */
  private static void sendData(int num, Object data, Handler callback) {
    Message message = callback.obtainMessage();
    message.what = num;
    message.obj = data;
    message.sendToTarget();
  }
}
