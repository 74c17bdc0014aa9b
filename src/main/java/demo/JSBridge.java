package demo;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callevo.common.CALLEVO;
import com.callevo.common.QuestionnaireCallbackListener;
import com.callevo.model.RoleExtData;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every entry point posts its work to the main thread through m_Handler. The caller returns at
 * once, and the work runs later in posting order.
 */
public class JSBridge {
    /**
     * Must be assigned before any entry point that uses it runs, since those runnables dereference
     * it without a null check.
     */
    static public MainActivity mMainActivity = null;

    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    //隐藏开屏加载动画
    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs when the task executes, not when it is posted, so a splash
                // dismissed in between is skipped.
                if(MainActivity.mSplashDialog != null) {
                    MainActivity.mSplashDialog.dismissSplash();
                }
            }
        });
    }

    //设置启动加载字体颜色
    public static void setFontColor(final String color /*#80cbee*/) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if(MainActivity.mSplashDialog != null) {
                    MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
                }
            }
        });
    }

    //设置SplashTips提示信息
    public static void showTips(final String type) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if(MainActivity.mSplashDialog != null) {
                    MainActivity.mSplashDialog.showTips(type);
                }
            }
        });
    }

    //设置开屏背景颜色
    public static void bgColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if(MainActivity.mSplashDialog != null) {
                    MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
                }
            }
        });
    }

    //设置开屏加载进度
    public static void loading(final double progress) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog != null) {
                    // The cast truncates, so 99.9 shows as 99.
                    int percent = (int)(progress);
                    MainActivity.mSplashDialog.setPercent(percent);
                }
            }
        });
    }

    //设置开屏加载状态提示
    public static void showTextInfo(final boolean iShow) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog != null) {
                    MainActivity.mSplashDialog.showTextInfo(iShow);
                }
            }
        });
    }

    //初始化SDK
    public static void onInitSdk() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.onInitSdk();
            }
        });
    }

    //发送角色数据
    public static void onSendRoleSdk(final String roleJson) throws JSONException {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject info = new JSONObject(roleJson);
                    int type = info.getInt("type");

                    RoleExtData roleExtData = new RoleExtData();
                    roleExtData.setDataType(type);
                    roleExtData.setRoleId(info.getString("role_id"));
                    roleExtData.setRoleName(info.getString("role_name"));
                    roleExtData.setRoleLevel(info.getString("role_level"));
                    roleExtData.setServerId(info.getString("server_id"));
                    roleExtData.setServerName(info.getString("server_name"));
                    roleExtData.setBalance(info.getString("role_balance"));
                    roleExtData.setVip(info.getString("role_vip"));
                    roleExtData.setPartyName(info.getString("guild_name"));
                    roleExtData.setRoleCTime(info.getString("create_time"));
                    roleExtData.setRoleLevelMTime(info.getString("level_time"));

                    roleExtData.setCharge((info.getString("role_money")));
                    roleExtData.setPower(info.getString("role_power"));//角色战力数值

                    // Type 4 additionally carries the order fields billno, amount and goods_id.
                    if(type == 4) {
                        roleExtData.setBillno(info.getString("billno"));
                        roleExtData.setAmount(info.getString("amount"));
                        roleExtData.setGood_id(info.getString("goods_id"));
                        roleExtData.setExtrainfo("");
                    }

                    // Role data is set before the events below, so the create-role and level-up
                    // events are sent after it.
                    CALLEVO.setExtData(mMainActivity, roleExtData);

                    if(type == 1) {
                        //创建角色
                        CALLEVO.Event_Crole(mMainActivity);
                    } else if(type == 2) {
                        //等级提升
                        CALLEVO.Event_Lgame(mMainActivity);
                    }

                } catch (JSONException e) {
                    Log.e("JSBridge", "角色数据错误：" + roleJson, e);
                }
            }
        });
    }


    //拉起支付
    public static void onPaySdk(final String payInfo) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.paySdk(payInfo);
            }
        });
    }

    //退出游戏
    public static void exitGame() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
            MainActivity.exitGame();
            }
        });
    }

    //进入游戏
    public static void gotoGame() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                CALLEVO.Event_Cgame(mMainActivity);
            }
        });
    }

    //刷新游戏，回到登录界面
    public static void reloadGame() {
        // Behaves the same as switchAccount.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                CALLEVO.switchAccount(mMainActivity);
            }
        });
    }

    //复制点击复制按钮里的数据,然后为剪贴板填充数据
    public static void copyTxt(final String text) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // CLIPBOARD_SERVICE is a static constant reached through the instance.
                @SuppressLint("ServiceCast") ClipboardManager clipboardManager = (ClipboardManager) mMainActivity.getSystemService(mMainActivity.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Copied Text", text);
                clipboardManager.setPrimaryClip(clipData);
            }
        });
    }


    //切换账号
    public static void switchAccount() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                CALLEVO.switchAccount(mMainActivity);
            }
        });
    }

    //内部登录
    public static void loginSdk() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
            MainActivity.loginSdk();
            }
        });
    }

    //打开网页
    public static void openUrl(final String url) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                Uri webpage = Uri.parse(url);
                Log.d("MainActivity", url);

                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // Without this check, startActivity throws ActivityNotFoundException when no
                // installed app handles the URI.
                if (intent.resolveActivity(mMainActivity.getPackageManager()) != null) {
                    mMainActivity.startActivity(intent);
                }
            }
        });
    }

    //调用问卷调查
    public static  void questionnaire(final String url) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                CALLEVO.Questionnaire(mMainActivity,url, new QuestionnaireCallbackListener() {
                    @Override
                    public void Success(String msg) {
                        // The JS side receives onCallback(1, 1) on success and onCallback(1, 0) on
                        // failure.
                        ConchJNI.RunJS("window.PlatformManager.onCallback(1, 1)");
                    }

                    @Override
                    public void fail(String msg) {
                        ConchJNI.RunJS("window.PlatformManager.onCallback(1, 0)");
                    }
                });
            }
        });
    }
}
