/*
 * Wraps the quiz server's REST endpoints. Each public method builds a full URL from the configured
 * API host plus a fixed path, fills a string parameter map, logs the URL and hands the request to
 * the injected HttpRequester. That requester reports the raw response string through the caller's
 * InviteCallback, and no response is parsed here.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class AnswerApi {
    private HttpRequester httpRequester;

    public AnswerApi(HttpRequester httpRequester){
        this.httpRequester=httpRequester;
    }

    /**
     * Reads the host from the AppContext singleton on each call, so AppContext.init must have run
     * first; for host H and path "api/x" the result is "H/api/x".
     */
    private String buildUrl(String path){
        StringBuffer sb=new StringBuffer();
        sb.append(AppContext.getInstance().getConfig().getApiHostUrl()).append("/").append(path);
        return sb.toString();
    }

    public void loginOrRegister(String deviceId, String userName, String userPhoto, InviteCallback callback){
        Map<String,String> map=new HashMap<>();
        map.put("device_id", deviceId);
        // The login type is always sent as the fixed value "3", and the user name fills both
        // username and nickname.
        map.put("login_type", "3");
        map.put("username", userName);
        map.put("pic", userPhoto);
        map.put("nickname", userName);
        String url=buildUrl("api/passport/loginOrRegister");
        AppLogger.log("request url:"+url);
        httpRequester.post(url,map,callback);
    }

    public void getGameStatus(String apiToken,InviteCallback callback){
        String url=buildUrl("api/user/getUserInfo");
        Map<String,String> map=new HashMap<>();
        map.put("api_token",apiToken);
        // Sends the current time in epoch milliseconds as a string alongside the token.
        map.put("time",String.valueOf(System.currentTimeMillis()));

        AppLogger.log("request url:"+url);
        httpRequester.get(url,map,callback);
    }

    public void getWinners(String apiToken,String questionId,InviteCallback callback){
        String url=buildUrl("api/competition/getGameResults");
        Map<String,String> map=new HashMap<>();
        map.put("api_token",apiToken);
        map.put("id",questionId);

        AppLogger.log("request url:"+url);
        httpRequester.get(url,map,callback);
    }

    public void bindInviteCode(String deviceId,String inviteCode,InviteCallback callback){
        String url=buildUrl("api/user/invite/bindCode");
        Map<String,String> map=new HashMap<>();
        map.put("device_id",deviceId);
        map.put("invite_code",inviteCode);
        AppLogger.log("request url:"+url);
        httpRequester.post(url,map,callback);
    }
}
