package com.welrilio.library.imgsel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片所在的文件夹
 */
public class Folder implements Serializable {

    public String name;
    public String path;
    public List<Image> images = new ArrayList<>();

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
