/*
 * Shows the logged-in user's welfare screen: an account header, a VIP badge and an optional
 * platform score above a list of gift entries, each of which opens a web page. onCreate binds the
 * views, requests the user-center data, then wires the listeners. The request's success callback
 * fills fields that initData reads to build the list adapter and reveal the scroll view. After
 * initData, the adapter and the item click listener use the same list object, so a tap at a
 * position reads the entry drawn there.
 */
package com.galratro.ui.floatview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.squareup.picasso.Picasso;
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
import com.galratro.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WelfareActivity extends BaseActivity {
    private MyListView listView;
    private ImageView zk_iv_vip_user;
    private String user_name;
    private TextView mTvUser;   //账号/手机绑定信息
    private ImageView btn_back; //返回按钮
    private ScrollView scrollView;
    private AccountItemAdapter adapter;
    private TextView zk_tv_value_platform_score;
    private ImageView zk_iv_platform_score_intro;
    /**
     * Set from the server's show_platform_score value; only the value 1 makes the score row
     * visible.
     */
    private boolean isShowPlatFormScore = false;
    private RelativeLayout zk_rl_platform_score;
    /**
     * Filled with optInt, so a missing key shows 0.
     */
    private int platform_score;
    /**
     * Starts empty and is replaced by the gift list from the response. Until that happens, or if
     * the response has no usable ui object, the list view has no adapter and the scroll view stays
     * hidden.
     */
    private List<UserFunctionBean> mUserFunctionBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initVariable because its callback writes to them; listeners
        // come last and read the item list only when tapped.
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_activity_welfare"));
        btn_back = (ImageView) findViewById(UIManager.getID(this, "zk_float_btn_account_back"));
        mTvUser = (TextView) findViewById(UIManager.getID(this,
                "zk_float_btn_account_user_name"));
        zk_iv_vip_user = (ImageView) findViewById(UIManager.getID(this, "zk_iv_vip_user"));
        scrollView = (ScrollView) findViewById(UIManager.getID(this,"zk_scrollView1"));
        zk_tv_value_platform_score= (TextView) findViewById(UIManager.getID(this,"zk_tv_value_platform_score"));
        zk_iv_platform_score_intro=(ImageView)findViewById(UIManager.getID(this,"zk_iv_platform_score_intro"));
        zk_rl_platform_score= (RelativeLayout) findViewById(UIManager.getID(this,"zk_rl_platform_score"));
        // Stays hidden until initData runs, so a failed or incomplete response leaves the content
        // unshown.
        scrollView.setVisibility(View.GONE);
        listView
                = (MyListView) findViewById(UIManager.getID(this, "zk_float_btn_account_listView"));
    }

    @Override
    protected void initVariable() {
        final UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
        // Without a logged-in user there is no id or token to send, so the page shows a re-login
        // toast and closes before any request.
        if (unionUserInfo == null) {
            UiUtil.showShortToast(this, "请重新登录");
            LogUtil.e("please re login.");
            finish();
            return;
        }
        // Both callbacks hide this dialog, so every finished request clears it.
        UiUtil.showProgressDialog(this);

        new AccountManager().getUserCenterInfo(unionUserInfo.getUnion_user_id(), unionUserInfo.getAccess_token(), new UnionCallBack<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                UiUtil.hideProgressDialog(WelfareActivity.this);
                //服务端vip状态
                boolean isVip = jsonObject.optBoolean("is_vip", false);
                //设置本地vip状态
                unionUserInfo.setVip(isVip);
                user_name = jsonObject.optString("user_name");
                platform_score = jsonObject.optInt("platform_score");
                JSONObject uiJsonObject = jsonObject.optJSONObject("ui");
                // The ui object is turned into text with String.valueOf before parsing. If the
                // parser returns null, the callback stops here, before any view is touched, so the
                // VIP badge, score row and list keep their initial state.
                UiFunctionBean uiFunctionBean = GsonUtil.getJsonObject(String.valueOf(uiJsonObject), UiFunctionBean.class);
                if (uiFunctionBean == null) {
                    return;
                }
                isShowPlatFormScore = uiFunctionBean.getShow_platform_score() == 1;
                mUserFunctionBeanList.clear();
                // The old list is cleared and the field then points at the bean's gift list;
                // initData builds the adapter from this new list.
                mUserFunctionBeanList = uiFunctionBean.getGift();
                // View changes are posted with runOnUiThread so they run on the main thread
                // whichever thread delivers onSuccess. The visibility flags are applied before
                // initData fills the list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zk_iv_vip_user.setVisibility(unionUserInfo.isVip() ? View.VISIBLE : View.GONE);
                        //根据后台数据控制积分是否显示
                        zk_rl_platform_score.setVisibility(!isShowPlatFormScore ? View.GONE : View.VISIBLE);
                        initData();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // Failure only logs the message; the scroll view stays hidden and nothing is
                // retried.
                UiUtil.hideProgressDialog(WelfareActivity.this);
                LogUtil.e(msg);
            }
        });
    }

    private void initData() {
        // With user_name abc the header shows the account label followed by abc.
        mTvUser.setText(String.format("账号：%s", user_name));
        zk_tv_value_platform_score.setText(String.valueOf(platform_score));
        // Built from the current list field, so this must run after the response has replaced it.
        adapter = new AccountItemAdapter(this, mUserFunctionBeanList);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the same list the adapter drew. The entry's title goes along as
                // ActivityType and its url as type_url.
                String type = mUserFunctionBeanList.get(position).getTitle();
                String url = mUserFunctionBeanList.get(position).getUrl();
                Intent intent = new Intent(WelfareActivity.this, CommonWebviewActivity.class);
                // An entry with a null or empty url opens nothing and shows an error toast
                // instead.
                if (TextUtils.isEmpty(url)) {
                    UiUtil.showShortToastOnUiThread(WelfareActivity.this, "未知错误,请反馈客服");
                } else {
                    intent.putExtra("type_url", url);
                    intent.putExtra("ActivityType", type);
                    WelfareActivity.this.startActivity(intent);
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelfareActivity.this.finish();
            }
        });
        zk_iv_platform_score_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intro icon and the score value both open the same web page, keyed by the
                // score-explanation title.
                new InvokeUi().invokeCommonWebview(WelfareActivity.this, "积分说明");
            }
        });
        zk_tv_value_platform_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvokeUi().invokeCommonWebview(WelfareActivity.this, "积分说明");
            }
        });

    }

    /**
     * Draws one row per gift entry, reusing row views through a ViewHolder stored in each view's
     * tag.
     */
    public class AccountItemAdapter extends BaseAdapter {
        private Context mContext;
        private List<UserFunctionBean> userFunctionBeanList;

        public AccountItemAdapter(Context context,
                                  List<UserFunctionBean> userFunctionBeanList) {
            this.mContext = context;
            this.userFunctionBeanList = userFunctionBeanList;
        }

        @Override
        public int getCount() {
            // Counts the list given at construction; a later reassignment of the activity's field
            // does not change what is drawn.
            return userFunctionBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entry; the click listener reads entries from
            // the activity's list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated and its child views looked up once. Recycled rows take their
            // holder from the tag and skip the lookups.
            if (convertView == null) {
                convertView
                        = LayoutInflater.from(mContext).inflate(
                        UIManager.getLayout(mContext, "zk_lv_account_item"), parent,
                        false);
                viewHolder = new ViewHolder();
                viewHolder.name
                        = (TextView) convertView.findViewById(UIManager.getID(
                        mContext, "zk_float_btn_account_item_name"));
                viewHolder.bindPhone
                        = (TextView) convertView.findViewById(UIManager.getID(
                        mContext, "zk_float_btn_account_item_bindPhone"));
                viewHolder.icon
                        = (ImageView) convertView.findViewById(UIManager.getID(
                        mContext, "zk_float_btn_account_item_icon"));
                viewHolder.image
                        = (ImageView) convertView.findViewById(UIManager.getID(
                        mContext, "zk_float_btn_account_item_image"));
                viewHolder.layout = (RelativeLayout) convertView
                        .findViewById(UIManager.getID(mContext,
                                "zk_float_btn_account_item_layout"));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each row shows the entry's title, its icon loaded by Picasso from the entry's icon
            // value, and a fixed arrow drawable.
            viewHolder.name.setText(userFunctionBeanList.get(position).getTitle());

            Picasso.with(mContext)
                    .load(userFunctionBeanList.get(position).getIcon())
                    .into(viewHolder.icon);
            viewHolder.image.setImageResource(
                    UIManager.getDrawable(mContext, "zk_arrow_icon"));
            return convertView;
        }

        /**
         * Caches a row's child views so getView need not look them up again when the row is
         * reused.
         */
        private class ViewHolder {
            public TextView name;
            public TextView bindPhone;
            public ImageView icon;
            public ImageView image;
            public RelativeLayout layout;
        }

    }
}
