/*
 * Gson model of one winner with avatar URL, name and the winMoney value, which is kept as an
 * unparsed string.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class WinnerInfo {
    @SerializedName("pic")
    private String pic;
    @SerializedName("username")
    private String username;
    @SerializedName("winMoney")
    private String winMoney;

    public String getAvatarUrl() {
        return pic;
    }

    public String getName() {
        return username;
    }

    public String getWinText() {
        return winMoney;
    }
}
