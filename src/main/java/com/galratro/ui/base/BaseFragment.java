/*
 * Base fragment that forwards onAttach(Activity) to an onAttach(Context) hook and runs the
 * subclass init methods once the host activity is created.
 */
package com.galratro.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galratro.core.utils.UiUtil;

/**
 * Fragment 基类：视图创建后依次调用 initVariable -> initView -> initListener
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttach((Context) activity);
    }

    /**
     * 子类覆写以取得 Context（support-v4 r7 只回调 onAttach(Activity)）
     */
    public void onAttach(Context context) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These run after onCreateView, so subclasses can look up views in their inflated layout
        // here.
        initVariable();
        initView();
        initListener();
    }

    protected abstract void initVariable();

    protected abstract void initView();

    protected abstract void initListener();

    public void onClick(View v) {
        // Subclasses that call super first send every click through UiUtil.onClick with the host
        // activity.
        UiUtil.onClick(getActivity(), v);
    }
}
