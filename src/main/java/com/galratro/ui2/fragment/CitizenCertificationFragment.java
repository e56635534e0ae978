/*
 * Collects a real name and ID number for real-name verification and submits them to the account
 * service. Setup reads the access token and the game-supplied name and ID from the host Activity's
 * Intent. It shows those two values through formatted labels and builds one shared callback. A tap
 * on the confirm button checks that both inputs are non-empty, then sends them with the token
 * through AccountManager. Success reports the entered values to UnionSDK.sCertifyResultCallback
 * and closes the Activity, while failure shows the error and a tip.
 */
package com.galratro.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CitizenCertificationFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Set in onAttach and used for every resource lookup, toast and UI-thread post below;
     * onFailure casts it to Activity, so the host must be an Activity.
     */
    private Context mContext;

    //实名姓名、身份证号输入框
    private EditText certifyNameEtx,certifyIDEtx;

    //显示实名姓名、身份证号及错误提示的TextView
    private TextView certifyNameTv,certifyIDTv,certifyTipTv;

    //确定按钮
    private Button certifySureBtn;

    //当前视图
    private View currentView;

    //游戏的AccessToken
    private String accessToken;

    //由用户填写的实名信息
    private String inputID,inputName;

    //从Intent获取到的实名信息
    private String demoID,demoName;

    //实名服务
    private AccountManager mAccountManager;

    //实名结束回调
    private UnionCallBack finishCallBack;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name at runtime through UIManager, and the root is kept in
        // currentView because initVariable finds every child view from it.
        currentView = inflater.inflate(UIManager.getLayout(mContext,"zk_res2_fragment_certification"),container,false);
        return currentView;
    }

    @Override
    protected void initVariable() {
        //获取输入框
        certifyNameEtx = currentView.findViewById(UIManager.getID(mContext,"zk_res2_etx_certify_name"));
        certifyIDEtx = currentView.findViewById(UIManager.getID(mContext,"zk_res2_etx_certify_id"));

        //显示游戏传来的实名信息
        certifyNameTv = currentView.findViewById(UIManager.getID(mContext,"zk_res2_tv_certify_name"));
        certifyIDTv = currentView.findViewById(UIManager.getID(mContext,"zk_res2_tv_certify_id"));

        //确定按钮
        certifySureBtn= currentView.findViewById(UIManager.getID(mContext,"zk_res2_btn_certify_sure"));

        //错误提示Tv
        certifyTipTv = currentView.findViewById(UIManager.getID(mContext,"zk_res2_tv_certify_bottom_tip"));

        //实名服务
        mAccountManager = new AccountManager();

        //获取参数
        if(getActivity()!=null && getActivity().getIntent()!=null){
            // Any absent extra stays null, and accessToken is passed to the request as it is, null
            // included.
            accessToken = getActivity().getIntent().getStringExtra("access_token");
            demoName = getActivity().getIntent().getStringExtra("name");
            demoID = getActivity().getIntent().getStringExtra("idcard");
        }

        //实名结束的回调
        finishCallBack = new UnionCallBack() {
            // Runs once the account service accepts the data: a toast, then the game callback if
            // one is registered, then the host Activity is finished even when no callback is
            // registered or the JSON cannot be built.
            @Override
            public void onSuccess(Object obj) {
                //提示实名成功
                UiUtil.showShortToastOnUiThread(mContext,"实名成功～");
                //将信息回调给游戏
                if(UnionSDK.sCertifyResultCallback !=null){
                    JSONObject resultJsonObj = new JSONObject();
                   try {
                       //只有实名成功才会回调游戏,所以idcard和name返回前端填写的实名信息
                       resultJsonObj.put("idcard",inputID);
                       resultJsonObj.put("name",inputName);
                       if(UnionSDK.sCertifyResultCallback !=null){
                           UnionSDK.sCertifyResultCallback.onSuccess(resultJsonObj);
                       }

                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                }
                //实名成功后关闭主界面
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }

            //实名错误的回调
            @Override
            public void onFailure(String errorMsg) {
                //显示错误toast
                UiUtil.showShortToastOnUiThread(mContext,errorMsg);

                //显示错误提示
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    // The tip text is set inside runOnUiThread because views may only be changed
                    // on the UI thread; the toast above handles its own thread switch.
                    @Override
                    public void run() {
                        certifyTipTv.setText(getString(UIManager.getString(mContext, "zk_res2_certify_error_tip")));
                    }
                });
            }
        };
    }

    /**
     * Relies on initVariable having run, since it uses the TextViews and extras set there. Each
     * label's layout text serves as the format pattern and the game-supplied value fills its
     * specifier, e.g. a pattern "ID: %s" with demoID "123" shows "ID: 123".
     */
    @Override
    protected void initView() {
          //获取demo的实名信息
        String showCertifyID = String.format(certifyIDTv.getText().toString(),demoID);
        String showCertifyName = String.format(certifyNameTv.getText().toString(),demoName);
        //设置显示
        certifyIDTv.setText(showCertifyID);
        certifyNameTv.setText(showCertifyName);
    }

    @Override
    protected void initListener() {
        certifySureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id= v.getId();
        // Only the confirm button starts a request; any other id does nothing beyond
        // super.onClick.
        if(id== certifySureBtn.getId()){
            prepareRequestCertifyServer();
        }
    }

    /**
     * Captures the inputs into inputID and inputName before the request so onSuccess can return
     * them later; if either box is empty a toast is shown and nothing is sent. Whitespace-only
     * text counts as non-empty because TextUtils.isEmpty checks only for null or zero length.
     */
    private void prepareRequestCertifyServer() {
        //获取用户输入数据
        inputID =  certifyIDEtx.getText().toString();
        inputName =  certifyNameEtx.getText().toString();
        //判断非空
        if(!TextUtils.isEmpty(inputID)  && !TextUtils.isEmpty(inputName)){
            //调用实名服务
            requestCertifyServer(finishCallBack);
        }else{
            UiUtil.showShortToastOnUiThread(mContext,"输入内容不能为空");
        }

    }

    /**
     * Builds the request body under the keys name and idcard from the live EditText contents, then
     * hands it, the access token and the given callback to AccountManager.
     */
    private void requestCertifyServer(UnionCallBack finishCallBack) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("name",certifyNameEtx.getText().toString());
        map.put("idcard",certifyIDEtx.getText().toString());
        mAccountManager.getUserCertifyInfo(accessToken,map,finishCallBack);
    }
}
