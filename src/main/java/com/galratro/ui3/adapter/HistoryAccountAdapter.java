/*
 * Supplies a list view with previously used accounts, read once from the local user store when the
 * adapter is built and sorted so the most recent login comes first. Each row gets an icon and a
 * display name chosen from the account string (phone-login marker, wechat, or neither), plus the
 * login time filled into the row's own text template. Showing a phone-login row also writes the
 * phone number and login token back into that UserInfo, so the list from getUserInfos carries
 * those fields for rows that have been shown.
 */
package com.galratro.ui3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.ValidatorUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HistoryAccountAdapter extends BaseAdapter {

    /**
     * Shared by every row to format the stored login time; it is used only in getView.
     */
    DateFormat mdateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final Context mContext;
    private List<UserInfo> userInfos;
    private final Drawable phone;
    private final Drawable wechat;

    public HistoryAccountAdapter(Context mContext) {
        this.mContext = mContext;
        userInfos = UserDao.getInstance(mContext).findAllByTimeOrder();
        // Sorts newest first: Long.compare(o2, o1) puts a login at time 2000 ahead of one at 1000.
        // The list is not read again later, so newer logins show up only in a new adapter.
        Collections.sort(userInfos, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                // 按登录时间倒序
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });
        phone = mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_redpackage_phone"));
        wechat = mContext.getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_redpackage_wechat"));
    }

    /**
     * Returns the same list the rows are drawn from, so index i matches row position i, including
     * any fields getView has filled in.
     */
    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so every view below is bound again on each call and a reused row
        // never keeps another account's icon, name or time.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zk_new_main_account_history_item"), null);
        }

        ImageView iv_icon = (ImageView) convertView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_icon"));//用户图标

        TextView userName = (TextView) convertView.findViewById(UIManager.getID(mContext, "zk_new_main_tv_history_account_name"));//用户名

        TextView time = (TextView) convertView.findViewById(UIManager.getID(mContext, "zk_new_main_tv_history_account_time"));//用户登录时间

        String userAccount = userInfos.get(position).getUserAccount();

        // Phone accounts are stored as marker:number. The part after the first colon becomes both
        // telNum and the masked name, and the stored password is reused as the login token. A
        // marker with no colon makes split(":")[1] throw ArrayIndexOutOfBoundsException.
        if (userAccount.contains("手机登录")) {
            iv_icon.setImageDrawable(phone);
            userInfos.get(position).setTelNum(userAccount.split(":")[1]);
            userInfos.get(position).setLoginToken(userInfos.get(position).getPassword());
            userName.setText(ValidatorUtil.ellipsesTel(userAccount.split(":")[1]));
        } else if (userAccount.contains("wechat")) {
            iv_icon.setImageDrawable(wechat);
            // WeChat rows show a nickname read from preferences under the account string plus
            // "nick_name", e.g. key "wx123nick_name" for account "wx123".
            userName.setText(PreferenceUtil.getString(mContext, userAccount + "nick_name"));
        } else {
            iv_icon.setImageDrawable(null);
            userName.setText(userAccount);
        }

        // Runs after the branch above, so an account that is a bare phone number without the
        // marker replaces the plain name with its masked form.
        if (ValidatorUtil.validatePhoneNum(userAccount)) {
            userName.setText(ValidatorUtil.ellipsesTel(userAccount));
        }

        // The layout's initial text is a format template. It is kept in the tag on first bind
        // because setText below overwrites it, and a recycled row must format from the template,
        // not from the previous row's time.
        if (time.getTag() == null) {
            time.setTag(time.getText().toString());
        }
        time.setText(String.format((String) time.getTag(), mdateFormat.format(new Date(userInfos.get(position).getTime()))));
        return convertView;
    }
}
