/*
 * A login container with three radio tabs (one-key, account, phone) that shows one fragment at a
 * time inside a single frame by hiding the previous one. onCreate reads the register type, then
 * initVariable builds the stored user, the views and the fragments before initView picks the
 * starting fragment from the "FragmentType" extra (6 to 9) or, when it is 0, from whether a stored
 * password exists; onNewIntent repeats that choice for a reused instance. switchFragment is the
 * only place fragments are added or shown, tracking the visible one in curFragment, and
 * adapterRadioBtn redraws the tab icons to match. Login results pass through
 * loginResponseUnionCallBack, which forwards them to the SDK's inner login callback and closes the
 * activity.
 */
package com.galratro.ui2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;
import com.galratro.ui.base.BaseFragmentActivity;
import com.galratro.ui2.fragment.AccountLoginFragment;
import com.galratro.ui2.fragment.OneKeyRegisterFragment;
import com.galratro.ui2.fragment.OnekeyLoginFragment;
import com.galratro.ui2.fragment.PhoneLoginFragment;
import com.galratro.ui2.fragment.PhoneRegister2Fragment;

import java.io.File;
import java.io.FileOutputStream;

public class FragmentContainerActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private FragmentManager fragmentManager;
	private BaseFragment oneKeyRegisterFragment;
	private BaseFragment phoneRegisterFragment;
	private AccountLoginFragment accountLoginFragment;
	private PhoneLoginFragment phoneLoginFragment;
	private OnekeyLoginFragment onekeyLoginFragment;
	private UnionCallBack<LoginResponse> mUnionCallBack;
	/**
	 * Static flag shared by every instance; loginResponseUnionCallBack resets it to false after a
	 * successful login.
	 */
	public static boolean isOneKeyRegister = false;
	private RadioButton accountLoginTabRbtn;
	private RadioButton phoneLoginTabRbtn;
	private RadioGroup tabGroup;
	private RadioButton oneKeyLoginTabRbtn;
	private UserInfo mUserInfo;
	public static final String USER_INFO = "user_info";
	/**
	 * True when the SDK register type is "phone"; the one-key tab is then relabelled and opens
	 * PhoneRegister2Fragment instead of the one-key fragments.
	 */
	private Boolean isregisterPhone;
	/**
	 * Fragment now on screen; switchFragment hides it before showing another and does nothing when
	 * asked for the same one.
	 */
	private Fragment curFragment;

	private LinearLayout llContainerFragment ;

	/**
	 * The window's android.R.id.content root, hidden on pause and shown again on resume.
	 */
	private View content;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("FragmentContainerActivity >>>>>>>>>>>>>>>>>>>>>>>onCreate");
		super.onCreate(savedInstanceState);
		setContentView(UIManager.getLayout(this,"zk_res2_activity_container_fragment"));
	    // Must be set before initVariable, which creates phoneRegisterFragment only when this is
	    // true.
	    isregisterPhone = SdkInfo.getInstance().getRegisterType().equals("phone");


		// initVariable runs before initView because it looks up the tab views and creates the
		// fragments that initView checks and switches to.
		initVariable();
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		content.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		content.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initView() {
		// 0 means no explicit target; 6 is one-key login, 7 one-key register, 8 account login, 9
		// phone login, and any other nonzero value checks no tab and shows no fragment.
		int fragmentType = getIntent().getIntExtra("FragmentType", 0);
		//如果从Activity那传进来的
		if (fragmentType != 0) {
			switch (fragmentType) {
				case 6:
					tabGroup.check(oneKeyLoginTabRbtn.getId());
					switchFragment(onekeyLoginFragment);
					break;
				case 7:
					//一键登录注册界面
					tabGroup.check(oneKeyLoginTabRbtn.getId());
					switchFragment(oneKeyRegisterFragment);
					break;
				case 8:
					//跳转账号登陆
					tabGroup.check(accountLoginTabRbtn.getId());
					switchFragment(accountLoginFragment);
					break;
				case 9:
					//跳转电话号码登陆
					tabGroup.check(phoneLoginTabRbtn.getId());
					switchFragment(phoneLoginFragment);
					break;
		}
		} else {
			//主动进入该界面
			tabGroup.check(oneKeyLoginTabRbtn.getId());
			if (!isregisterPhone) {
				// An empty password, the default initVariable sets when nothing is stored, means
				// no earlier login, so the register fragment is shown.
				if (mUserInfo.getPassword().isEmpty()) {
					//没有登陆过账号,必须要进入注册界面
					switchFragment(oneKeyRegisterFragment);
				} else {
					switchFragment(onekeyLoginFragment);
				}
			} else {
				switchFragment(phoneRegisterFragment);
			}
		}
		// Tab icons follow the same type; 0 highlights the one-key tab just as 6 and 7 do.
		adapterRadioBtn(fragmentType);
	}

	/**
	 * 切换 Fragment
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment){
		// isDestroyed exists only from API 17, so older devices skip this guard.
		if (Build.VERSION.SDK_INT >= 17) {
			if (isDestroyed()) {
				return;
			}
		}
		if (curFragment != fragment) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (curFragment != null) {
				fragmentTransaction.hide(curFragment);
			}
			// The first display adds the fragment with commitAllowingStateLoss, so the commit is
			// not rejected after state has been saved; later displays only show it with a normal
			// commit.
			if (!fragment.isAdded()) {
				fragmentTransaction.add(
						UIManager.getID(this,"zk_res2_flyt_fragment_container"), fragment).commitAllowingStateLoss();
			} else {
				fragmentTransaction.show(fragment).commit();
			}
			curFragment = fragment;
		}
	}

	@Override
	protected void initVariable() {
		// Keeps the SDK's static inner login callback, which loginResponseUnionCallBack forwards
		// to.
		mUnionCallBack = UnionSDK.sLoginInnerCallback;
		mUserInfo = (UserInfo) getIntent().getSerializableExtra(USER_INFO);
		//没有账号的情况做处理
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
			mUserInfo.setPassword("");
			UserDao userDao = UserDao.getInstance(getApplicationContext());
			String cur = userDao.findPassword("cur");
			if (!cur.isEmpty()) {
				mUserInfo.setUserAccount(cur);
				mUserInfo.setPassword(userDao.findPassword(cur));
			}
		}
		content = findViewById(android.R.id.content);
		tabGroup = (RadioGroup) findViewById(UIManager.getID(this,"zk_res2_group_tab"));
		oneKeyLoginTabRbtn = (RadioButton) findViewById(UIManager.getID(this,"zk_res2_rbtn_tab_one_key_login"));
		accountLoginTabRbtn = (RadioButton) findViewById(UIManager.getID(this,"zk_res2_rbtn_tab_account_login"));
		phoneLoginTabRbtn = (RadioButton) findViewById(UIManager.getID(this,"zk_res2_rbtn_tab_phone_login"));
		llContainerFragment = (LinearLayout) findViewById(UIManager.getID(this, "zk_res2_ll_container_fragment"));
		if (isregisterPhone) {
			oneKeyLoginTabRbtn.setText(UIManager.getString(this,"zk_res2_phone_register"));
			//创建相应的手机登录注册fragment等
			phoneRegisterFragment = new PhoneRegister2Fragment();
		}

		fragmentManager = getSupportFragmentManager();

		oneKeyRegisterFragment = new OneKeyRegisterFragment();
		onekeyLoginFragment = new OnekeyLoginFragment();
		accountLoginFragment = new AccountLoginFragment();
		phoneLoginFragment = new PhoneLoginFragment();

		// Turns the remember-password preference on each time this screen is set up.
		PreferenceUtil.putBoolean(getApplicationContext(), "is_remember_password", true);
	}

	@Override
	protected void initListener() {
		oneKeyLoginTabRbtn.setOnClickListener(this);
		accountLoginTabRbtn.setOnClickListener(this);
		phoneLoginTabRbtn.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Checking the clicked id fires onCheckedChanged, which hides the soft keyboard.
		tabGroup.check(id);
		if (id == phoneLoginTabRbtn.getId()) {
			adapterRadioBtn(9);
			switchFragment(phoneLoginFragment);
			// An account typed on the one-key login screen is carried over to the phone login
			// screen and then cleared from the one-key screen.
			if (!onekeyLoginFragment.getUserAccount().isEmpty()) {
				phoneLoginFragment.setAccount(onekeyLoginFragment.getUserAccount());
				onekeyLoginFragment.setUserAccount("");
			}
		} else if (id == accountLoginTabRbtn.getId()) {
			adapterRadioBtn(8);
			switchFragment(accountLoginFragment);
		} else if (id == oneKeyLoginTabRbtn.getId()) {
			// 0 selects the one-key icon set, the same as types 6 and 7.
			adapterRadioBtn(0);
			if (!isregisterPhone) {
				if (mUserInfo.getPassword().isEmpty()) {
					//没有登陆过账号,必须要进入注册界面
					switchFragment(oneKeyRegisterFragment);
				} else {
					switchFragment(onekeyLoginFragment);
				}
			} else {
				switchFragment(phoneRegisterFragment);
			}
		}
	}

	public RadioButton getLoginTabRbtn() {
		return accountLoginTabRbtn;
	}

	/**
	 * Returns the forwarding callback rather than the SDK's own, so a success also closes this
	 * activity.
	 */
	public UnionCallBack<LoginResponse> getUnionCallBack() {
		return loginResponseUnionCallBack;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//隐藏 键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(group.getWindowToken(), 0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d(this.getComponentName()+" onNewIntent");
		super.onNewIntent(intent);
		// The default here is -1, not 0 as in initView: an intent without the extra leaves the
		// screen unchanged, while an explicit 0 reruns the default choice.
		int fragmentType = intent.getIntExtra("FragmentType", -1);
		if (fragmentType == -1) {
			return;
		}
		if (fragmentType != 0) {
			switch (fragmentType) {
			case 6:
				tabGroup.check(oneKeyLoginTabRbtn.getId());
				switchFragment(onekeyLoginFragment);
				break;
			case 7:
				//一键登录注册界面
				tabGroup.check(oneKeyLoginTabRbtn.getId());
				switchFragment(oneKeyRegisterFragment);
				break;
			case 8:
				//跳转账号登陆
				tabGroup.check(accountLoginTabRbtn.getId());
				switchFragment(accountLoginFragment);
				// Only type 8 reads an "account" extra, used to prefill the account login
				// fragment.
				String account = intent.getStringExtra("account");//传递账号
				accountLoginFragment.setAccount(account);
				break;
			case 9:
				//跳转电话号码登陆
				tabGroup.check(phoneLoginTabRbtn.getId());
				switchFragment(phoneLoginFragment);
				break;
			}
		} else {
			//主动进入该界面
			tabGroup.check(oneKeyLoginTabRbtn.getId());
			// Same choice as initView in a different order: phone registration wins first, then an
			// empty stored password selects registration.
			if (isregisterPhone) {
				switchFragment(phoneRegisterFragment);
			} else if (mUserInfo.getPassword().isEmpty()) {
				//没有登陆过账号,必须要进入注册界面
				switchFragment(oneKeyRegisterFragment);
			} else {
				switchFragment(onekeyLoginFragment);
			}
		}
		adapterRadioBtn(fragmentType);
	}

	/**
	 * 框架收到登录通知的回调
	 */

	private UnionCallBack<LoginResponse> loginResponseUnionCallBack=new UnionCallBack<LoginResponse>() {
		@Override
		public void onSuccess(LoginResponse response) {
			// The SDK callback is told first, then the activity finishes and the one-key register
			// flag is reset.
			mUnionCallBack.onSuccess(response);
			new AccountManager();
			UserInfo userInfo = new UserInfo();
			userInfo.setUserAccount(response.getUnionUserAccount());
			finish();
			if (isOneKeyRegister) {
				isOneKeyRegister = false;
			}
		}
		@Override
		public void onFailure(String msg) {
			mUnionCallBack.onFailure(msg);
		}
	};

	/***
	 * 禁用返回键
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.d("FragmentContainerActivity: " + requestCode + "-----" + resultCode + "-----" + data);
		// RESULT_OK with request code 10 or 11 closes this screen; other codes and results that
		// are not OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 10:
					finish();
					break;
				case 11:
					finish();
					break;
				default:
					break;
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d("FragmentContainerActivity >>>>>>>>>>>>>>>>>>>>>>>onDestroy");
	}

	/**
	 * 根据当前界面类型切换标签的图标
	 */

	private void adapterRadioBtn (int type){
		// 0, 6 and 7 highlight the one-key tab, 8 the account tab, 9 the phone tab; any other
		// value leaves the icons unchanged.
		switch (type){
			case 0:
			case 6:
			case 7:
				setRadioBtnCompoundDrawable(oneKeyLoginTabRbtn,"zk_res2_rbtn_quick_checked",false);
				setRadioBtnCompoundDrawable(accountLoginTabRbtn,"zk_res2_rbtn_account_normal",false);
				setRadioBtnCompoundDrawable(phoneLoginTabRbtn,"zk_res2_rbtn_phone_normal",true);
				break;
			case 8:
				setRadioBtnCompoundDrawable(oneKeyLoginTabRbtn,"zk_res2_rbtn_quick_normal",false);
				setRadioBtnCompoundDrawable(accountLoginTabRbtn,"zk_res2_rbtn_account_checked",false);
				setRadioBtnCompoundDrawable(phoneLoginTabRbtn,"zk_res2_rbtn_phone_normal",true);
				break;
			case 9:
				setRadioBtnCompoundDrawable(oneKeyLoginTabRbtn,"zk_res2_rbtn_quick_normal",false);
				setRadioBtnCompoundDrawable(accountLoginTabRbtn,"zk_res2_rbtn_account_normal",false);
				setRadioBtnCompoundDrawable(phoneLoginTabRbtn,"zk_res2_rbtn_phone_checked",true);
				break;
			default:
				break;
		}
	}

	/**
	 * 为radiobtn绑定相应的drawable
	 * @param rbtn 要处理的radioBtn
	 * @param id Drawable的ID
	 */
	private void setRadioBtnCompoundDrawable(RadioButton rbtn,String id,boolean isPhone){
		// The string is a drawable resource name resolved through UIManager before loading.
		Drawable drawableLeft = getResources().getDrawable(UIManager.getDrawable(this,id));
		if (!isPhone) {
			// Every icon is 18dp tall; the phone icon, the only call passing true, is 12.56dp wide
			// instead of 18dp.
			drawableLeft.setBounds(0, 0, UiUtil.dp2px(this,18), UiUtil.dp2px(this,18));
		} else {
			drawableLeft.setBounds(0, 0, UiUtil.dp2px(this,12.56f), UiUtil.dp2px(this, 18));
		}
		// The drawable goes in the top slot, placing the icon above the tab label.
		rbtn.setCompoundDrawables(null,drawableLeft,null, null);
	}


	/**
	 * Renders llContainerFragment into "<account>.png" in the app's internal files directory, but
	 * only when external storage reports MEDIA_MOUNTED; returns false otherwise.
	 */
	public boolean saveAccountPicture(String account) {
		//判断是否有sd卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = null;      //保存的文件
			// The directory comes from getFilesDir even though the check above looks at external
			// storage state.
			String filepath = getFilesDir() + "/";
			file = new File(filepath, account + ".png");     //保存的文件
			File dirs = new File(filepath);
			if (!dirs.exists()) {
				dirs.mkdirs();
			}
			//获得根目录的视图

			View view = llContainerFragment;

			//缓存建立
			view.setDrawingCacheEnabled(true);
			//创建缓存
			view.buildDrawingCache();
			//通过缓存来获得Bitmap图片
			Bitmap newb = view.getDrawingCache();
			//获得文件的输出流
			try (FileOutputStream out = new FileOutputStream(file)) {
				//利用compress函数把图片保存为png格式
				boolean isSuccess = newb.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				// Returns whatever compress reported; for PNG the quality value 90 is ignored
				// because the format is lossless, and any exception while writing yields false.
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

}
