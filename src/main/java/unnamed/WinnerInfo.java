package unnamed;

public class WinnerInfo {
    @SerializedName("pic")
    private String pic;
    @SerializedName("username")
    private String username;
    /**
     * This key is camelCase and the value is a string, unlike most other keys.
     */
    @SerializedName("winMoney")
    private String winMoney;

    public String getPic() {
        return pic;
    }

    public String getUsername() {
        return username;
    }

    public String getWinMoney() {
        return winMoney;
    }
}
