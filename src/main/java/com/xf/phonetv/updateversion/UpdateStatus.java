package com.xf.phonetv.updateversion;

/**
 * 更新状态
 * 1、无更新
 * 2、有更新
 * 3、访问超时
 * 4、没有网络
 * -1、升级访问错误
 */

public interface UpdateStatus {

    //无更新
    int NO = 1;
    //有更新
    int YES = 2;
    //访问超时
    int TIMEOUT = 3;
    //没有网络提示更新
    int NOWIFI = 4;
    //升级访问错误
    int ERROR = -1;
}
