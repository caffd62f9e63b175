/*
 * Lets a parent pick a school service, choose how to pay for it, and then either subscribe through
 * a phone-bill verification code or create an order and hand it to the WeChat or Alipay SDK.
 * loadSchoolServices fetches the list, and showSchoolServices fills the horizontal type strip and
 * applies one service. applySchoolService, applySalesItem and applySalesPrice then set the shared
 * fields price, payCount, payMode, giveType and giveCount, which createOrder later sends to the
 * server. Order callbacks show confirm dialogs that start payment or swap in a price returned by
 * the server. Each resume, and each completed payment or phone subscription, reloads module
 * permission flags into preferences.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.activity.sub.club.UserWebActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.BussinessGiveBean;
import com.prilavan.k12_p.bean.ModuleBean;
import com.prilavan.k12_p.bean.ModuleData;
import com.prilavan.k12_p.bean.PayResult;
import com.prilavan.k12_p.bean.PayResultData;
import com.prilavan.k12_p.bean.PayReusltBean;
import com.prilavan.k12_p.bean.SalesListBean;
import com.prilavan.k12_p.bean.SchoolServiceBean;
import com.prilavan.k12_p.bean.SchoolServiceData;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.NoScrollListView;
import com.prilavan.k12_p.component.xrecycleview.CustomLinearLayoutManager;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.RecyclerItemClickHelper;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.EventBus;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.PhoneCode;
import com.prilavan.k12_p.util.StringUtils;
import com.prilavan.k12_p.util.TokenUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Most UI branching depends on the service fields sfSP and sfFSP and on the server's payType, so
 * these fields are rewritten together whenever a service is applied.
 */
public class OpenBussinessActivity extends BaseBussActivity {

    private Dialog loadingDialog;//加载框

    //  Head
    private TextView lookSpecialText;
    private RecyclerView typeRecycler;
    //  Pay
    private LinearLayout payTypeLayout;
    private TextView schoolYearText;
    private TextView dateText;
    private TextView moneyText;

    private NoScrollListView salesListView;

    private LinearLayout telephoneBillLayout;
    private TextView phonePriceText;

    private LinearLayout giveLayout;
    private RecyclerView giveRecycler;

    private LinearLayout payLayout;
    private RelativeLayout wxLayout;
    private ImageView wxImage;
    private RelativeLayout zfbLayout;
    private ImageView zfbImage;

    private Button openButton;

    private TextView agreementText;

    /**
     * Starts as the "serviceID" intent extra (0 when absent) and is used to pick the initial
     * service. applySchoolService then overwrites it with the applied service's id, and that id is
     * the one sent in createOrder.
     */
    private int serviceId;

    /**
     * Second way to match the initial service. A non-empty name equal to a service's type name
     * selects that service even when the id differs.
     */
    private String bussinessTypeName = "";
    private List<SchoolServiceBean> schoolServiceList;//开通列表
    /**
     * Index into schoolServiceList of the highlighted service. The adapter's convert compares
     * positions against it, so it must be updated before notifyDataSetChanged.
     */
    private int selectedServiceIndex = 0;
    private SchoolServiceAdapter serviceAdapter;//开通列表适配器


    //sales
    private List<SalesListBean> salesList;
    private SalesItemAdapter salesAdapter;

    private List<BussinessGiveBean> giveList;

    /**
     * Per-service status flags copied from the applied bean and compared only against "0" and "1".
     * "0" and "0" enables opening. sfSP "1" disables the online path with a fixed label. Any other
     * combination is treated as already opened on the phone-bill path.
     */
    private String sfSP = "";
    private String sfFSP = "";
    private String solutionId = "";//服务方案id
    private String spId = "";

    //  pay
    private double price;//金额
    /**
     * Number of periods bought. It is reset to 1 when a service or the plain pay option is chosen,
     * and overwritten by a sales item's sales time.
     */
    private int payCount = 1;//此次购买的期数
    private String payMode = "";//付费模式
    /**
     * Read by handlePayBeans to pick the SDK. Only 3 and 4 launch anything; any other value
     * silently does nothing.
     */
    private int payStyle = 3;//3 微信支付，4 支付宝支付
    /**
     * Highlighted row of the sales list. It is set to -1 when phone-bill payment is chosen, and
     * because getView highlights only the row whose index matches, no row is highlighted then.
     */
    private int selectedSalesIndex = 0;

    /**
     * The pattern always shows two decimals. Whole prices are formatted separately as integers, so
     * 30.0 shows as "30" and 12.5 as "12.50".
     */
    private DecimalFormat priceFormat;//价格显示格式

    private Dialog payDialog;//支付结果窗口

    private String giveType = "";
    private String giveCount = "";

    /**
     * Set when a phone subscription is submitted. Only the failure paths of OpenPhoneCallBack
     * clear it; the 10000 branch leaves it true.
     */
    private boolean submitting = false;//提交中

    /**
     * The bean last passed to applySchoolService. showGiveList reads its give ratios, so it must
     * be set before that method runs.
     */
    private SchoolServiceBean selectedService;

    /**
     * When empty, the open button shows the verification-code dialog instead of creating an order.
     * Every selection change resets it to empty.
     */
    private String boundPhone = "";
    /**
     * Chooses how a price returned by the server is applied. When true it goes into the selected
     * sales bean; when false it goes into moneyText and the give list.
     */
    private boolean hasSalesList = false;
    private String productName = "";

    @Override
    public void initLayout() {
        // The content view is set here, so findViewById calls in initViews only succeed after this
        // method has run.
        super.initLayout();
        setContentView(R.layout.activity_open_bussiness);
        // activity is the base-class context used by adapters, dialogs and SDK calls throughout
        // this class.
        activity = this;
        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void bindListeners() {
        // Every listener below dereferences view fields filled in initViews, so initViews must
        // already have run or these calls throw on null.
        super.bindListeners();
        lookSpecialText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看服务方案
                String urlCode = "sys_token=" + loginToken
                        + "" + student.getSchoolID() + "_"
                        + parentInfo.getUsersid() + "_3_" + student.getStudentID();
                // solutionId comes from the applied service. The link is shown only when
                // solutionId is non-empty, so the id is never blank here.
                String url = Constants.DEBUG_URL_WEB + "pages/solution/solutionDetails?id=" + solutionId + "&token=" + TokenUtil.encode(urlCode) + "&app=jz";
                Intent intent = new Intent(activity, MainCollegeActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
        payTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //选择付费的方式
                boundPhone = "";
                // Choosing the plain pay option resets the period count but keeps the price
                // already set by applySchoolService.
                payCount = 1;
                payTypeLayout.setBackgroundResource(R.drawable.bg_item_select);
                telephoneBillLayout.setBackgroundResource(R.drawable.bg_item_notselect);
                // Same three-way rule used in applySchoolService and the sales-item clicks:
                // "0"/"0" enables, sfSP "1" disables with a label, anything else enables.
                if ("0".equals(sfSP) && "0".equals(sfFSP)) {
                    openButton.setText("");
                    openButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                    openButton.setEnabled(true);
                } else if ("1".equals(sfSP)) {
                    openButton.setText("已开通移动话费连续包月");
                    openButton.setBackgroundResource(R.drawable.btn_item_grey);
                    openButton.setEnabled(false);
                } else {
                    openButton.setText("");
                    openButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                    openButton.setEnabled(true);
                }
                // Online payment needs both the gift section and the WeChat/Alipay selector
                // visible; the phone-bill handler hides both.
                giveLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.VISIBLE);
            }
        });
        telephoneBillLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //选择话费支付的方式
                boundPhone = "";
                // With a sales list, clearing the index and refreshing drops the row highlight.
                // Without one, the plain pay layout is dimmed instead.
                if (salesList != null && salesList.size() > 0) {
                    selectedSalesIndex = -1;
                    salesAdapter.notifyDataSetChanged();
                } else {
                    payTypeLayout.setBackgroundResource(R.drawable.bg_item_notselect);
                }
                // On the phone-bill path, only "0"/"0" leaves the button usable. Any other flag
                // combination disables it.
                if ("0".equals(sfSP) && "0".equals(sfFSP)) {
                    openButton.setText("");
                    openButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                    openButton.setEnabled(true);
                } else {
                    openButton.setText("");
                    openButton.setBackgroundResource(R.drawable.btn_item_grey);
                    openButton.setEnabled(false);
                }
                telephoneBillLayout.setBackgroundResource(R.drawable.bg_item_select);
                giveLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
            }
        });
        wxLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //选择微信支付
                payStyle = 3;
                wxImage.setImageResource(R.drawable.general_select_btn);
                zfbImage.setImageResource(R.drawable.general_notselected_btn);
            }
        });
        zfbLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //选择支付宝支付
                payStyle = 4;
                wxImage.setImageResource(R.drawable.general_notselected_btn);
                zfbImage.setImageResource(R.drawable.general_select_btn);
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //点击开通
                if ("".equals(boundPhone)) {
                    showPhoneDialog();
                } else {
                    createOrder();
                }
            }
        });
        agreementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //服务协议
                Intent intent = new Intent();
                intent.setClass(activity, UserWebActivity.class);
                intent.putExtra("webType", "bussinessAgree");
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        // The loading dialog is shared by every request in this screen, and each callback
        // dismisses it on both success and failure.
        loadingDialog = CommonUtils.createLoadingDialog(this, "");
        lookSpecialText = (TextView) findViewById(R.id.open_bussiness_tv_look_special);
        // type
        typeRecycler = (RecyclerView) findViewById(R.id.open_bussiness_rv_type_list);
        // type pay
        payTypeLayout = (LinearLayout) findViewById(R.id.open_bussiness_ll_bussiness_pay_type);
        schoolYearText = (TextView) findViewById(R.id.open_bussiness_tv_school_year);
        dateText = (TextView) findViewById(R.id.open_bussiness_tv_date);
        moneyText = (TextView) findViewById(R.id.open_bussiness_tv_money);

        salesListView = (NoScrollListView) findViewById(R.id.open_bussiness_nslv_list);

        telephoneBillLayout = (LinearLayout) findViewById(R.id.open_bussiness_ll_telephone_bill);
        phonePriceText = (TextView) findViewById(R.id.open_bussiness_tv_phone_price);
        // give list
        giveLayout = (LinearLayout) findViewById(R.id.open_bussiness_ll_give);
        giveRecycler = (RecyclerView) findViewById(R.id.open_bussiness_rv_give_list);
        // pay
        payLayout = (LinearLayout) findViewById(R.id.open_bussiness_ll_pay);
        wxLayout = (RelativeLayout) findViewById(R.id.open_bussiness_wx_rll);
        wxImage = (ImageView) findViewById(R.id.open_bussiness_wx_img);
        zfbLayout = (RelativeLayout) findViewById(R.id.open_bussiness_zfb_rll);
        zfbImage = (ImageView) findViewById(R.id.open_bussiness_zfb_img);
        // open
        openButton = (Button) findViewById(R.id.open_bussiness_btn_open);
        agreementText = (TextView) findViewById(R.id.open_bussiness_tv_agreement);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // Runs after initViews, because it configures typeRecycler and giveRecycler and then
        // starts the first request.
        titleCenterText.setText("");
        // The '#' digits are optional and "0.00" forces one integer digit and two decimals, so 0.5
        // formats as "0.50".
        priceFormat = new DecimalFormat("######0.00");
        // Default 0 means no id is requested, and matching then falls back to bussinessTypeName.
        serviceId = getIntent().getIntExtra("serviceID", 0);
        bussinessTypeName = getIntent().getStringExtra("bussinessTypeName");

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeRecycler.setLayoutManager(linearLayoutManager);

        // Two-column gift grid. Returning false from canScrollVertically stops the grid from
        // scrolling on its own.
        GridLayoutManager man = new GridLayoutManager(activity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        giveRecycler.setLayoutManager(man);

        // The services are loaded once per creation, while module flags are reloaded on each
        // resume.
        loadSchoolServices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches permission flags every time the screen returns to the foreground. The first
        // resume therefore overlaps with loadSchoolServices on the same loading dialog.
        loadModuleConfig();
    }

    //加载服务列表
    public void loadSchoolServices() {
        // Shown here and dismissed in both SchoolServiceCallBack branches.
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());
        params.put("schoolid", student.getSchoolID());
        apiClient.create(AccountApi.class).selectSchoolServiceList(params)
                .enqueue(new SchoolServiceCallBack());
    }

    //查询服务列表的回调
    private class SchoolServiceCallBack extends CommonCallBack<SchoolServiceData> {

        @Override
        public void onresponse(Call<SchoolServiceData> call, Response<SchoolServiceData> response) {
            loadingDialog.dismiss();
            if (response == null ||
                    response.body() == null) return;

            SchoolServiceData data = response.body();
            if (data == null) return;

            switch (data.getRtnCode()) {
                case 10000:
                    showSchoolServices(data.getRtnData());
                    break;

                default:

                    break;
            }
        }

        @Override
        public void onfailure(Call<SchoolServiceData> call, Throwable t) {
            loadingDialog.dismiss();
        }
    }

    //显示服务列表
    private void showSchoolServices(List<SchoolServiceBean> services) {
        // A null list becomes empty, so the loop and the adapter never see null.
        schoolServiceList = services == null ? new ArrayList<SchoolServiceBean>() : services;


        // The loop does not stop at a match, so the last matching service wins. With matches at
        // positions 0 and 2, index 2 is selected. With no match, the index keeps its earlier
        // value, which is 0 on first load.
        for (int i = 0; i < schoolServiceList.size(); i++) {
            SchoolServiceBean bean = schoolServiceList.get(i);
            int serverId = bean.getServiceID();
            String typeName = bean.getTypeName();

            //筛选出当前要开通服务的项目
            if (serviceId == serverId) {
                selectedServiceIndex = i;
            } else {
                if (!StringUtils.isEmpty(bussinessTypeName) && bussinessTypeName.equals(typeName)) {
                    selectedServiceIndex = i;
                }
            }
        }

        serviceAdapter = new SchoolServiceAdapter(activity, R.layout.item_bussiness_type, schoolServiceList);
        typeRecycler.setAdapter(serviceAdapter);
        // Scrolls the strip so the preselected service is on screen.
        typeRecycler.scrollToPosition(selectedServiceIndex);

        serviceAdapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                // Updated before notifyDataSetChanged so convert repaints the new position green
                // and the rest grey.
                selectedServiceIndex = position;
                serviceAdapter.notifyDataSetChanged();

                SchoolServiceBean bean = schoolServiceList.get(position);

                applySchoolService(bean);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        // An empty service list leaves every payment section in its layout default and applies
        // nothing.
        if (schoolServiceList != null && schoolServiceList.size() > 0) {
            applySchoolService(schoolServiceList.get(selectedServiceIndex));
        }
    }

    //显示服务类型及开通状态的 Adapter
    public class SchoolServiceAdapter extends BaseRecyclerAdapter<SchoolServiceBean> {
        public SchoolServiceAdapter(Context context, int layoutId, List<SchoolServiceBean> list) {
            super(context, layoutId, list);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, SchoolServiceBean item, int position) {
            // The null check only guards the highlight choice. item.getTypeName() below still
            // assumes a non-null item.
            if (position == selectedServiceIndex && item != null) {
                holder.setBackgroundRes(R.id.item_bussiness_type_ll_bg, R.drawable.btn_item_green_4);
                holder.setTextColorRes(R.id.item_bussiness_type_tv_type, R.color.white);
                holder.setTextColorRes(R.id.item_bussiness_type_tv_openState, R.color.white);
            } else {
                holder.setBackgroundRes(R.id.item_bussiness_type_ll_bg, R.drawable.btn_item_grey_4);
                holder.setTextColorRes(R.id.item_bussiness_type_tv_type, R.color.black);
                holder.setTextColorRes(R.id.item_bussiness_type_tv_openState, R.color.color_black_666666);
            }
            holder.setText(R.id.item_bussiness_type_tv_type, item.getTypeName());
            String sfsp = item.getSfSP();
            String sffsp = item.getSfFSP();

            // Either flag equal to "1" marks the service as opened in the tab's state text.
            if ("1".equals(sfsp) || "1".equals(sffsp)) {
                holder.setText(R.id.item_bussiness_type_tv_openState, "");
            } else {
                holder.setText(R.id.item_bussiness_type_tv_openState, "");
            }
        }
    }

    //应用选中的服务
    private void applySchoolService(SchoolServiceBean bean) {
        selectedService = bean;
        // Selection starts at the first sales item, and the gift choice and period count return to
        // defaults before the branches below may overwrite them.
        selectedSalesIndex = 0;
        giveType = "";
        giveCount = "";
        payCount = 1;

        sfSP = bean.getSfSP();
        sfFSP = bean.getSfFSP();
        productName = bean.getTypeName();//服务名称
        serviceId = bean.getServiceID();

        spId = bean.getSpId();
        payMode = bean.getPayMode();
        solutionId = bean.getSolutionId();
        // The solution link is hidden when no solution id exists, so the click handler never
        // builds a URL with an empty id.
        if (StringUtils.isEmpty(solutionId)) {
            lookSpecialText.setVisibility(View.GONE);
        } else {
            lookSpecialText.setVisibility(View.VISIBLE);
            lookSpecialText.setText("" + bean.getTypeName() + "");
        }

        String payType = bean.getPayType();

        // Phone-bill-only service: the online pay layout, plan rows and gifts are hidden, and only
        // the phone price box is shown, already selected.
        if ("0".equals(payType)) {//话费支付

            boundPhone = "";
            payLayout.setVisibility(View.GONE);
            telephoneBillLayout.setVisibility(View.VISIBLE);
            telephoneBillLayout.setBackgroundResource(R.drawable.bg_item_select);
            payTypeLayout.setVisibility(View.GONE);
            salesListView.setVisibility(View.GONE);
            giveLayout.setVisibility(View.GONE);

            phonePriceText.setText(bean.getSpPrice());

            // Only a service with both flags "0" can be opened here; otherwise the button is
            // greyed and disabled.
            if ("0".equals(sfSP) && "0".equals(sfFSP)) {
                openButton.setText("");
                openButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                openButton.setEnabled(true);
            } else {
                openButton.setText("");
                openButton.setBackgroundResource(R.drawable.btn_item_grey);
                openButton.setEnabled(false);
            }

        } else {

            boundPhone = "";
            payLayout.setVisibility(View.VISIBLE);
            // Switching services always resets the payment method to WeChat and its radio image.
            payStyle = 3;
            wxImage.setImageResource(R.drawable.general_select_btn);
            zfbImage.setImageResource(R.drawable.general_notselected_btn);

            if ("0".equals(sfSP) && "0".equals(sfFSP)) {
                openButton.setText("");
                openButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                openButton.setEnabled(true);
            } else if ("1".equals(sfSP)) {
                openButton.setText("已开通移动话费连续包月");
                openButton.setBackgroundResource(R.drawable.btn_item_grey);
                openButton.setEnabled(false);
            } else {
                openButton.setText("");
                openButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                openButton.setEnabled(true);
            }

            if ("1".equals(payType)) {//不显示话费支付
                telephoneBillLayout.setVisibility(View.GONE);
            } else if ("2".equals(payType)) {//两种支付方式
                telephoneBillLayout.setVisibility(View.VISIBLE);
                // When both methods are offered, the phone-bill box starts unselected, so online
                // payment is the default.
                telephoneBillLayout.setBackgroundResource(R.drawable.bg_item_notselect);
                phonePriceText.setText(bean.getSpPrice());
            }

            salesList = bean.getSalesList();

            // A non-empty sales list replaces the single pay row with a list of plans. The first
            // plan is applied immediately through applySalesItem.
            if (salesList != null && salesList.size() > 0) {
                hasSalesList = true;
                payTypeLayout.setVisibility(View.GONE);
                salesListView.setVisibility(View.VISIBLE);
                // The "salesList" tag makes each row show the odds label.
                salesAdapter = new SalesItemAdapter("salesList", salesList);
                salesListView.setAdapter(salesAdapter);

                salesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        //点击选择

                        boundPhone = "";
                        payLayout.setVisibility(View.VISIBLE);
                        if ("0".equals(sfSP) && "0".equals(sfFSP)) {
                            openButton.setText("");
                            openButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                            openButton.setEnabled(true);
                        } else if ("1".equals(sfSP)) {
                            openButton.setText("已开通移动话费连续包月");
                            openButton.setBackgroundResource(R.drawable.btn_item_grey);
                            openButton.setEnabled(false);
                        } else {
                            openButton.setText("");
                            openButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                            openButton.setEnabled(true);
                        }
                        telephoneBillLayout.setBackgroundResource(R.drawable.bg_item_notselect);

                        // Set before notifyDataSetChanged so getView moves the highlight to the
                        // tapped row.
                        selectedSalesIndex = i;
                        salesAdapter.notifyDataSetChanged();

                        SalesListBean bean = salesList.get(i);
                        applySalesItem(bean);
                    }
                });

                // selectedSalesIndex was reset to 0 above, so this applies the first plan.
                applySalesItem(salesList.get(selectedSalesIndex));

            } else {

                if (productName.contains("")) {

                    // Alternative plan list. Its rows are applied with applySalesPrice, which sets
                    // price and periods but hides the gift section.
                    final List<SalesListBean> dxmList = bean.getDxmList();

                    if (dxmList != null && dxmList.size() > 0) {

                        hasSalesList = true;
                        payTypeLayout.setVisibility(View.GONE);
                        salesListView.setVisibility(View.VISIBLE);
                        // An empty tag hides the odds label in every row.
                        salesAdapter = new SalesItemAdapter("", dxmList);
                        salesListView.setAdapter(salesAdapter);

                        salesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                boundPhone = "";
                                payLayout.setVisibility(View.VISIBLE);
                                if ("0".equals(sfSP) && "0".equals(sfFSP)) {
                                    openButton.setText("");
                                    openButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                                    openButton.setEnabled(true);
                                } else if ("1".equals(sfSP)) {
                                    openButton.setText("已开通移动话费连续包月");
                                    openButton.setBackgroundResource(R.drawable.btn_item_grey);
                                    openButton.setEnabled(false);
                                } else {
                                    openButton.setText("");
                                    openButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                                    openButton.setEnabled(true);
                                }

                                telephoneBillLayout.setBackgroundResource(R.drawable.bg_item_notselect);

                                selectedSalesIndex = i;
                                salesAdapter.notifyDataSetChanged();

                                SalesListBean bean = dxmList.get(i);
                                applySalesPrice(bean);

                            }
                        });
                        // Applies the first row of this list, because applySchoolService reset the
                        // index to 0.
                        applySalesPrice(dxmList.get(selectedSalesIndex));
                    }
                } else {
                    // No plan list: the single pay row shows the service's full price and date
                    // range, and its gifts are derived from that price.
                    hasSalesList = false;
                    payTypeLayout.setVisibility(View.VISIBLE);
                    payTypeLayout.setBackgroundResource(R.drawable.bg_item_select);
                    salesListView.setVisibility(View.GONE);

                    payMode = bean.getPayMode();
                    // This price feeds both the order and showGiveList's gift amounts.
                    price = bean.getFspPrice();


                    if ("0".equals(payMode)) {
                        schoolYearText.setText("");
                    } else if ("1".equals(payMode)) {
                        schoolYearText.setText("");
                    } else if ("2".equals(payMode)) {
                        schoolYearText.setText("");
                    }
                    // Casting keeps the integer part. If it equals the price, the price is whole
                    // and shown without decimals; for example, 30.0 gives "30", while 12.5 gives
                    // 12 ≠ 12.5 and falls through to "12.50".
                    int intPirce = (int) price;
                    if (intPirce == price) {
                        moneyText.setText("" + intPirce);
                    } else {
                        moneyText.setText("" + priceFormat.format(price));
                    }
                    dateText.setText(bean.getBeginTime() + "" + bean.getEndTime());
                    // Called after price is set, because the gift amounts are computed from it.
                    showGiveList();
                }
            }
        }
    }

    //显示赠送列表
    private void showGiveList() {

        int beidouCount = selectedService.getGiveBean();
        int folwerFolwer = selectedService.getGiveFolwer();

        //金额乘以赠送比例减取整数即可
        giveList = new ArrayList<>();

        if (beidouCount != 0) {
            // A ratio of 2 with price 9.9 gives floor(19.8) = 19. A ratio of 1 with price 0.3
            // gives 0, and no entry is added.
            int beidou = (int) Math.floor(beidouCount * price);

            if (beidou != 0) {

                BussinessGiveBean bean = new BussinessGiveBean();
                bean.setGiveContent("" + beidou + "");
                bean.setGiveType("beidou");
                giveList.add(bean);

            }
        }

        if (folwerFolwer != 0) {

            int folwer = (int) Math.floor(folwerFolwer * price);

            if (folwer != 0) {
                BussinessGiveBean bean = new BussinessGiveBean();
                bean.setGiveContent("" + folwer + "");
                bean.setGiveType("folwer");
                giveList.add(bean);
            }
        }


        // giveList was just created, so only the size check matters. An empty list hides the whole
        // gift section.
        if (giveList != null && giveList.size() > 0) {
            giveLayout.setVisibility(View.VISIBLE);
            GiveItemAdapter giveAdapter = new GiveItemAdapter(activity, R.layout.item_give_type, giveList);
            giveRecycler.setAdapter(giveAdapter);
        } else {
            giveLayout.setVisibility(View.GONE);
        }
    }

    //显示赠送列表的Adapter
    public class GiveItemAdapter extends BaseRecyclerAdapter<BussinessGiveBean> {
        public GiveItemAdapter(Context context, int layoutId, List<BussinessGiveBean> list) {
            super(context, layoutId, list);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, BussinessGiveBean item, int position) {
            holder.setText(R.id.item_give_type_tv_content, item.getGiveContent());
            String giveType = item.getGiveType();

            if ("coupon".equals(giveType)) {
                holder.setText(R.id.item_give_type_tv_label, "");
            } else if ("beidou".equals(giveType)) {
                holder.setText(R.id.item_give_type_tv_label, "");
            } else if ("folwer".equals(giveType)) {
                holder.setText(R.id.item_give_type_tv_label, "");
            }
        }
    }

    //设置学期时间Adapter
    public class SalesItemAdapter extends BaseAdapter {


        private List<SalesListBean> salesItems;
        private String salesTypeTag = "";

        public SalesItemAdapter(String querytype, List<SalesListBean> salesItems) {
            this.salesTypeTag = querytype;
            this.salesItems = salesItems;
        }

        @Override
        public int getCount() {
            // The list is held by reference, so a price changed on a bean, as in
            // handleExistPayResult, shows after notifyDataSetChanged.
            return salesItems.size();
        }

        @Override
        public Object getItem(int i) {
            return salesItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SalesItemHolder holder;
            // Recycled rows reuse the holder stored in the view tag, so findViewById runs only
            // when a row is first inflated.
            if (view == null) {
                holder = new SalesItemHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_open_school_year, null);
                holder.payTypeLayout = (LinearLayout) view.findViewById(R.id.item_open_school_year_ll_pay_type);
                holder.schoolYearText = (TextView) view.findViewById(R.id.item_open_school_year_tv_school_year);
                holder.dateText = (TextView) view.findViewById(R.id.item_open_school_year_tv_date);
                holder.moneyText = (TextView) view.findViewById(R.id.item_open_school_year_tv_money);
                holder.oddsLabelText = (TextView) view.findViewById(R.id.item_open_school_year_tv_odds_label);

                view.setTag(holder);
            } else {
                holder = (SalesItemHolder) view.getTag();
            }

            // Every row's background is set on every bind, because a recycled row may still carry
            // the previous highlight.
            if (selectedSalesIndex == i) {
                holder.payTypeLayout.setBackgroundResource(R.drawable.bg_item_select);
            } else {
                holder.payTypeLayout.setBackgroundResource(R.drawable.bg_item_notselect);
            }

            SalesListBean bean = salesItems.get(i);

            if ("salesList".equals(salesTypeTag)) {
                holder.oddsLabelText.setVisibility(View.VISIBLE);
                holder.schoolYearText.setText(bean.getSalesTime() + "");
            } else {
                holder.oddsLabelText.setVisibility(View.GONE);
                holder.schoolYearText.setText(bean.getSalesTime() + "");
            }
            holder.dateText.setText(bean.getSalesBeginTime() + "" + bean.getSalesEndTime());
            // The same whole-number check as the single price row: 45.0 shows "45", and 45.5 shows
            // "45.50".
            int intPirce = (int) bean.getSalesPrice();
            if (intPirce == bean.getSalesPrice()) {
                holder.moneyText.setText("" + intPirce);
            } else {
                holder.moneyText.setText("" + priceFormat.format(bean.getSalesPrice()));
            }

            return view;
        }

        class SalesItemHolder {
            private LinearLayout payTypeLayout;
            private TextView schoolYearText;
            private TextView dateText;
            private TextView moneyText;
            private TextView oddsLabelText;
        }
    }

    //设置套餐的价格、期数与赠送的优惠券
    private void applySalesItem(SalesListBean bean) {
        price = bean.getSalesPrice();
        payCount = bean.getSalesTime();

        giveType = bean.getGiveType();
        giveCount = bean.getGiveTime();

        giveList = new ArrayList<>();
        String couponNames = bean.getCouponNames();
        if (!StringUtils.isEmpty(couponNames)) {

            giveLayout.setVisibility(View.VISIBLE);

            String[] couponStr = couponNames.split(",");
            // split never returns null, and a non-empty string yields at least one element, so
            // this guard always passes here.
            if (couponStr != null && couponStr.length > 0) {
                for (int i = 0; i < couponStr.length; i++) {
                    BussinessGiveBean giveBean = new BussinessGiveBean();
                    giveBean.setGiveContent(couponStr[i]);
                    giveBean.setGiveType("coupon");
                    giveList.add(giveBean);
                }
                GiveItemAdapter giveAdapter = new GiveItemAdapter(activity, R.layout.item_give_type, giveList);
                giveRecycler.setAdapter(giveAdapter);
            }
        } else {
            giveLayout.setVisibility(View.GONE);
        }
    }

    //设置服务的 价格
    private void applySalesPrice(SalesListBean bean) {
        price = bean.getSalesPrice();
        payCount = bean.getSalesTime();
        giveLayout.setVisibility(View.GONE);
    }

    //提交手机开通服务
    private void submitPhoneOpen(String verifyCode) {
        submitting = true;
        // A raw map, unlike the typed maps elsewhere, so the values go in as mixed String and
        // Integer objects.
        HashMap params = new HashMap();
        params.put("schoolId", "" + student.getSchoolID());
        params.put("serviceType", spId);
        params.put("userId", student.getStudentID());
        params.put("name", student.getStudentName());
        params.put("phone", student.getFirsterPhone());
        params.put("", verifyCode);

        apiClient.create(AccountApi.class).sendSpOrder(params)
                .enqueue(new OpenPhoneCallBack(verifyCode));
    }

    //手机号开通的回调
    private class OpenPhoneCallBack extends CommonCallBack<AppData> {

        private String verifyCode = "";

        public OpenPhoneCallBack(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response == null ||
                    response.body() == null) {
                submitting = false;
                CommonUtils.showToast(activity, "");
                return;
            }

            AppData data = response.body();

            // Any code other than 10000 clears the submitting flag and shows the server's result
            // text.
            switch (data.getRtnCode()) {
                case 10000:

                    if (StringUtils.isEmpty(verifyCode)) {
                        CommonUtils.showToast(activity, "");
                    } else {
                        CommonUtils.showToast(activity, "");
                        loadModuleConfig();
                    }
                    break;

                default:
                    submitting = false;
                    CommonUtils.showToast(activity, data.getResult());
                    break;
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            submitting = false;
            CommonUtils.showToast(activity, "");
        }
    }

    //创建订单
    private void createOrder() {
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("schoolId", student.getSchoolID());
        params.put("userId", student.getStudentID());
        params.put("parentId", parentInfo.getUsersid());
        params.put("serviceId", serviceId);
        params.put("productName", productName);
        // The server key "payType" carries payMode, the service's billing mode, not the
        // WeChat/Alipay choice, which goes in payStyle.
        params.put("payType", payMode);
        params.put("payCount", payCount);
        params.put("price", price);
        // A null device id is sent as an empty string, so the key is always present.
        params.put("terminalId", AppUtil.getDeviceId(activity) == null ? "" : AppUtil.getDeviceId(activity));
        params.put("userUA", "");
        params.put("payStyle", payStyle);
        params.put("giveAwayCount", giveCount);
        params.put("giveType", giveType);

        Log.e("", new Gson().toJson(params));
        apiClient.create(AccountApi.class).payMonthOrder(params)
                .enqueue(new PayOrderCallBack());

    }

    //创建订单的回调
    private class PayOrderCallBack extends CommonCallBack<PayResultData> {

        @Override
        public void onresponse(Call<PayResultData> call, Response<PayResultData> response) {
            loadingDialog.dismiss();
            if (response == null ||
                    response.body() == null) {
                return;
            }

            PayResultData data = response.body();
            Log.e("", new Gson().toJson(data));
            switch (data.getRtnCode()) {

                case 10000:
                    handleNormalPayResult(data);
                    break;

                // 10104 is the only code whose response data changes local state, through the
                // price taken from the first returned bean.
                case 10104:
                    handleExistPayResult(data);

                    break;

                default://失败
                    if ("".equals(productName)) {
                        CommonUtils.showToast(activity, "");
                    } else {
                        CommonUtils.showToast(activity, "");
                    }
                    break;
            }

        }

        @Override
        public void onfailure(Call<PayResultData> call, Throwable t) {

            CommonUtils.showToast(activity, "");
            loadingDialog.dismiss();
        }

        //处理返回新价格的结果，确认后更新显示的价格
        private void handleExistPayResult(PayResultData data) {
            if (data.getRtnData() != null) {
                final List<PayReusltBean> payList = data.getRtnData();
                if (payList != null && payList.size() > 0) {
                    payDialog = CommonUtils.createMultiButtonDialog(activity, "",
                            "", 2, true, null, null, null, null,
                            "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    payDialog.dismiss();
                                    EventBus.getInstance().post("BUSINESS_DETAIL_REFRESH", "");
                                }
                            }, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    payDialog.dismiss();

                                    PayReusltBean bean = payList.get(0);
                                    price = bean.getPrice();
                                    // With plans, the new price is written into the selected bean
                                    // and the list is refreshed. Without plans, the text is
                                    // reformatted and the gifts rebuilt, because gift amounts
                                    // scale with price.
                                    if (hasSalesList) {
                                        SalesListBean salesBean = (SalesListBean) salesAdapter.getItem(selectedSalesIndex);
                                        salesBean.setSalesPrice(price);
                                        salesAdapter.notifyDataSetChanged();
                                    } else {
                                        int intPirce = (int) price;
                                        if (intPirce == price) {
                                            moneyText.setText("" + intPirce);
                                        } else {
                                            moneyText.setText("" + priceFormat.format(price));
                                        }
                                        showGiveList();
                                    }
                                }
                            });
                } else {
                    CommonUtils.showToast(activity, "");
                }
            }
        }

        //处理正常的支付结果
        private void handleNormalPayResult(PayResultData data) {
            if (data.getRtnData() != null) {
                final List<PayReusltBean> payList = data.getRtnData();
                if (payList != null && payList.size() > 0) {
                    payDialog = CommonUtils.createTwoButtonDialog(activity, "",
                            "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    payDialog.dismiss();
                                    handlePayBeans(payList);

                                }
                            }, true, false, false, "",
                            null);


                } else {
                    CommonUtils.showToast(activity, "");
                }
            }
        }

        /**
         * Only the first returned bean is used. A bean with an empty appid does nothing, and
         * otherwise payStyle decides between WeChat, which first checks the app is usable, and
         * Alipay.
         */
        private void handlePayBeans(List<PayReusltBean> payList) {
            PayReusltBean bean = payList.get(0);
            if (bean != null) {
                if (!StringUtils.isEmpty(bean.getAppid())) {
                    // This shared static value is set before either SDK is launched.
                    Constants.PAY_SUCCESS_TYPE_VALUE = 3;
                    switch (payStyle) {
                        case 3:
                            if (checkWxSupported(bean.getAppid())) {
                                startWechatPay(bean);
                            } else {
                                CommonUtils.showToast(activity, "");
                            }
                            break;
                        case 4:
                            startAlipay(bean);
                            break;
                    }
                }
            } else {
                CommonUtils.showToast(activity, "");
            }
        }
    }

    /**
     * Registers the app id with a new IWXAPI instance and reports true only when the app is
     * installed and its API is supported; either missing makes it false.
     */
    private boolean checkWxSupported(String appId) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(appId);
        boolean isWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();

        Logger.error("sIsWXAppInstalledAndSupported : " + isWXAppInstalledAndSupported);
        return isWXAppInstalledAndSupported;
    }

    //处理支付宝支付结果
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj holds the map returned by PayTask.payV2. Only what == 1 is handled.
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    final PayResult payResult = new PayResult(result);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”时为支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        CommonUtils.showToast(activity, "");
                        // A status of "9000" refreshes the module flags. Every other status only
                        // shows a toast, with "6001" getting its own message.
                        loadModuleConfig();
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            CommonUtils.showToast(activity, "");
                        } else {
                            CommonUtils.showToast(activity, "");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 启动支付宝支付
     */
    public void startAlipay(PayReusltBean bean) {

        // An empty appid stops here with a toast, and nothing is launched.
        if (TextUtils.isEmpty(bean.getAppid())) {
            CommonUtils.showToast(activity, "");
        } else {
            final String sign = bean.getSign();
            // PayTask.payV2 blocks until the Alipay flow returns, so it runs on a new thread and
            // hands its result to payHandler instead of touching views directly.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {

                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(sign, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

    }

    /**
     * Fills a PayReq from the server's order bean and sends it through the WeChat SDK. The app id
     * is also saved under "wechat_app_id" for later use by other code.
     */
    public void startWechatPay(PayReusltBean bean) {

        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(bean.getAppid());
        CommonUtils.saveString(this, "wechat_app_id", bean.getAppid());
        PayReq request = new PayReq();
        request.appId = bean.getAppid();
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        // "Sign=WXPay" is the fixed package value for app payments in the WeChat SDK.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp();
        request.sign = bean.getSign();
        // Any exception from sendReq is only printed, and the user gets no message.
        try {
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示绑定手机号码的弹窗
    private void showPhoneDialog() {
        final Dialog dialog = new Dialog(activity, R.style.custom_window_dialog);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.sub_open_phone_dialog, null);

        final PhoneCode phoneCode = (PhoneCode) dialogView.findViewById(R.id.sub_open_phone_dialog_pc);
        phoneCode.showSoftInput();

        Button ok = (Button) dialogView.findViewById(R.id.sub_open_phone_dialog_btn_open);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //绑定手机号码

                String yzm = phoneCode.getPhoneCode();
                // The loading dialog is shown here, while OpenPhoneCallBack is the one that hides
                // it.
                loadingDialog.show();
                submitPhoneOpen(yzm);
                dialog.dismiss();
            }
        });

        ImageView cancleImg = (ImageView) dialogView.findViewById(R.id.sub_open_phone_dialog_iv_cancle);
        cancleImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //关闭窗口
                dialog.dismiss();
            }
        });

        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Back and outside touches cannot close the dialog, so the close image and the OK button
        // are its only ways out.
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);
        dialog.show();

    }

    //加载模块开关配置
    public void loadModuleConfig() {

        loadingDialog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("schoolId", student.getSchoolID());
        params.put("parentId", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());

        apiClient.create(ParentApi.class)
                .selectParentPermission(params)
                .enqueue(new ModuleConfigCallBack());
    }

    /**
     * On code 10000, sets each flag from the module whose id matches (404 → CFG_IS_OPEN_BUSINESS,
     * 408 → CFG_IS_OPEN_ATTENT, 411 → CFG_IS_OPEN_CHILDWINDOW). Any other code, a null body or a
     * failure leaves the stored flags unchanged.
     */
    private class ModuleConfigCallBack extends CommonCallBack<ModuleData> {

        @Override
        public void onresponse(Call<ModuleData> call, Response<ModuleData> response) {
            loadingDialog.dismiss();
            if (response == null ||
                    response.body() == null) return;

            ModuleData data = response.body();
            if (data == null) return;

            switch (data.getRtnCode()) {
                case 10000:
                    List<ModuleBean> rtnData = data.getRtnData();
                    boolean openBusiness = false;
                    boolean openAttent = false;
                    boolean openChildWindow = false;
                    // A missing or empty list still reaches the save calls, so all three flags are
                    // stored as false.
                    if (rtnData != null && rtnData.size() > 0) {
                        for (ModuleBean bean : rtnData) {
                            // If an id appears more than once, the last occurrence decides its
                            // flag, and only isEnable equal to 1 counts as enabled.
                            if (bean.getModuleid() == 404) {

                                if (bean.getIsEnable() == 1) {
                                    openBusiness = true;
                                } else {
                                    openBusiness = false;
                                }
                            } else if (bean.getModuleid() == 408) {
                                if (bean.getIsEnable() == 1) {
                                    openAttent = true;
                                } else {
                                    openAttent = false;
                                }
                            } else if (bean.getModuleid() == 411) {
                                if (bean.getIsEnable() == 1) {
                                    openChildWindow = true;
                                } else {
                                    openChildWindow = false;
                                }
                            }

                        }
                    }
                    // All three flags are written on every 10000 response, replacing the stored
                    // values even for modules absent from the list.
                    CommonUtils.saveBoolean(activity, "CFG_IS_OPEN_BUSINESS", openBusiness);
                    CommonUtils.saveBoolean(activity, "CFG_IS_OPEN_ATTENT", openAttent);
                    CommonUtils.saveBoolean(activity, "CFG_IS_OPEN_CHILDWINDOW", openChildWindow);
                    break;
            }
        }

        @Override
        public void onfailure(Call<ModuleData> call, Throwable t) {
            // A failed request only hides the loading dialog; the previous flags stay.
            loadingDialog.dismiss();


        }
    }
}
