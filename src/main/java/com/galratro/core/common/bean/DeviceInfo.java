/*
 * Gathers device facts for requests: manufacturer and model, OS release, IMEI, a stored OAID and a
 * per-device client id, which getExtraData collects into one map. The shared instance holds the
 * context that init sets, which the IMEI and OAID lookups need. It caches the client id after the
 * first computation, so later calls in the process return the same string.
 */
package com.galratro.core.common.bean;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Scheme id passed to MediaDrm when reading the device-unique property.
     */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private static DeviceInfo instance;

    /**
     * Null until init runs; the IMEI and OAID lookups read it.
     */
    private Context context;
    private String clientId;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context, not the caller's, means an activity passed in is not
        // held by this long-lived singleton.
        this.context = context.getApplicationContext();
    }

    public String getDeviceName() {
        // Example: manufacturer "Google" and model "Pixel 7" give "Google Pixel 7".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The IMEI where the app may read it, else an empty string.
     */
    public String getIMEI() {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei throws SecurityException without the phone-state permission; the catch below
            // turns that, or a null context or manager, into an empty string.
            String imei = manager.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Client id: the MD5 of the Widevine device id, else a random UUID kept for the process.
     */
    public synchronized String getUUIDDRM() {
        // Only the first call reaches MediaDrm; the synchronized method stops two threads from
        // computing two different ids.
        if (clientId == null) {
            MediaDrm mediaDrm = null;
            try {
                mediaDrm = new MediaDrm(WIDEVINE_UUID);
                byte[] id = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                // The raw id bytes are Base64-encoded without line breaks before hashing, giving a
                // 32-character lower-case hex id.
                clientId = EncryptUtil.md5(Base64.encodeToString(id, Base64.NO_WRAP));
            } catch (Exception e) {
                // Any failure, such as a device without this DRM scheme, falls back to a random
                // UUID held only in this field, so a new process gets a different id.
                clientId = UUID.randomUUID().toString();
            } finally {
                if (mediaDrm != null) {
                    // Released in finally so a failure after construction still frees the DRM
                    // object.
                    mediaDrm.close();
                }
            }
        }
        return clientId;
    }

    public Map<String, String> getExtraData() {
        Map<String, String> extra = new HashMap<>();
        extra.put("device_name", getDeviceName());
        extra.put("system_version", getSystemVersion());
        extra.put("imei", getIMEI());
        // Empty string when the preference was never written, since PreferenceUtil.getString
        // defaults to "".
        extra.put("oaid", PreferenceUtil.getString(context, "zkOaid"));
        extra.put("client_id", getUUIDDRM());
        return extra;
    }
}
