package com.galratro.core.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Map 工具
 */
public class MapUtil {

    /** 按 key 升序排列 */
    public static <V> Map<String, V> sortMapByKey(Map<String, V> map) {
        return new TreeMap<>(map);
    }
}
