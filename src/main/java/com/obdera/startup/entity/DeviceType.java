/*
 * Device kinds and the numeric code each maps to: mobile 1, pad 7.
 */
package com.obdera.startup.entity;

/**
 * 类功能：设备类型
 */
public enum DeviceType {

    ANDROID_MOBILE(1),
    ANDROID_PAD(7);

    private int code;

    DeviceType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
