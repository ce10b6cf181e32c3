package com.zendalor;

public class AdsConfig {
    public String name;         //广告插件名称
    public String appId;        //广告APP_ID
    public String splashTitle;  //开屏标题
    public String splashDesc;   //开屏描述
    public float splashTimeout; //开屏超时(秒)
}
