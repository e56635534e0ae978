/*
 * Holds one static, mutable list of strings, shared across the process.
 */
package com.welrilio.library.imgsel.common;

import java.util.ArrayList;

public class Constant {

    public static ArrayList<String> imageList = new ArrayList<>();
}
