/*
 * Default platform plugin with no account or payment backend: each request answers at once with an
 * empty or failed result. The protected result methods build JavaScript argument text and send it
 * to named game methods through NativeManager.callGameMethod, escaping string values with escapeJs
 * before placing them inside double quotes.
 */
package com.zendalor;

public class MainPlugin extends AndroidPlugin {
    public void onLoad(GameInfo gameInfo){
        onLoadResult();
    }

    public boolean isAutoLogin() {
        return true;
    }
    public void requestUserInfo() {
        // Passes a null userId, so the game receives the quoted "{}" text instead of a user
        // object.
        onRequestUserInfoResult(null, null,  null);
    }

    public void initialize(GameInfo gameInfo){
        onInitializeResult(false);
    }

    public void showMoreGame() {


    }

    public void login() {
        onLoginResult("", "", "", "", "");
    }

    public boolean logout() {
        return false;
    }

    public boolean showExitUI() {
        return false;
    }

    public void pay(boolean isServerOrder ,String productId, String productName, String productDesc, float price, String extraData) {
        onPayResult(null, false, false);
    }

    protected void onLoadResult() {
        // The boolean is formatted as true or false, giving JSON.stringify({isAutoLogin:true})
        // with this default.
        String json = String.format("JSON.stringify({isAutoLogin:%s})", isAutoLogin());
        NativeManager.callGameMethod("OnLoadResult", json, true);
    }

    protected void onRequestUserInfoResult(String userId, String nickName, String imageUrl) {
        // A null or empty userId selects the quoted "{}" fallback; a null nickname or image URL
        // becomes an empty string, since escapeJs needs a non-null value.
        String json = (userId != null && userId.length()>0) ? String.format( "JSON.stringify({userId:\"%s\", nickName:\"%s\", iconUrl:\"%s\"})", escapeJs(userId), escapeJs(nickName != null ? nickName : "") , escapeJs(imageUrl!=null ? imageUrl : "") ) : "\"{}\"" ;
        NativeManager.callGameMethod("OnRequestUserInfoResult", json, true);
    }

    protected void onInitializeResult(boolean bShowMoreGame) {
        String json = String.format( "JSON.stringify({Sign:\"%s\", canShowMoreGame:%s})", NativeManager.getSignature(), bShowMoreGame);
        NativeManager.callGameMethod("OnInitializeResult", json, true);
    }

    protected void onLoginResult(String error, String userId, String nickname, String imgUrl, String sessionId) {
        String json = String.format( "JSON.stringify({error:\"%s\", userId:\"%s\", nickname:\"%s\", imageUrl:\"%s\", sessionKey:\"%s\"})", escapeJs(error != null ? error : ""), escapeJs(userId!=null ? userId : "") , escapeJs(nickname != null ? nickname :""), escapeJs(imgUrl!=null ? imgUrl : ""), escapeJs(sessionId!=null ? sessionId : ""));
        NativeManager.callGameMethod("OnLoginResult", json, true);
    }

    private static String escapeJs(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    protected void OnLogoutResult() {
        // All five fields are empty, and the result goes to OnSwitchLoginResult.
        String json = String.format( "JSON.stringify({error:\"%s\", userId:\"%s\", nickname:\"%s\", imageUrl:\"%s\", sessionKey:\"%s\"})", "", "", "", "", "");
        NativeManager.callGameMethod("OnSwitchLoginResult", json, true);
    }

    protected void onPayResult(String error, boolean isSuccess, boolean isCancel) {
        // Defaults are true, false and an empty message; a non-empty error turns the first to
        // false and the message to "pay failed!", takes the second from isSuccess, and the cancel
        // flag is appended last, e.g. error "x", isSuccess false, isCancel true gives false,
        // false, "pay failed!", true.
        String json = "true, false, \"\"";
        if (error != null && error.length() > 0) {
            json = (isSuccess) ? "false, true, \"pay failed!\"" : "false, false, \"pay failed!\"";
        }
        NativeManager.callGameMethod("OnPayResult", json + (isCancel ? ", true" : ", false"), true);
    }
}
