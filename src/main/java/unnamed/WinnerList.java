package unnamed;

import java.util.List;

public class WinnerList {
    /**
     * Count reported by the server. It need not equal the size of users.
     */
    @SerializedName("usersCount")
    private int usersCount;
    @SerializedName("users")
    private List<WinnerInfo> users;

    public List<WinnerInfo> getUsers() {
        return users;
    }

    public int getUsersCount() {
        return usersCount;
    }
}
