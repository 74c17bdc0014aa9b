/*
 * Starts the MSA identifier SDK, records in FyApplication whether OAID is supported, and receives
 * the OAID through the SDK's listener callback. getDeviceIds passes this object to InitSdk as the
 * listener. When the SDK later calls OnSupport, the support flag is set again and the OAID goes to
 * the AppIdsUpdater given to the constructor.
 */
package com.callevo.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.callevo.common.FyApplication;

/**
 * describe: oaid对外接口
 */
public class MiitHelper implements IIdentifierListener {
    /**
     * May be null, in which case OnSupport only updates the support flag and the OAID is dropped.
     */
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        long timeStart = System.currentTimeMillis();
        int nres = CallFromReflect(cxt);
        long timeDelt = System.currentTimeMillis() - timeStart;
        // 根据MSA SDK初始化返回码判断是否支持oaid
        if (nres == 1008612) {
            FyApplication.setIsSupportOaid(false);
        } else if (nres == 1008613) {
            FyApplication.setIsSupportOaid(false);
        } else if (nres == 1008611) {
            FyApplication.setIsSupportOaid(false);
        } else if (nres == 1008614) {
            FyApplication.setIsSupportOaid(true);
        } else if (nres == 1008615) {
            FyApplication.setIsSupportOaid(false);
        } else {
            FyApplication.setIsSupportOaid(true);
        }
        Log.d(this.getClass().getSimpleName(), "return value: " + nres);
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With no supplier there is no OAID to read, so both the flag and the listener are left
        // untouched.
        if (_supplier == null) {
            return;
        }
        Log.i("yytxsdk", "isSupported oaid：" + isSupport);
        FyApplication.setIsSupportOaid(isSupport);
        String oaid = _supplier.getOAID();
        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}
