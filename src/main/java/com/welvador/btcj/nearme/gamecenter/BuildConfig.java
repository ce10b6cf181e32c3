package com.welvador.btcj.nearme.gamecenter;

public final class BuildConfig {
    /** 是否调试模式 */
    public static final boolean DEBUG = false;

    /**
     * 游戏的包名
     */
    public static final String APPLICATION_ID = "com.welvador.btcj.nearme.gamecenter";

    public static final String BUILD_TYPE = "release";

    /**
     * 版本编号
     */
    public static final int VERSION_CODE = 228;

    /**
     * 版本名
     */
    public static final String VERSION_NAME = "2.2.8";
}
