package com.galratro.core.common.bean;

import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.MapUtil;

import java.util.HashMap;
import java.util.Map;

public class ServiceInfo {

    /**
     * A new map of the fields that every request to the SDK's servers carries.
     */
    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("sdk_version", SdkInfo.SDK_VERSION);
        params.put("client_id", DeviceInfo.getInstance().getUUIDDRM());
        // Seconds since the epoch, not milliseconds.
        params.put("time", System.currentTimeMillis() / 1000);
        return params;
    }

    /**
     * Adds "sign", the MD5 of the key-sorted k=v pairs joined by '&amp;'.
     */
    public static Map<String, Object> putSign(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        // Sorting makes the signature independent of HashMap order, e.g. {time=5, a=1} signs
        // "a=1&time=5". A null key throws here.
        for (Map.Entry<String, Object> entry : MapUtil.sortMapByKey(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Added after hashing, so sign never feeds its own input. An existing "sign" entry is
        // hashed and then overwritten.
        params.put("sign", EncryptUtil.md5(builder.toString()));
        return params;
    }
}
