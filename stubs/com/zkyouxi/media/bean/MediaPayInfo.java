package com.zkyouxi.media.bean;

/**
 * Stand-in for the media SDK's payment report; the ad tuning screen passes it with its defaults.
 */
public class MediaPayInfo {

    public MediaPayInfo() {
    }
}
