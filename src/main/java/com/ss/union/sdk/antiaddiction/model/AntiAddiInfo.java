/*
 * In-memory anti-addiction state with JSON read and write, used by the user check for the time
 * left and the adult flag.
 */
package com.ss.union.sdk.antiaddiction.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The play time left, in seconds (-1 when unknown), and whether the player is an adult.
 */
public class AntiAddiInfo {
    public int remaining = -1;
    public String deviceId;
    public boolean adult;

    public static AntiAddiInfo fromJson(JSONObject json) {
        AntiAddiInfo info = new AntiAddiInfo();
        // Missing fields read as -1, null and false, so a player with no is_adult counts as not
        // adult and gets the limits.
        info.remaining = json.optInt("remaining", -1);
        info.deviceId = json.optString("device_id", null);
        info.adult = json.optBoolean("is_adult");
        return info;
    }

    /**
     * The limits apply to every player not known to be an adult.
     */
    public boolean isAntiEnable() {
        return !adult;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null deviceId makes put drop the key, and fromJson reads it back as null.
            json.put("remaining", remaining).put("device_id", deviceId).put("is_adult", adult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
