package com.zkyouxi.media;

import android.content.Context;
import android.util.Log;

import com.zkyouxi.media.bean.MediaInfo;
import com.zkyouxi.media.bean.MediaPayInfo;

import java.util.Arrays;

/**
 * Stand-in for the media (ad) SDK, which no registry serves: each callback logs one line under the tag
 * ZKMeidaManager naming itself and its arguments.
 */
public class ZKMeidaManager {

    private static final String TAG = "ZKMeidaManager";

    private static ZKMeidaManager instance;

    public static synchronized ZKMeidaManager getSingleInstance() {
        if (instance == null) {
            instance = new ZKMeidaManager();
        }
        return instance;
    }

    public ZKMeidaManager productTarget(MediaInfo mediaInfo) {
        return this;
    }

    public void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public void activate(Context context, Boolean first) {
        Log.i(TAG, "activate " + context.getPackageName() + " " + first);
    }

    public void register(String[] args) {
        Log.i(TAG, "register " + Arrays.toString(args));
    }

    public void login(String[] args) {
        Log.i(TAG, "login " + Arrays.toString(args));
    }

    public void pay(MediaPayInfo payInfo) {
        Log.i(TAG, "pay " + payInfo);
    }

    public void onExit(Context context) {
        Log.i(TAG, "onExit " + context.getPackageName());
    }
}
