/*
 * Gson model of the login payload's data object: one user with numeric id, device id, name, API
 * token, avatar and an integer invite code. AppContext caches it and compares name and device id
 * to decide whether to log in again.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class UserSession {
    @SerializedName("user")
    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }

    public static class UserInfo {
        @SerializedName("id")
        private int id;
        @SerializedName("device_id")
        private String deviceId;
        @SerializedName("username")
        private String username;
        @SerializedName("api_token")
        private String apiToken;
        @SerializedName("pic")
        private String pic;
        /**
         * Parsed as an int, so a missing key gives 0, and getShareUrl formats it with %d.
         */
        @SerializedName("invite_code")
        private int inviteCode;

        public int getId() {
            return id;
        }

        public String getName() {
            return username;
        }

        public String getToken() {
            return apiToken;
        }

        public String getAvatar() {
            return pic;
        }

        public int getInviteCode() {
            return inviteCode;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
