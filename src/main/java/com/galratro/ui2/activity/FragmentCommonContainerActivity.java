/*
 * Hosts one of several account screens in a single activity, picking the fragment and the title
 * from the integer "type" intent extra. onCreate runs initView first so the title views exist
 * before initVariable fills them and swaps in the fragment, then initListener wires the back
 * arrow. The stored type also decides what leaving does: for 17 the back arrow logs out, for 14 it
 * calls onCertifyUser before closing, and for 15 and 17 the system back key does nothing.
 */
package com.galratro.ui2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragmentActivity;
import com.galratro.ui2.fragment.AccountRegisterFragment;
import com.galratro.ui2.fragment.BindPhoneFragment;
import com.galratro.ui2.fragment.CitizenCertificationFragment;
import com.galratro.ui2.fragment.FeedBackFragment;
import com.galratro.ui2.fragment.ForgetPwdFragment;
import com.galratro.ui2.fragment.LoginFragment;
import com.galratro.ui2.fragment.PhoneRegisterFragment;
import com.galratro.ui2.fragment.ProtocolFragment;

public class FragmentCommonContainerActivity extends BaseFragmentActivity {

	private ImageView btn_back;
	private TextView title;

	/**
	 * Screen code read from the intent in initVariable and kept so the back-arrow and back-key
	 * handlers can branch on it later.
	 */
	private int type ;

	private RelativeLayout rl_titlebar;
	private View split_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come before initVariable, because initVariable writes to title and hides
		// rl_titlebar and split_line.
		initView();
		initVariable();
		initListener();
	}

	@Override
	protected void initView() {
		setContentView(UIManager.getLayout(this,"zk_res2_activity_fragment_common_container"));

		title = (TextView) findViewById(UIManager.getID(this,"zk_res2_title"));
		btn_back = (ImageView) findViewById(UIManager.getID(this,"zk_res2_back"));
		rl_titlebar = (RelativeLayout) findViewById(UIManager.getID(this,"zk_res2_rl_titlebar"));
		split_line = findViewById(UIManager.getID(this,"zk_res2_split_line"));
	}

	@Override
	protected void initVariable() {
		// A missing extra gives 0, which falls to the default branch: no fragment is placed, yet
		// the empty transaction is still added to the back stack and committed.
		type = getIntent().getIntExtra("type",0);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		switch (type) {
		case 10:
			title.setText(UIManager.getString(this,"zk_res2_account_register"));
			fragmentTransaction.replace(UIManager.getID(this,"zk_container_layout_main_frame"), new AccountRegisterFragment());
			break;
		case 11:
			title.setText(UIManager.getString(this,"zk_res2_phone_register"));
			fragmentTransaction.replace(UIManager.getID(this,"zk_container_layout_main_frame"),new PhoneRegisterFragment());
			break;
		case 12:
			title.setText(UIManager.getString(this, "zk_res2_protocol_title"));
			fragmentTransaction.replace(UIManager.getID(this,"zk_container_layout_main_frame"), new ProtocolFragment());
			break;
		case 13:
			title.setText(UIManager.getString(this, "zk_res2_feedback"));
			fragmentTransaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"), new FeedBackFragment());
			break;
			case 14:
			title.setText(UIManager.getString(this, "zk_res2_bind_phone"));
			fragmentTransaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"), new BindPhoneFragment());
				break;
			case 15:
				// The login screen is shown without the title bar or its divider, so no title text
				// is set and the back arrow is not visible for this type.
				rl_titlebar.setVisibility(View.GONE);
				split_line.setVisibility(View.GONE);
				fragmentTransaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"), new LoginFragment());
				break;
			case 16:
				title.setText(UIManager.getString(this, "zk_res2_find_pwd"));
				fragmentTransaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"), new ForgetPwdFragment());
				break;
			case 17:
				title.setText(UIManager.getString(this, "zk_res2_certify_user"));
				fragmentTransaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"), new CitizenCertificationFragment());
				break;
		default:
			break;
		}
		// Added and committed after the switch, so every case, default included, ends with exactly
		// one unnamed back-stack entry.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	protected void initListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For 17 the SDK logout runs; for 14 the current user is passed to onCertifyUser
				// with null and true; every type then finishes the activity.
				if (type == 17) {
					UnionSDK.getInstance().logout(FragmentCommonContainerActivity.this);
				} else if (type == 14) {
					UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
					UnionSDK.getInstance().onCertifyUser(FragmentCommonContainerActivity.this, unionUserInfo, null, true);
				}
				FragmentCommonContainerActivity.this.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Types 15 and 17 swallow the back key entirely; any other type finishes the activity and
		// then lets the superclass handle the key.
		if (type != 15 && type != 17){
			finish();
			super.onBackPressed();
		}

	}

	@Override
	protected void onDestroy() {
		// 隐藏loading提示框
		UiUtil.hideProgressDialogOnUiThread(this);
		super.onDestroy();
	}
}
