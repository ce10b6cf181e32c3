package com.zendalor;

public class GameInfo {
    public boolean isDebug;     //是否DEBUG模式
    public boolean isHorizontal; //是否横屏模式
    public String gameName;     //游戏名称
    public String bundleId;     //游戏包名
    public String appId;        //APP_ID
    public String appSecret;    //APP_SECRET
    public String userId;       //玩家的唯一识别号
}
