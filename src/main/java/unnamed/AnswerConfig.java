/*
 * Holds the server endpoints and link key read from a JSON asset, mapping snake_case keys onto
 * fields through Gson annotations. load produces a populated instance, and the getters return the
 * parsed strings as they are; a string stays null when its key is absent from the JSON.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zenmeza.beautytouch.utils.UiUtilsKt;

public class AnswerConfig {
    @SerializedName("chat_server_url")
    private String chatServerUrl;
    @SerializedName("question_server_url")
    private String questionServerUrl;
    @SerializedName("api_host_url")
    private String apiHostUrl;
    @SerializedName("web_host_url")
    private String webHostUrl;
    @SerializedName("share_host_url")
    private String shareHostUrl;
    @SerializedName("branch_key")
    private String branchKey;

    /**
     * Any read or parse failure is logged and swallowed, then surfaces as a RuntimeException
     * because configVo is still null; input that Gson parses to null also ends up in that
     * exception.
     */
    public static AnswerConfig load(Context context, String assetFileName) {
        AnswerConfig configVo=null;
        try {
            String content = AppUtils.readAssetFile(assetFileName, context);
            Log.d("config",content);
            configVo=new Gson().fromJson(content,AnswerConfig.class);
        } catch (Exception e) {
            UiUtilsKt.logError(e);
        }
        if(configVo==null){
            throw new RuntimeException("config error");
        }
        return configVo;
    }

    public String getChatUrl() {
        return chatServerUrl;
    }

    public String getQuizUrl() {
        return questionServerUrl;
    }

    public String getApiHostUrl() {
        return apiHostUrl;
    }

    public String getHomeUrl() {
        return webHostUrl;
    }

    public String getShareHostUrl() {
        return shareHostUrl;
    }

    public String getBranchKey() {
        return branchKey;
    }
}
