/*
 * Gson model of a results page: the winners list plus a separate usersCount, which getWinCount
 * returns without comparing it to the list size.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class WinnerList {
    @SerializedName("usersCount")
    private int usersCount;
    @SerializedName("users")
    private List<WinnerInfo> users;

    public List<WinnerInfo> getWinners() {
        return users;
    }

    public int getWinCount() {
        return usersCount;
    }
}
