/*
 * Holds the server address queried for update information.
 */
package com.xf.phonetv.updateversion;

public class ServerReqAddress {

    //获取更新信息的服务器接口
    public static String UPDATA_VERSION_REQ =
            "https://updates.example/plugins/xziptv.xml";

}
