/*
 * Gson model of one chat line with sender name, text and avatar URL; parse builds one from a JSON
 * string, and the constructor builds one locally.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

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
     * Unknown keys are ignored and missing ones leave fields null; malformed JSON throws Gson's
     * JsonSyntaxException.
     */
    public static ChatMessage parse(String message){
        return new Gson().fromJson(message,ChatMessage.class);
    }

    public String getName() {
        return username;
    }

    public void setName(String username) {
        this.username = username;
    }

    public String getContent() {
        return message;
    }

    public String getAvatarUrl() {
        return icon;
    }
}
