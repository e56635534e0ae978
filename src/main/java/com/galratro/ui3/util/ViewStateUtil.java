/*
 * Holds two theme colour strings and applies a parsed colour to a TextView's or Button's text,
 * doing nothing when the view is null.
 */
package com.galratro.ui3.util;

import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

public class ViewStateUtil {
  public static String themeColorGreen = "#50c5f0";
  public static String themeColorGray = "#5B5B5B";

  public static void setTextColor(TextView tv, String colorCode) {
    if (tv != null) {
      tv.setTextColor(parseColor(colorCode));
    }
  }

  public static void setButtonColor(Button btn, String colorCode) {
    if (btn != null) {
      btn.setTextColor(parseColor(colorCode));
    }
  }

  /**
   * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
   */
  private static int parseColor(String colorCode) {
    return Color.parseColor(colorCode);
  }
}
