/*
 * Stored device real-name state with JSON read and write. BaseAntiAddiction.onPlayOver reads its
 * valid and adult flags.
 */
package com.ss.union.sdk.antiaddiction.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's last real-name answer, as SdkSettings keeps it.
 */
public class RealNameInfo {
    public String deviceId;
    public boolean valid;
    public boolean adult;

    /**
     * A null object gives an info that is neither valid nor adult.
     */
    public static RealNameInfo fromJson(JSONObject json) {
        RealNameInfo info = new RealNameInfo();
        if (json != null) {
            info.deviceId = json.optString("device_id", null);
            // Missing flags read as false, so an empty object means not verified and not adult.
            info.valid = json.optBoolean("valid");
            info.adult = json.optBoolean("is_adult");
        }
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null deviceId leaves the key out, which fromJson reads back as null.
            json.put("device_id", deviceId).put("valid", valid).put("is_adult", adult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
