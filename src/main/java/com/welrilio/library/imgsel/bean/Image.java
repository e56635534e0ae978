package com.welrilio.library.imgsel.bean;

import java.io.Serializable;

/**
 * 一张本地图片
 */
public class Image implements Serializable {

    public String path;
    public String name;
    public long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
