/*
 * Decides when to prompt for phone binding and keeps per-day flags in the shared preferences file
 * sp_user_data_record. isShouldShowBindPhone counts whole hours since the DeviceInfo package time
 * and answers true once per 24-hour install day, during hours 1 to 4. isPayAndInvokeBindPhone
 * answers true on the first call of each calendar day, for at most three days in total. Both read
 * a flag defaulting to true and then store false with apply, so a repeat call gets false.
 */
package com.galratro.ui3.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.utils.LogUtil;

import java.util.Calendar;

public class BindPhoneRecordUtil {

    private static int sLastInstallVersion = 0;

    private static long sFirstInstallTime = 0;

    private static long sFirstEnterTime = 0;

    private static boolean sRefresh = false;

    private static final String // 上次安装版本
    LAST_INSTALL_VERSION = "last_install_version";

    private static final String // 初次安装时间
    FIRST_INSTALL_TIME = "first_install_time";

    private static final String // 初次安装版本
    FIRST_INSTALL_VERSION = "first_install_version";

    private static final String // 第一次启动sdk的时间
    INSTALL_AND_UPGRADE_ENTER_TIME = "install_and_upgrade_enter_time";

    //在ShoulaBind这些做某些Key的前缀，与后缀结合获取数据
    private static final String SHOULD_BIND_PHONE = "should_bind_phone";

    private static final String SP_USER_DATA_RECORD = "sp_user_data_record";


    /**
     * The package time is subtracted from currentTimeMillis, so it is treated as milliseconds; the
     * result is whole hours, truncated.
     */
    private static int getInstallTime(){
        // 游戏安装时间
        long packageTime = DeviceInfo.getInstance().getPackageTime();
         long time = System.currentTimeMillis() - packageTime;
         return convertMillis2Hour(time);
    }

    /**
     * 每天第1-4小时内第一次调用时返回true
     */
    public static Boolean isShouldShowBindPhone(Context context) {
        int installHours = getInstallTime();
        LogUtil.d("已经安装：" + installHours + "小时");
        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        // Hour inside the current install day; for example, 50 hours gives day 2, hour 2. A
        // negative span gives a negative value, which falls through to false.
        int hourOfDay = installHours % 24;
        if (hourOfDay != 0) {
            if (hourOfDay == 1 || hourOfDay == 2 || hourOfDay == 3 || hourOfDay == 4) {
                // 同一天内第一次提示框
                boolean first_one = sp.getBoolean(SHOULD_BIND_PHONE + (installHours / 24), true);
                LogUtil.d("isShouldShowBindPhone:", "" + (installHours / 24));
                // The flag is cleared right after it is read, so later calls in hours 1 to 4 of
                // the same day return false.
                sp.edit().putBoolean(SHOULD_BIND_PHONE + (installHours / 24), false).apply();
                return first_one;
            }
            return false;
        }
        // At hour 0 of each day the plain prefix key is read, defaulting to false; nothing in this
        // class writes that key.
        return sp.getBoolean(SHOULD_BIND_PHONE, false);
    }

    public  static  Boolean isPayAndInvokeBindPhone(Context context){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);//获取年份
        int month=c.get(Calendar.MONTH)+1;//获取月份
        int day=c.get(Calendar.DATE);//获取日

        // Builds yyyyMMdd from the local calendar, padding to two digits; for example, month 3 and
        // day 5 append 0305.
        StringBuilder  time= new StringBuilder();
        time.append(year);
        time.append(String.format("%02d", month));
        time.append(String.format("%02d", day));

        SharedPreferences sp = context.getSharedPreferences(SP_USER_DATA_RECORD, Context.MODE_MULTI_PROCESS);
        //提示最多弹窗的次数
        int needShowTimes = 3;
        //已经提示的次数
        int times = sp.getInt(SHOULD_BIND_PHONE + "_isPayAndInvokeBindPhone", 0);
        // 同一天内第一次提示框
        boolean first_one = sp.getBoolean(SHOULD_BIND_PHONE+time.toString(),true);
        // Once three days have been counted, the method returns false without touching any flag.
        if (times < needShowTimes) {
            sp.edit().putBoolean(SHOULD_BIND_PHONE + time.toString(), false).apply();
            if(first_one){
                // The counter grows only on the first call of a new date, so it counts distinct
                // days shown rather than calls.
                sp.edit().putInt(SHOULD_BIND_PHONE + "_isPayAndInvokeBindPhone", ++times).apply();
            }
            return first_one;
        }
        return false;
    }
    /**
     * Integer division truncates; for example, 7,199,999 ms gives 1 hour.
     */
    private static int convertMillis2Hour (long time) {
        long hour = ((time / 1000) / 60 / 60);
        LogUtil.d("convertMillis2Hour:" + time);
        return  (int)hour;
    }

}
