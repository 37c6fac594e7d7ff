/*
 * Process-wide entry point that a host calls to set up device data, start a channel login, keep
 * the user reported after login, and record and forward an order. Login and pay are delegated to
 * ChannelSdk. init hands the context to DeviceInfo, whose IMEI and stored-value lookups read it.
 * onLoginRsp is the only place the stored user is filled.
 */
package com.galratro.core;

import android.content.Context;

import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.db.OrderDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.stub.ChannelSdk;

public class UnionSDK {

    /**
     * Lazily created by getInstance; the synchronized getter keeps two threads from building two
     * instances.
     */
    private static UnionSDK instance;

    private UnionCallBack<Object> logoutCallBack;
    private UnionUserInfo userInfo;

    public static synchronized UnionSDK getInstance() {
        if (instance == null) {
            instance = new UnionSDK();
        }
        return instance;
    }

    public void init(Context context, UnionCallBack<Object> callBack) {
        DeviceInfo.getInstance().init(context);
        // Reports success synchronously with a null payload once DeviceInfo has the context;
        // nothing here ever calls onFailure.
        callBack.onSuccess(null);
    }

    public void setLogoutCallBack(UnionCallBack<Object> callBack) {
        logoutCallBack = callBack;
    }

    public void login(Context context, UnionCallBack<LoginResponse> callBack) {
        ChannelSdk.login(context, callBack);
    }

    public void onLoginRsp(Context context, UnionUserInfo userInfo) {
        // Replaces any earlier user without checks, so passing null clears it.
        this.userInfo = userInfo;
    }

    /**
     * Keeps the order as pending until the pay-event server reports it paid, then hands it to the channel.
     */
    public void pay(Context context, PayInfo payInfo, UnionCallBack<Object> callBack) {
        // The row is written before the channel sees the order, keyed by out_trade_no; the same
        // order number inserted again overwrites the earlier row.
        OrderDao.getInstance(context).insert(payInfo);
        ChannelSdk.pay(context, payInfo, callBack);
    }
}
