package unnamed;

import com.google.gson.Gson;

/**
 * Field names map to the JSON keys shown. Keys missing from the JSON leave their fields null.
 */
public class ChatMessage {
    @SerializedName("username")
    private String username;
    @SerializedName("message")
    private String message;
    @SerializedName("icon")
    private String icon;

    public ChatMessage(String username,String message,String icon) {
        this.username = username;
        this.message = message;
        this.icon = icon;
    }

    /**
     * Parses with Gson, so malformed JSON throws JsonSyntaxException.
     */
    public static ChatMessage fromJson(String message){
        return new Gson().fromJson(message,ChatMessage.class);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public String getIcon() {
        return icon;
    }
}
