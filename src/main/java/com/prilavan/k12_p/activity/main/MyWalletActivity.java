/*
 * Shows the parent's bean balance and a three-column grid of recharge packages, then starts a
 * recharge through WeChat or Alipay for the chosen package. onResume calls loadBalance, and
 * BalanceCallback fills the balance texts and builds a WalletItemAdapter over the returned
 * packages. While binding the row at selectedIndex, the adapter's convert copies that package's
 * fee, bean count and bonus into price, beans and giveAwayCount. submitRecharge sends those fields
 * with payStyle, and PayResultCallback hands the first returned order to payWithWechat or
 * payWithAlipay. The Alipay result comes back from a worker thread through payHandler, so the
 * recharge button depends on the selected row having been bound at least once.
 */
package com.prilavan.k12_p.activity.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.bean.MyWalletData;
import com.prilavan.k12_p.bean.MyWalletItemBean;
import com.prilavan.k12_p.bean.PayResult;
import com.prilavan.k12_p.bean.PayResultData;
import com.prilavan.k12_p.bean.PayReusltBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.xrecycleview.XRecyclerView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.RecyclerItemClickHelper;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Grid clicks from WalletItemAdapter are delivered back to this activity's onItemClick, which
 * moves the selection.
 */
public class MyWalletActivity extends BaseBussActivity implements RecyclerItemClickHelper.ItemClickListener {

    private XRecyclerView recyclerView;
    private WalletItemAdapter itemAdapter;
    private TextView balanceText;
    private TextView giveBdText;
    private List<MyWalletItemBean> walletItems;

    private Button rechargeButton;

    /**
     * Zero-based index into walletItems of the chosen package. Starting at 0 means the first
     * package is treated as selected as soon as the grid is bound, before any click.
     */
    private int selectedIndex = 0;

    @Override
    public void initLayout() {
        super.initLayout();
        setTitleVisible(true);
        setDataToastVisible(false);
        setContentView(R.layout.activity_my_wallet);
    }


    /**
     * Shown by the recharge button and dismissed by both callbacks, whether a response with a body
     * arrives or the call fails.
     */
    private Dialog loadingDialog;

    @Override
    public void initViews() {
        super.initViews();
        loadingDialog = CommonUtils.createTaskDialog(this, "");
        balanceText = (TextView) findViewById(R.id.my_wallet_tv_bd_balance);
        giveBdText = (TextView) findViewById(R.id.my_wallet_tv_give_bd);
        recyclerView = (XRecyclerView) findViewById(R.id.my_wallet_tv_xrv_list);

        alipayLayout = (RelativeLayout) findViewById(R.id.zfb_rll);
        wechatLayout = (RelativeLayout) findViewById(R.id.wx_rll);
        alipayImage = (ImageView) findViewById(R.id.zfb_img);
        wechatImage = (ImageView) findViewById(R.id.wx_img);
        rechargeButton = (Button) findViewById(R.id.my_wallet_btn_recharge);
    }


    private RelativeLayout alipayLayout;
    private RelativeLayout wechatLayout;
    private ImageView alipayImage;
    private ImageView wechatImage;

    /**
     * These three fields are written only by WalletItemAdapter.convert for the selected row, and
     * they are read by submitRecharge.
     */
    private String price;
    private int beans;
    private int giveAwayCount;
    /**
     * 3 selects the WeChat branch and 4 the Alipay branch in PayResultCallback, and the same value
     * is sent to the server as "payStyle". The two payment-row click listeners set it, so WeChat
     * is used until the Alipay row is tapped.
     */
    private int payStyle = 3;

    /**
     * Both values are read from the launching intent. A non-empty afterType adds both to the
     * recharge request, and "1" or "2" also chooses the result code set in onBackPressed.
     */
    private String afterType = "";
    private String afterBody = "";

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleCenterText.setText("");

        afterType = getIntent().getStringExtra("afterType");
        afterBody = getIntent().getStringExtra("afterBody");

        // The whole package list arrives in one response, so paging and pull-to-refresh are
        // switched off and items are laid out three per row.
        GridLayoutManager manager = new GridLayoutManager(MobSDK.getContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        // Each payment row sets payStyle and swaps the two indicator images, so only one channel
        // is drawn as chosen.
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payStyle = 3;
                wechatImage.setImageResource(R.drawable.general_select_btn);
                alipayImage.setImageResource(R.drawable.general_notselected_btn);
            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payStyle = 4;
                wechatImage.setImageResource(R.drawable.general_notselected_btn);
                alipayImage.setImageResource(R.drawable.general_select_btn);
            }
        });

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request is sent; PayResultCallback dismisses it.
                loadingDialog.show();
                submitRecharge();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The balance and package list are fetched again on every resume, which includes coming
        // back from a payment app.
        loadBalance();
    }


    /**
     * The user id is sent as a string. The single response carries both the balance figures and
     * the list of recharge packages.
     */
    public void loadBalance() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", "" + parentInfo.getUsersid());
        apiClient.create(AccountApi.class).selectAllBeanRules(map).enqueue(new BalanceCallback());
    }

    /**
     * Only rtnCode 10000 is handled; any other code leaves the views and adapter unchanged.
     */
    private class BalanceCallback extends CommonCallBack<MyWalletData> {

        @Override
        public void onresponse(Call<MyWalletData> call, Response<MyWalletData> response) {
            if (response == null || response.body() == null) {
                return;
            }

            MyWalletData walletData = response.body();
            loadingDialog.dismiss();

            if (walletData != null) {
                switch (walletData.getRtnCode()) {
                    case 10000:
                        balanceText.setText(StringUtils.isEmpty(walletData.getRemainbean()) ? "" : walletData.getRemainbean() + "");
                        // The bonus text stays blank when the value is empty or exactly "0". For
                        // example, "0" shows nothing and "20" shows 20.
                        giveBdText.setText(StringUtils.isEmpty(walletData.getRemainGiveAwayBean()) ? "" : "0".equals(walletData.getRemainGiveAwayBean()) ? "" : "" + walletData.getRemainGiveAwayBean() + "");

                        walletItems = walletData.getRtnData();
                        // A fresh adapter is built on every successful load. An empty package list
                        // keeps whatever adapter was set before.
                        if (CommonUtils.isNotEmpty(walletItems)) {
                            itemAdapter = new WalletItemAdapter(activity, R.layout.my_wallet_item, walletItems);
                            recyclerView.setAdapter(itemAdapter);
                            itemAdapter.setOnItemClickListener(MyWalletActivity.this);
                        }
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<MyWalletData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "");
        }
    }

    /**
     * beannum is the base beans plus the bonus. For example, a package of 100 beans with plus 20
     * sends beannum 120 and giveAwayCount 20. userType is always 2.
     */
    public void submitRecharge() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", "" + parentInfo.getUsersid());
        map.put("price", price);
        map.put("beannum", beans + giveAwayCount);
        map.put("giveAwayCount", giveAwayCount);
        // The device id is looked up twice; a null id is sent as an empty string.
        map.put("terminalId", AppUtil.getDeviceId(activity) == null ? "" : AppUtil.getDeviceId(activity));
        map.put("userUA", "");
        map.put("payStyle", payStyle);
        map.put("userType", 2);

        // The follow-up pair is sent only when afterType is non-empty, so a plain recharge omits
        // both keys.
        if (!StringUtils.isEmpty(afterType)) {

            map.put("afterType", afterType);
            map.put("afterBody", afterBody);
        }

        Log.e("", new Gson().toJson(map));

        apiClient.create(AccountApi.class).payBean(map).enqueue(new PayResultCallback());
    }

    /**
     * Only rtnCode 10000 is acted on. Only the first order in rtnData is used, and an empty list
     * shows a toast and stops.
     */
    private class PayResultCallback extends CommonCallBack<PayResultData> {

        @Override
        public void onresponse(Call<PayResultData> call, Response<PayResultData> response) {
            if (response == null || response.body() == null) {
                return;
            }
            PayResultData payResultData = response.body();
            loadingDialog.dismiss();
            if (payResultData != null) {
                switch (payResultData.getRtnCode()) {
                    case 10000://请求成功
                        if (payResultData.getRtnData() != null) {
                            List<PayReusltBean> datas = payResultData.getRtnData();
                            if (datas == null || datas.size() <= 0) {
                                CommonUtils.showShortToast(activity, "");
                                return;
                            }

                            PayReusltBean rtnData = datas.get(0);
                            if (rtnData != null) {
                                // Nothing is launched unless the order carries an app id. The
                                // shared static Constants.PAY_SUCCESS_TYPE_VALUE is set to 4
                                // before either channel starts, and a payStyle other than 3 or 4
                                // does nothing.
                                if (!StringUtils.isEmpty(rtnData.getAppid())) {
                                    Constants.PAY_SUCCESS_TYPE_VALUE = 4;
                                    switch (payStyle) {
                                        case 3://微信支付
                                            // WeChat is called only when it is installed and
                                            // supports the API; otherwise a toast is shown.
                                            if (checkWxAvailable(rtnData.getAppid())) {
                                                payWithWechat(rtnData);
                                            } else {
                                                CommonUtils.showShortToast(MyWalletActivity.this, "");
                                            }
                                            break;
                                        case 4://支付宝支付
                                            payWithAlipay(rtnData);
                                            break;
                                    }
                                }
                            } else {
                                CommonUtils.showShortToast(activity, "");
                            }
                        }
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<PayResultData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "");
        }
    }


    /**
     * Adapter positions are one higher than list indexes, so position 1 selects walletItems[0] and
     * position 0 is ignored. notifyDataSetChanged rebinds every row, which recolours the grid and
     * lets convert refresh price, beans and giveAwayCount from the newly selected package.
     */
    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        if (CommonUtils.isNotEmpty(walletItems)) {
            if (position - 1 < 0) {
                return;
            }
            selectedIndex = position - 1;
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    public class WalletItemAdapter extends BaseRecyclerAdapter<MyWalletItemBean> {

        public WalletItemAdapter(Context mContext, int mItemResId, List<MyWalletItemBean> mData) {
            super(mContext, mItemResId, mData);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, MyWalletItemBean item, int position) {
            // This uses the same offset of one as onItemClick. Only the matching row writes the
            // recharge fields, so they always hold the package most recently bound as selected.
            if (position - 1 == selectedIndex && item != null) {

                price = item.getFee();
                beans = item.getBeans();
                giveAwayCount = item.getPlus();

                holder.setBackgroundRes(R.id.my_wallet_item_ll_bg, R.drawable.bg_item_select);
                holder.setTextColorRes(R.id.my_wallet_item_tv_sign, R.color.color_13d761);
                holder.setTextColorRes(R.id.my_wallet_item_tv_money, R.color.color_13d761);
                holder.setTextColorRes(R.id.my_wallet_item_tv_bd, R.color.color_13d761);

            } else {
                holder.setBackgroundRes(R.id.my_wallet_item_ll_bg, R.drawable.bg_item_notselect);
                holder.setTextColorRes(R.id.my_wallet_item_tv_sign, R.color.black);
                holder.setTextColorRes(R.id.my_wallet_item_tv_money, R.color.black);
                holder.setTextColorRes(R.id.my_wallet_item_tv_bd, R.color.color_black_666666);
            }

            holder.setText(R.id.my_wallet_item_tv_money, item.getFee());

            int plus = item.getPlus();
            String bdString = "";

            // A zero bonus hides the promotion icon and shows the beans alone. Otherwise the label
            // is "beans+plus", for example 100 and 20 gives "100+20".
            if (plus == 0) {//没有优惠
                holder.setVisible(R.id.my_wallet_item_iv_cu, false);
                bdString = item.getBeans() + "";
            } else {
                holder.setVisible(R.id.my_wallet_item_iv_cu, true);
                bdString = item.getBeans() + "+" + plus;
            }

            holder.setText(R.id.my_wallet_item_tv_bd, bdString + "");

        }
    }

    /**
     * The server's app id is registered first. The method returns true only when WeChat is
     * installed and also reports support for the API.
     */
    private boolean checkWxAvailable(String appID) {
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(MyWalletActivity.this, null);
        mWxApi.registerApp(appID);
        return mWxApi.isWXAppInstalled() && mWxApi.isWXAppSupportAPI();
    }

    /**
     * 微信支付调用
     */
    public void payWithWechat(PayReusltBean reusltBean) {
        IWXAPI api = WXAPIFactory.createWXAPI(this.activity, null);
        WXAPIFactory.createWXAPI(MyWalletActivity.this, reusltBean.getAppid(), false);
        api.registerApp(reusltBean.getAppid());
        // The app id is kept in storage under "wechat_app_id" through CommonUtils.putString.
        CommonUtils.putString(MyWalletActivity.this, "wechat_app_id", reusltBean.getAppid());
        // Every request field except the fixed package value "Sign=WXPay" comes straight from the
        // server's order data.
        PayReq req = new PayReq();
        req.appId = reusltBean.getAppid();
        req.partnerId = reusltBean.getPartnerid();
        req.prepayId = reusltBean.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = reusltBean.getNoncestr();
        req.timeStamp = reusltBean.getTimestamp();
        req.sign = reusltBean.getSign();
        // An exception from sendReq is only printed; the user sees no message and the loading
        // dialog is already gone.
        try {
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //*****************************************pay by ali********************************************************

    private static final int SDK_PAY_FLAG = 1;


    /**
     * 支付宝支付调用
     */
    public void payWithAlipay(PayReusltBean rtnData) {
        // For Alipay, the server's sign field is passed to payV2 as the complete order string.
        if (TextUtils.isEmpty(rtnData.getAppid())) {
            CommonUtils.showShortToast(this, "");
            return;
        }

        final String orderInfo = rtnData.getSign();
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
        // posted to payHandler so the toast is shown on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MyWalletActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Only SDK_PAY_FLAG messages are handled. Any resultStatus other than "9000" is logged and
     * gets the failure toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        CommonUtils.showShortToast(MyWalletActivity.this, "");
                    } else {
                        Log.i("", "" + resultInfo);
                        CommonUtils.showShortToast(MyWalletActivity.this, "");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //*****************************************pay by ali********************************************************

    @Override
    public void onBackPressed() {
        // afterType "1" returns result code 1 and "2" returns 2. Any other value finishes without
        // setting a result here.
        if ("1".equals(afterType)) {
            setResult(1, new Intent());
        } else if ("2".equals(afterType)) {
            setResult(2, new Intent());
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(-1, new Intent());
    }
}
