/*
 * Runs a payment as two server round trips around an external pay page. pay posts the order to the
 * create-order endpoint; on success it stores the order locally, keeps it and its callback in
 * mPayInfo and mUnionCallBack, and opens the returned pay URL on the UI thread. uploadPay, called
 * on return, takes and clears that pair, asks the order-status endpoint about every stored order
 * plus the current one, deletes the paid ones and reports on the current one. Success can only be
 * reported if pay has succeeded before uploadPay runs.
 */
package com.galratro.core.server.pay;

import android.app.Activity;
import android.content.Intent;

import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.db.OrderDao;
import com.galratro.core.httpServer.AccountHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付：向服务端下单（支付宝 10 / 微信 20），订单存入本地订单库，打开下单返回的支付页；
 * 回到支付界面后向服务端查询订单状态，已支付回调成功并移出订单库，未支付回调失败
 */
public class PayManager {

    private static final String URL_PAY = "https://napi.gamesdk.example/pay/v1.0/";
    private static final String URL_CREATE_ORDER = URL_PAY + "create_order";
    private static final String URL_ORDER_STATUS = URL_PAY + "order_status";

    /**
     * Created on the first getInstance call; the second null check inside the lock stops two
     * racing threads from each constructing an instance.
     */
    private static PayManager sInstance;

    /** 当前订单（下单成功后）与它的支付回调 */
    private PayInfo mPayInfo;
    private UnionCallBack mUnionCallBack;

    public static PayManager getInstance() {
        if (sInstance == null) {
            synchronized (PayManager.class) {
                if (sInstance == null) {
                    sInstance = new PayManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 下单并打开支付页
     *
     * @param payType 10 支付宝，20 微信
     */
    public void pay(final Activity activity, final PayInfo payInfo, int payType, final UnionCallBack unionCallBack) {
        // UserManager never hands back null, so before login this reads the token and id of an
        // empty user info.
        UnionUserInfo userInfo = getUnionUserInfo();
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", userInfo.getAccess_token());
        params.put("user_id", userInfo.getUnion_user_id());
        // payType is forwarded as given; it is not checked against 10 or 20 here.
        params.put("pay_type", payType);
        params.put("out_trade_no", payInfo.getOut_trade_no());
        params.put("total_charge", payInfo.getTotal_charge());
        params.put("currency_code", payInfo.getCurrency_code());
        params.put("product_id", payInfo.getProduct_id());
        params.put("product_name", payInfo.getProduct_name());
        params.put("product_desc", payInfo.getProduct_desc());
        params.put("product_amount", payInfo.getProduct_amount());
        params.put("rate", payInfo.getRate());
        params.put("role_id", payInfo.getRole_id());
        params.put("role_name", payInfo.getRole_name());
        params.put("server_id", payInfo.getServer_id());
        params.put("extend", payInfo.getExtend());
        params.put("union_extend", payInfo.getUnion_extend());
        params.put("async_callback_url", payInfo.getAsync_callback_url());

        // Shown before the request and hidden in both callbacks, so every outcome closes the
        // dialog.
        UiUtil.showProgressDialog(activity);
        AccountHttpHelper.getInstance().post(URL_CREATE_ORDER, ServiceInfo.putClientInfoAndSign(params), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                UiUtil.hideProgressDialogOnUiThread(activity);
                // The server's order number is written into the caller's PayInfo, so the same
                // object is the one stored locally and later matched in uploadPay.
                payInfo.setOrder_no(data.optString("order_no"));
                // Overwritten only on success; a failed order leaves any earlier pending pair in
                // place.
                mPayInfo = payInfo;
                mUnionCallBack = unionCallBack;
                // 订单存入本地，回来后查询并补报
                OrderDao.getInstance(activity).add(payInfo);
                // An absent pay_url reads as an empty string, which is still passed to
                // invokePayRedirect.
                final String payUrl = data.optString("pay_url");
                LogUtil.d("PayManager order " + payInfo.getOrder_no() + " pay_url = " + payUrl);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new UiAction().invokePayRedirect(activity, payUrl);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // Only the message is shown on this path; unionCallBack is not invoked.
                UiUtil.hideProgressDialogOnUiThread(activity);
                UiUtil.showShortToastOnUiThread(activity, msg);
            }
        });
    }

    /**
     * 从支付页回来：向服务端查询本地订单的状态。已支付的移出订单库，未支付的记一次查询（三次后丢弃）；
     * 当前订单已支付回调成功，否则回调失败
     */
    public void uploadPay(final Activity activity) {
        // Taking and clearing the pair before the request means a second uploadPay call finds no
        // current order and cannot report it again.
        final PayInfo current = mPayInfo;
        // With no pending callback it falls back to UnionSDK.sPayInnerCallback; if that is null
        // too, no result is reported.
        final UnionCallBack callBack = mUnionCallBack != null ? mUnionCallBack : UnionSDK.sPayInnerCallback;
        mPayInfo = null;
        mUnionCallBack = null;

        final OrderDao orderDao = OrderDao.getInstance(activity);
        // Example: stored orders A and B with current C give A,B,C; if the current order is B the
        // list stays A,B, so the current order is queried once even when it was never stored.
        List<String> orderNos = orderDao.findAllOrderNo();
        if (current != null && !orderNos.contains(current.getOrder_no())) {
            orderNos.add(current.getOrder_no());
        }
        // Nothing to query, so failure is reported at once and no request is sent.
        if (orderNos.isEmpty()) {
            if (callBack != null) {
                callBack.onFailure("支付未完成");
            }
            return;
        }

        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", getUnionUserInfo().getAccess_token());
        // Order numbers are joined with commas into a single parameter.
        params.put("order_no", UiUtil.list2String(orderNos));
        AccountHttpHelper.getInstance().post(URL_ORDER_STATUS, ServiceInfo.putClientInfoAndSign(params), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                List<String> paid = new ArrayList<>();
                JSONArray orders = data.optJSONArray("orders");
                // A missing orders array leaves paid empty, so the current order is reported as
                // not completed.
                for (int i = 0; orders != null && i < orders.length(); i++) {
                    JSONObject order = orders.optJSONObject(i);
                    // Only pay_status 1 counts as paid; a missing status reads as 0.
                    if (order != null && order.optInt("pay_status") == 1) {
                        paid.add(order.optString("order_no"));
                    }
                }
                orderDao.update();
                orderDao.delete(paid);
                if (callBack == null) {
                    return;
                }
                // Success needs a current order whose number is among the paid ones; other orders
                // found paid are only removed locally.
                if (current != null && paid.contains(current.getOrder_no())) {
                    callBack.onSuccess(null);
                } else {
                    callBack.onFailure("支付未完成");
                }
            }

            @Override
            public void onFailure(String msg) {
                // The local order store is left untouched here, so every stored order is queried
                // again next time.
                if (callBack != null) {
                    callBack.onFailure(msg);
                }
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 支付结果以服务端订单状态为准（uploadPay），这里只记录
        LogUtil.d("PayManager onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

    /** 当前订单，供支付页 JS 读取 */
    public Object getPaymentInfo() {
        // Null before a successful pay and again once uploadPay has taken the order.
        return mPayInfo;
    }

    public UnionUserInfo getUnionUserInfo() {
        // Never null, since UserManager replaces a null user with an empty one.
        return UserManager.getInstance().getUserInfo();
    }
}
