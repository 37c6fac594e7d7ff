package com.galratro.stub;

import android.content.Context;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;

import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and payment SDK, which no registry serves: sign-in gives a fresh
 * authorize code, and payment always answers unpaid.
 */
public class ChannelSdk {

    public static void login(Context context, UnionCallBack<LoginResponse> callBack) {
        callBack.onSuccess(new LoginResponse(UUID.randomUUID().toString()));
    }

    public static void pay(Context context, PayInfo payInfo, UnionCallBack<Object> callBack) {
        callBack.onFailure("unpaid");
    }
}
