/*
 * User model filled by Gson from login_status, auth_token and a nested user_data object; when
 * those keys are missing the defaults are false and null.
 */
package com.gaana.models;

import com.google.gson.annotations.SerializedName;

/**
 * The app user. A new User is logged out: no token and no user data.
 */
public class User extends BusinessObject {
    @SerializedName("login_status")
    boolean loginStatus;
    @SerializedName("auth_token")
    String authToken;
    /**
     * Null when user_data is absent, so callers check it before reading the user id.
     */
    @SerializedName("user_data")
    UserData userData;

    public boolean getLoginStatus() {
        return loginStatus;
    }

    public String getAuthToken() {
        return authToken;
    }

    public UserData getUserData() {
        return userData;
    }

    public static class UserData {
        @SerializedName("user_id")
        String userId;

        public String getUserId() {
            return userId;
        }
    }
}
