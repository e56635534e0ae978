/*
 * Shows the logged-in user's account center. initView hides the content and calls getUserInfo,
 * which requests account details from the server. The callback fills the shared fields (phone
 * binding, real-name identity, VIP flag, user name, platform score, function list) and then hands
 * off to the UI thread, where initData builds the list adapter and reveals the content. Item taps
 * are routed by their title text to in-app screens or to a web view. The public setters change the
 * shared state on the UI thread and refresh the list so its status labels redraw.
 */
package com.galratro.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.squareup.picasso.Picasso;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UiFunctionBean;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserFunctionBean;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.GsonUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.view.MyListView;
import com.galratro.ui.activity.CommonWebviewActivity;
import com.galratro.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment {

    private TextView tv_user;
    private Button btn_account_sa;
    private ImageView iv_logo;
    private MyListView listView;
    private AccountItemAdapter adapter;
    /**
     * Read from the server and set to true by setBindPhoneData; decides whether tapping phone
     * binding opens the rebind flow and whether password recovery is allowed.
     */
    private boolean isBind = false;
    private boolean isReal = false;
    private boolean isShowPlatFormScore = false;
    /**
     * Filled only when the server reports a bound phone, so it stays empty otherwise.
     */
    private String phone = "";
    private String realname = "";
    private String idcard;
    private String user_name;
    private String normalPass;
    private View view;
    /**
     * Replaced by the server's list in the callback; initData passes the current reference to the
     * adapter, and item clicks index this same field by position.
     */
    private List<UserFunctionBean> mUserFunctionBeanList = new ArrayList<UserFunctionBean>();
    /**
     * Set in onAttach and cast to Activity throughout, so the host context must be an Activity.
     */
    protected Context mContext;
    private ScrollView scrollView;
    private ImageView zk_iv_vip_user;
    private RelativeLayout zk_rl_platform_score;
    private TextView zk_tv_value_platform_score;
    private ImageView zk_iv_platform_score_intro;
    /**
     * optInt yields 0 when the key is absent, so a missing score displays as 0.
     */
    private int platform_score;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because initView looks up every child through it,
        // so onCreateView must run first.
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_fragment_usercenter"),container,false
        );
        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        listView = (MyListView) view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_listView"));
        tv_user = (TextView) view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_user_name"));
        btn_account_sa = (Button) view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_sa"));
        iv_logo = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_user_image"));
        zk_iv_vip_user = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_iv_vip_user"));
        scrollView = (ScrollView) view.findViewById(UIManager.getID(mContext, "zk_scrollView1"));
        zk_tv_value_platform_score = (TextView) view.findViewById(UIManager.getID(mContext, "zk_tv_value_platform_score"));
        zk_rl_platform_score = (RelativeLayout) view.findViewById(UIManager.getID(mContext, "zk_rl_platform_score"));
        zk_iv_platform_score_intro = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_iv_platform_score_intro"));
        // Both stay hidden until initData runs; on request failure, or an early return in the
        // callback, they remain hidden.
        scrollView.setVisibility(View.GONE);
        btn_account_sa.setVisibility(View.GONE);
        getUserInfo();
    }

    private void getUserInfo() {

        final UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
        // Without a cached user no request is made, so the screen stays hidden and only a re-login
        // toast appears.
        if(unionUserInfo == null){
            UiUtil.showShortToast(mContext, "请重新登录");
            LogUtil.e("please re login.");
            return;
        }

        // Shown before the request; the success and failure paths both hide it.
        UiUtil.showProgressDialog(mContext);

        new AccountManager().getUserCenterInfo(unionUserInfo.getUnion_user_id(), unionUserInfo.getAccess_token(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                UiUtil.hideProgressDialog(mContext);
                try {
                    // optBoolean returns false for a missing or non-boolean key, so absent flags
                    // read as unbound and unverified.
                    isBind = jsonObject.optBoolean("is_bind_phone");
                    isReal = jsonObject.optBoolean("is_bind_identity");
                    if (isBind) {
                        phone = jsonObject.optString("phone");
                    }

                    if (isReal) {
                        // getJSONObject throws when identity is missing; the catch prints the
                        // trace and execution still reaches the UI update, with the later fields
                        // left at their previous values.
                        JSONObject identity = jsonObject.getJSONObject("identity");
                        realname = identity.optString("realname");
                        idcard = identity.optString("idcard");
                    }

                    boolean isVip = jsonObject.optBoolean("is_vip", false);
                    // Stored on the shared user object, which the UI-thread block reads to show
                    // the VIP badge.
                    unionUserInfo.setVip(isVip);

                    user_name = jsonObject.optString("user_name");
                    platform_score = jsonObject.optInt("platform_score");

                    // The ui sub-object is turned back into text and parsed into a bean by
                    // GsonUtil.
                    UiFunctionBean uiFunctionBean = GsonUtil.getJsonObject(String.valueOf(jsonObject.optJSONObject("ui")), UiFunctionBean.class);
                    // Returning here skips the UI-thread block, so the progress dialog is gone but
                    // the content never appears.
                    if(uiFunctionBean == null) return;
                    // Only the value 1 shows the score row; any other value hides it.
                    isShowPlatFormScore = uiFunctionBean.getShow_platform_score() == 1;

                    mUserFunctionBeanList.clear();
                    // The old list is cleared and then the field points at the bean's list.
                    mUserFunctionBeanList = uiFunctionBean.getIndex();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zk_iv_vip_user.setVisibility(unionUserInfo.isVip() ? View.VISIBLE : View.GONE);
                        zk_rl_platform_score.setVisibility(isShowPlatFormScore ? View.VISIBLE : View.GONE);
                        initData();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mContext);
                LogUtil.e(msg);
            }
        });
    }

    private void initData() {
        tv_user.setText("账号：" + user_name);
        zk_tv_value_platform_score.setText(String.valueOf(platform_score));

        adapter = new AccountItemAdapter(mContext, mUserFunctionBeanList);
        // Keeps the list from taking focus inside the surrounding scroll view.
        listView.setFocusable(false);
        listView.setAdapter(adapter);
        scrollView.setVisibility(View.VISIBLE);
        btn_account_sa.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mUserFunctionBeanList directly, which lines up with the adapter
                // because both use the same list.
                String title = mUserFunctionBeanList.get(position).getTitle();
                String url = mUserFunctionBeanList.get(position).getUrl();

                Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
                // Routing compares the exact title text from the server, so the displayed text
                // decides which screen opens.
                if (title.equals("修改密码")) {
                    intent.putExtra("type", "修改密码");
                    intent.putExtra("user_name", user_name);
                } else if (title.equals("手机绑定")) {
                    // An already bound phone goes to the rebind flow, and the return skips the
                    // shared startActivity below.
                    if (isBind) {
                        changeBind();
                        return;
                    } else {
                        intent.putExtra("type", "手机绑定");
                    }
                } else if (title.equals("实名认证")) {
                    intent.putExtra("user_name", user_name);
                    intent.putExtra("real_name", realname);
                    intent.putExtra("id_card", idcard);
                    intent.putExtra("type", "实名认证");
                } else if (title.equals("找回密码")) {
                    // Recovery needs a bound phone; without one the user gets a toast and nothing
                    // opens.
                    if (!isBind) {
                        UiUtil.showShortToastOnUiThread(mContext, "请先绑定手机");
                        return;
                    }
                    intent = new Intent(mContext, FindPwdActivity.class);
                    intent.putExtra("phone", phone);
                } else {
                    // Any other title must carry a URL; an empty or null one shows an error toast
                    // instead of opening a web view.
                    if (TextUtils.isEmpty(url)) {
                        UiUtil.showShortToastOnUiThread(mContext, "未知错误,请反馈客服");
                        return;
                    }
                    intent = new Intent(mContext, CommonWebviewActivity.class);
                    intent.putExtra("type_url", url);
                    intent.putExtra("ActivityType", title);
                }
                // The one launch point for every branch that did not return early.
                mContext.startActivity(intent);
            }
        });
        btn_account_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) mContext).finish();
                UnionSDK.getInstance().logout(mContext);
            }
        });

        zk_iv_platform_score_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intro icon and the score value both open the same score explanation web
                // view.
                new InvokeUi().invokeCommonWebview(mContext,"积分说明");
            }
        });

       zk_tv_value_platform_score.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               new InvokeUi().invokeCommonWebview(mContext,"积分说明");
           }
       });
    }

	/* 手机换绑 */

    public void changeBind() {
        // Passes the current user name and bound phone to the rebind screen.
        Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
        intent.putExtra("type", "换绑手机");
        intent.putExtra("user_name", user_name);
        intent.putExtra("tel", phone);
        mContext.startActivity(intent);
    }

    //手机绑定成功，更改状态
    public void setBindPhoneData(final String tel) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBind = true;
                phone = tel;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /* 修改密码成功，更改状态*/
    public void setNewPass(final String newPass) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /* 实名认证 */
    public void setRealNameData(final String real_name, final String idCard) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                realname = real_name;
                idcard = idCard;
                isReal = true;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds one row per function bean: its title, its icon, an arrow, and a status label that
     * depends on the title.
     */
    public class AccountItemAdapter extends BaseAdapter {

        private List<UserFunctionBean> userFunctionBeanList;
        private Context mActivity;

        public AccountItemAdapter(Context mActivity,
                                  List<UserFunctionBean> userFunctionBeanList) {
            this.mActivity = mActivity;
            this.userFunctionBeanList = userFunctionBeanList;
        }

        @Override
        public int getCount() {
            // Counts the list reference received in the constructor, not the fragment field as it
            // may later change.
            return userFunctionBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index rather than the bean; the click handler reads beans from
            // the fragment's list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and looks up children once per new row and caches them in the tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(
                        UIManager.getLayout(mActivity, "zk_lv_account_item"), parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView
                        .findViewById(UIManager.getID(mActivity,
                                "zk_float_btn_account_item_name"));
                viewHolder.bindPhone = (TextView) convertView
                        .findViewById(UIManager.getID(mActivity,
                                "zk_float_btn_account_item_bindPhone"));
                viewHolder.icon = (ImageView) convertView
                        .findViewById(UIManager.getID(mActivity,
                                "zk_float_btn_account_item_icon"));
                viewHolder.image = (ImageView) convertView
                        .findViewById(UIManager.getID(mActivity,
                                "zk_float_btn_account_item_image"));
                viewHolder.layout = (RelativeLayout) convertView
                        .findViewById(UIManager.getID(mActivity,
                                "zk_float_btn_account_item_layout"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String title = userFunctionBeanList.get(position).getTitle();
            // Status text comes from fragment state; for example, isBind true makes this row show
            // 已绑定, and false shows 未绑定.
            if (title.equals("手机绑定")) {
                viewHolder.bindPhone.setVisibility(View.VISIBLE);
                viewHolder.bindPhone.setText(isBind ? "已绑定" : "未绑定");
            } else if (title.equals("修改密码")) {
                viewHolder.bindPhone.setVisibility(View.VISIBLE);
                viewHolder.bindPhone.setText(!TextUtils.isEmpty(normalPass) ? "当前密码：" + normalPass : "");
            } else if (title.equals("实名认证")) {
                viewHolder.bindPhone.setVisibility(View.VISIBLE);
                viewHolder.bindPhone.setText(isReal ? "已认证" : "未认证");
            } else {
                // Recycled views may still show a label from an earlier status row, so other
                // titles hide it explicitly.
                viewHolder.bindPhone.setVisibility(View.GONE);
            }
            viewHolder.name.setText(userFunctionBeanList.get(position).getTitle());
            // Picasso loads the bean's icon URL into the row's icon view.
            Picasso.with(mActivity).load(userFunctionBeanList.get(position).getIcon()).into(viewHolder.icon);
            // The arrow drawable is resolved by name through UIManager using the fragment's
            // context.
            viewHolder.image.setImageResource(UIManager.getDrawable(mContext, "zk_arrow_icon"));
            return convertView;
        }

        /**
         * Caches a row's child views so they are found once per inflated view.
         */
        private class ViewHolder {
            public TextView name;
            public TextView bindPhone;
            public RelativeLayout layout;
            public ImageView image;
            public ImageView icon;
        }
    }
}
