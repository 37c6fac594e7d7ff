package com.zkyouxi.media.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the media SDK's settings: read from the app's manifest meta-data zk_media_channel,
 * zk_media_app_id and zk_media_app_key, empty when absent.
 */
public class MediaInfo {

    private final Bundle metaData;

    public MediaInfo(Context context) {
        Bundle bundle = null;
        try {
            bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        metaData = bundle == null ? new Bundle() : bundle;
    }

    private String read(String key) {
        Object value = metaData.get(key);
        return value == null ? "" : value.toString();
    }

    public String getChannel_content() {
        return read("zk_media_channel");
    }

    public String getApp_ad_id() {
        return read("zk_media_app_id");
    }

    public String getApp_secret_key_content() {
        return read("zk_media_app_key");
    }
}
