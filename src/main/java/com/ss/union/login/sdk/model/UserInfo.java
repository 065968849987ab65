/*
 * Holds a logged-in user's identity, token and verification flags. fromJson and toJson convert it
 * to and from the server's JSON, and writeToParcel and the private constructor convert it to and
 * from a Parcel; each pair must handle the fields with the same keys or in the same order.
 * RealNameFragment sets the verification flags in place after a successful check and then saves
 * the user.
 */
package com.ss.union.login.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in user as the login server answers it. Parcelable, so that it travels in Intents.
 */
public class UserInfo implements Parcelable {
    public String userId;
    public String token;
    public String openId;
    public String loginType;
    public String mobile;
    public boolean verified;
    public boolean realNameVerified;
    public boolean ageVerified;
    public boolean adult;

    public UserInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; booleans travel as ints,
     * and any non-zero value reads back as true.
     */
    private UserInfo(Parcel in) {
        userId = in.readString();
        token = in.readString();
        openId = in.readString();
        loginType = in.readString();
        mobile = in.readString();
        verified = in.readInt() != 0;
        realNameVerified = in.readInt() != 0;
        ageVerified = in.readInt() != 0;
        adult = in.readInt() != 0;
    }

    /**
     * Reads a user from the data of a login answer; user_id and token are required.
     *
     * @throws JSONException when user_id or token is missing
     */
    public static UserInfo fromJson(JSONObject json) throws JSONException {
        UserInfo user = new UserInfo();
        user.userId = json.getString("user_id");
        user.token = json.getString("token");
        // optString returns an empty string rather than null for a missing key, so these fields
        // are not null right after fromJson.
        user.openId = json.optString("open_id");
        user.loginType = json.optString("login_type");
        user.mobile = json.optString("mobile");
        // optBoolean gives false for a missing key, so an answer without the flags reads as
        // unverified and not adult.
        user.verified = json.optBoolean("verified");
        user.realNameVerified = json.optBoolean("real_name_verified");
        user.ageVerified = json.optBoolean("age_verified");
        user.adult = json.optBoolean("is_adult");
        return user;
    }

    /** The same fields as fromJson reads. */
    public JSONObject toJson() throws JSONException {
        // The keys match fromJson, so fromJson(toJson()) gives back the same fields for a user
        // whose userId and token are set.
        return new JSONObject().put("user_id", userId).put("token", token).put("open_id", openId)
                .put("login_type", loginType).put("mobile", mobile).put("verified", verified)
                .put("real_name_verified", realNameVerified).put("age_verified", ageVerified)
                .put("is_adult", adult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(token);
        dest.writeString(openId);
        dest.writeString(loginType);
        dest.writeString(mobile);
        // Each boolean is written as 1 or 0 to match the readInt() != 0 test in the parcel
        // constructor.
        dest.writeInt(verified ? 1 : 0);
        dest.writeInt(realNameVerified ? 1 : 0);
        dest.writeInt(ageVerified ? 1 : 0);
        dest.writeInt(adult ? 1 : 0);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
