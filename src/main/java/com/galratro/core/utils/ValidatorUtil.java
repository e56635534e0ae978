/*
 * Static checks for phone numbers, passwords and 18-digit ID numbers, plus helpers that mask the
 * middle of a phone number, name or ID number for display. The validators return false on null,
 * and the maskers return "" on null or empty input.
 */
package com.galratro.core.utils;

import android.text.TextUtils;

/**
 * 输入校验与脱敏显示
 */
public class ValidatorUtil {

    /* 身份证前17位的加权因子 */
    private static final int[] ID_CARD_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /* 加权和对11取余后对应的校验码 */
    private static final char[] ID_CARD_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 大陆11位手机号
     */
    public static boolean validatePhoneNum(String phone) {
        // Matches exactly 11 digits that start with 1 and then 3–9, with no spaces or country
        // prefix.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码不能少于6位
     */
    public static boolean validatePassword(String password) {
        return password != null && password.length() >= 6;
    }

    /**
     * 18位身份证号：格式、出生日期与末位校验码
     */
    public static boolean isIDCard(String idCard) {
        // The pattern guarantees positions 0–16 are digits, so subtracting '0' below is sound, and
        // it bounds the year to 1800–2099.
        if (idCard == null || !idCard.matches("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHT[i];
        }
        // The remainder picks the expected check character: a weighted sum of 189 gives 189 % 11 =
        // 2, so the last character must be 'X' or 'x'.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECK[sum % 11];
    }

    /**
     * 手机号中间四位打码，如 138****1234
     */
    public static String ellipsesTel(String tel) {
        if (TextUtils.isEmpty(tel)) {
            return "";
        }
        if (tel.length() < 11) {
            return tel;
        }
        return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
    }

    /**
     * 姓名只显示第一个字，如 张**
     */
    public static String ellipsesName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append("*");
        }
        return sb.toString();
    }

    /**
     * 身份证号只显示前3位和后4位
     */
    public static String ellipsesIDCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return "";
        }
        if (idCard.length() <= 7) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 3));
        // For an 18-character ID this loop covers indices 3 to 13, adding 11 stars between the
        // first three and last four characters.
        for (int i = 3; i < idCard.length() - 4; i++) {
            sb.append("*");
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }
}
