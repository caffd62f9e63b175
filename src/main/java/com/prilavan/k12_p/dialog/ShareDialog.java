/*
 * Shows a bottom-anchored share panel whose grid items send a titled web link through ShareSDK to
 * WeChat friends, Moments or favorites, QQ or QZone, copy the link, or fire a caller callback. A
 * caller builds it with a constructor, then must call getItems() to inflate the layout and create
 * the Dialog before setCancelable, setCanceledOnTouchOutside or show. A grid tap reaches
 * ModuleClickListener, which picks a share method by module id. Each share method fills the shared
 * extraParams map, registers this object as the platform listener and starts the share. ShareSDK
 * then calls onComplete, onError or onCancel, each of which closes the dialog; onComplete may also
 * report a task to the server.
 */
package com.prilavan.k12_p.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.ModuleBean;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Serves as the click listener for the cancel text and as the PlatformActionListener that all five
 * share methods register, so every share result returns to onComplete, onError or onCancel in this
 * class.
 */
public class ShareDialog implements View.OnClickListener,PlatformActionListener {
    private Context context;
    private boolean cancelable = false;
    /**
     * Captured in the constructors and read by getItems to give the inflated panel a minimum width
     * equal to the screen width.
     */
    private Display display;

    private TextView cancelView;
    private GridView moduleGridView;

    private Dialog dialog;

    private List<ModuleBean> moduleList;

    private ModuleAdapter adapter;
    private OnSelectedListener callback;

    /**
     * Read only in onComplete to fill the task report, so both must be non-null whenever the
     * shared url contains "/dynamic/" or "/production/".
     */
    private ParentInfoBean parentInfo;
    private StudentBean studentInfo;

    private View contentView;

    private Drawable icon = null;

    /**
     * Created in bindGrid and reused by every share method as the platform dev-info map;
     * ModuleClickListener empties it before each share, so keys set for one platform (AppSecret
     * for Wechat) do not carry into another (AppKey for QQ).
     */
    private HashMap<String,Object> extraParams;
    private  String title;
    private  String text;
    private  String imageUrl;


    /**
     * Holds the url after withAppParam; share methods append a source parameter to a copy, while
     * the copy-link item and onComplete use this value as stored.
     */
    private String url;
    private boolean showTopicModule  = false;

    /**
     * Zero selects the full grid in buildModules; any positive value selects the short grid, and 2
     * also adds the callback item.
     */
    private int shareType = 0;

    /**
     * Leaves shareType at 0, so the grid built later offers every share target plus the copy-link
     * item.
     */
    public ShareDialog(Context context,String url,String title,String text,String imgUrl , Drawable shareIcon,ParentInfoBean parentInfo,
                       StudentBean student)
    {
        this.cancelable = cancelable;
        this.context = context;
        this.url = withAppParam(url);
        this.title = title;
        this.text = text;
        this.imageUrl = imgUrl;
        this.icon = shareIcon;
        this.parentInfo = parentInfo;
        this.studentInfo = student;

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Same as the other constructor, but stores type so buildModules can offer the short grid.
     */
    public ShareDialog(Context context,String url,String title,String text,String imgUrl , Drawable shareIcon,ParentInfoBean parentInfo,
                       StudentBean student,int type)
    {
        this.cancelable = cancelable;
        this.context = context;
        this.url = withAppParam(url);
        this.title = title;
        this.text = text;
        this.imageUrl = imgUrl;
        this.icon = shareIcon;
        this.parentInfo = parentInfo;
        this.studentInfo = student;
        this.shareType = type;

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private String withAppParam(String url)
    {
        String tmpUrl = url;
        if( !StringUtils.isEmpty(tmpUrl) && tmpUrl.indexOf("?") > -1)
            tmpUrl += "&app=2";
        return tmpUrl;
    }

    /**
     * Must be called before show, setCancelable or setCanceledOnTouchOutside, because the Dialog
     * they use is created here; returns this for chaining.
     */
    public ShareDialog getItems() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.share_panel_dialog, null);

        contentView.setMinimumWidth(display.getWidth());

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        Activity activity = (Activity)context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Setting the window width to the screen width lets the bottom sheet span edge to edge
        // instead of using the dialog style's default width.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        findViews();
        bindGrid();
        return this;
    }

    private void findViews() {

        moduleGridView = (GridView) contentView.findViewById(R.id.fm_main_school_module_gridview);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
    }


    /**
     * Runs after findViews because it wires the cancel text and grid found there; it also creates
     * extraParams, which the share methods need.
     */
    private void bindGrid()
    {
        extraParams = new HashMap<String,Object>();
        cancelView.setOnClickListener(this);
        adapter = new ModuleAdapter(context, buildModules(), R.layout.main_gridview_item);
        moduleGridView.setAdapter(adapter);

        moduleGridView.setOnItemClickListener(new ShareDialog.ModuleClickListener());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel initializes the SDK, logs an event, closes debug output and clears the SDK
            // cache before closing the dialog.
            case R.id.tv_cancel:
                //调用ShareSDK初始化方法
                MobSDK.init(context,"","");

                ShareSDK.logDemoEvent(2, null);

                //用完注意销毁关闭资源
                ShareSDK.closeDebug();
                ShareSDK.deleteCache();
                dialog.dismiss();
                break;
        }
    }

    /**
     * Delegates to the Dialog, so it throws NullPointerException if getItems has not run yet.
     */
    public ShareDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ShareDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ShareDialog setOnSelectedListener(OnSelectedListener listener) {
        this.callback = listener;
        return this;
    }


    public void show() {
        dialog.show();
    }

    /**
     * Called by ShareSDK after a successful share; any task report is sent asynchronously, and the
     * dialog closes without waiting for it.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if(url.indexOf("/dynamic/") > 0 ||  url.indexOf("/production/") > 0  )
        {
            Retrofit retrofit = RetrofitFactory.createRetrofit();

            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("schoolId", this.studentInfo.getSchoolID());
            map.put("userId", parentInfo.getUsersid());
            map.put("studentId",this.studentInfo.getStudentID());
            // "/dynamic/" is tested first, so a url containing both segments reports 105; a url
            // with only "/production/" reports 107.
            if(url.indexOf("/dynamic/") > 0  )
                map.put("taskType",105);
            else
                map.put("taskType",107);

            AccountApi api  =  retrofit.create(AccountApi.class);

            // The request runs in the background and its result goes to AppDataCallBack.
            api.updateTheTask(map).enqueue(new AppDataCallBack());

        }

        CommonUtils.showShortToast(context,"");

        // The isShowing guard avoids dismissing a dialog the user has already closed.
        if(dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        CommonUtils.showShortToast(context,"");

        if(dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Null-checks the dialog, so unlike show and the setters it is harmless before getItems.
     */
    public void dismiss() {
        if( dialog != null)
        {
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * Receives the task-report reply; onresponse checks both the response and its body for null
     * before reading the return code.
     */
    private class AppDataCallBack extends CommonCallBack<AppData> {
        @Override
        public void onfailure(Call<AppData> call, Throwable t) {

        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if(response != null && null !=  response.body())
            {
                AppData appData = response.body();
                if( appData != null)
                {
                   switch (appData.getRtnCode())
                   {
                       default:
                           break;
                   }
                }
            }
        }
    }

    /**
     * Called when the user backs out of the platform's share screen; logs and closes the panel
     * just as a completed share does.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        Logger.log("");

        if(dialog.isShowing())
            dialog.dismiss();
    }


    //分享到朋友圈
    private void shareToWechatMoments()
    {
        //调用ShareSDK初始化方法
        MobSDK.init(context,"","");

        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);

        // Without a valid client app the method shows a toast and returns before sharing, so no
        // listener callback fires and the panel stays open.
        if(!wechat.isClientValid())
        {
            CommonUtils.showShortToast(context,"");
            return;
        }

        extraParams.put("AppId","");
        extraParams.put("AppSecret","");
        extraParams.put("Enable","true");
        extraParams.put("BypassApproval","false");
        // Registers the credentials just put in extraParams as this platform's dev info before the
        // share is built.
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME,extraParams);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
        sp.setTitle(this.title);  //分享标题
        sp.setText(this.text);   //分享文本
        sp.setImageData(null);
        sp.setImageUrl(this.imageUrl);//网络图片rul
        sp.setImagePath("");
        String urlSubSet = url.contains("?")?"&source=weixin":"?source=weixin";
        sp.setUrl(  url + urlSubSet  );   //网友点进链接后，可以看到分享的详情

        wechat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        wechat.share(sp);
    }


    //分享到微信好友
    private void shareToWechat() {
        //调用ShareSDK初始化方法
        MobSDK.init(context,"","");

        // Same flow as the Moments share, aimed at the Wechat friends platform.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

        if(!wechat.isClientValid())
        {
            CommonUtils.showShortToast(context,"");
            return;
        }

        extraParams.put("AppId","");
        extraParams.put("AppSecret","");
        extraParams.put("Enable","true");
        extraParams.put("BypassApproval","false");
        ShareSDK.setPlatformDevInfo(Wechat.NAME,extraParams);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
        sp.setTitle(this.title);  //分享标题
        sp.setText(this.text);   //分享文本
        sp.setImageData(null);
        sp.setImageUrl(this.imageUrl);//网络图片rul
        sp.setImagePath("");

        String urlSubSet = url.contains("?")?"&source=weixin":"?source=weixin";
        sp.setUrl(  url + urlSubSet  );   //网友点进链接后，可以看到分享的详情

        wechat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        wechat.share(sp);
    }

    //分享到QQ空间
    private void shareToQZone() {
        //调用ShareSDK初始化方法
        MobSDK.init(context,"","");

        // Unlike the other targets, no share type is set; the link goes through titleUrl and, for
        // a non-empty url, siteUrl, both carrying source=qq.
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);

        if(!qzone.isClientValid())
        {
            CommonUtils.showShortToast(context,"");
            return;
        }


        extraParams.put("AppId","");
        extraParams.put("AppKey","");
        extraParams.put("Enable","true");
        extraParams.put("ShareByAppClient","true");
        ShareSDK.setPlatformDevInfo(QZone.NAME, extraParams);

        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle(title);
        sp.setText(text);
        String urlSubSet = url.contains("?")?"&source=qq":"?source=qq";
        sp.setTitleUrl(  url + urlSubSet  );  // 标题的超链接

        sp.setImageUrl(imageUrl);//网络图片rul
        sp.setImagePath("");
        sp.setSite("示例应用");
        // siteUrl is set only for a non-empty url; the source suffix was already computed above.
        if( !StringUtils.isEmpty(url))
            sp.setSiteUrl(url + urlSubSet);

        Platform qq = ShareSDK.getPlatform (QZone.NAME);
        qq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        qq.share(sp);
    }


    /**
     * Follows the Wechat flow with QQ credential keys (AppId and AppKey, ShareByAppClient) and
     * sends the link as titleUrl with source=qq.
     */
    private void shareToQQ() {
        //调用ShareSDK初始化方法
        MobSDK.init(context,"","");

        Platform qq = ShareSDK.getPlatform(QQ.NAME);

        if(!qq.isClientValid())
        {
            CommonUtils.showShortToast(context,"");
            return;
        }

        extraParams.put("AppId","");
        extraParams.put("AppKey","");
        extraParams.put("Enable","true");
        extraParams.put("ShareByAppClient","true");
        ShareSDK.setPlatformDevInfo(QQ.NAME, extraParams);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性

        sp.setTitle(this.title);
        // titleUrl是标题的网络链接，QQ和QQ空间等使用
        String urlSubSet = url.contains("?")?"&source=qq":"?source=qq";
        sp.setTitleUrl(  url + urlSubSet  );  // 标题的超链接
        sp.setText(this.text);

        sp.setImageUrl(this.imageUrl);//网络图片rul
        sp.setImagePath("");

        qq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        qq.share(sp);
    }


    //分享到微信收藏
    private void shareToWechatFavorite() {
        //调用ShareSDK初始化方法
        MobSDK.init(context,"","");

        // Registers AppKey where the other Wechat targets use AppId, then shares the link with
        // source=weixin.
        Platform wechatFavorite = ShareSDK.getPlatform(WechatFavorite.NAME);

        if(!wechatFavorite.isClientValid()){
            CommonUtils.showShortToast(context,"");
            return;
        }

        extraParams.put("AppKey","");
        extraParams.put("AppSecret","");
        extraParams.put("BypassApproval","false");
        extraParams.put("Enable","true");

        ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, extraParams);

        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
        sp.setTitle(this.title);  //分享标题
        sp.setText(this.text);   //分享文本
        sp.setImageData(null);
        sp.setImageUrl(this.imageUrl);//网络图片rul
        sp.setImagePath("");
        String urlSubSet = url.contains("?")?"&source=weixin":"?source=weixin";
        sp.setUrl(  url + urlSubSet  );   //网友点进链接后，可以看到分享的详情

        wechatFavorite.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        wechatFavorite.share(sp);
    }


    /**
     * Builds a new list each call and replaces moduleList; module ids set here are what
     * ModuleClickListener switches on, and icon names are resolved to drawables by the adapter.
     */
    public List<ModuleBean> buildModules()
    {
        ModuleBean activity = new ModuleBean();
        moduleList = new ArrayList<ModuleBean>();

        // A positive shareType gives ids 1 and 2 only, so type 1 shows two items and type 2 shows
        // three with id 0 leading.
        if( shareType > 0)
        {
            if (shareType == 2)
            {
                activity.setName("");
                activity.setModuleid(0);
                activity.setIcon("dynamic_circle_icon");

                moduleList.add(activity);
            }


            ModuleBean share_wechat = new ModuleBean();
            share_wechat.setName("");
            share_wechat.setModuleid(1);
            share_wechat.setIcon("wechat_circle_icon");

            ModuleBean share_wechat_cicle = new ModuleBean();
            share_wechat_cicle.setName("");
            share_wechat_cicle.setModuleid(2);
            share_wechat_cicle.setIcon("share_circle_icon");


            moduleList.add(share_wechat);
            moduleList.add(share_wechat_cicle);


        }else
        {
            activity.setName("");
            activity.setModuleid(0);
            activity.setIcon("topic_class_icon");

            ModuleBean share_wechat = new ModuleBean();
            share_wechat.setName("");
            share_wechat.setModuleid(1);
            share_wechat.setIcon("share_wechat");

            ModuleBean share_wechat_cicle = new ModuleBean();
            share_wechat_cicle.setName("");
            share_wechat_cicle.setModuleid(2);
            share_wechat_cicle.setIcon("share_circle");

            ModuleBean share_qq_client = new ModuleBean();
            share_qq_client.setName("");
            share_qq_client.setModuleid(3);
            share_qq_client.setIcon("share_qq");

            ModuleBean share_qzone = new ModuleBean();
            share_qzone.setName("");
            share_qzone.setModuleid(4);
            share_qzone.setIcon("share_qzone");

            ModuleBean share_wecha_favorite = new ModuleBean();
            share_wecha_favorite.setName("");
            share_wecha_favorite.setModuleid(5);
            share_wecha_favorite.setIcon("share_collection");

            ModuleBean topic_link_icon = new ModuleBean();
            topic_link_icon.setName("");
            topic_link_icon.setModuleid(6);
            topic_link_icon.setIcon("topic_link_icon");

            // The callback item (id 0) leads the full grid only when showTopicModule is true;
            // otherwise the grid holds ids 1 through 6.
            if( showTopicModule)
                moduleList.add(activity);

            moduleList.add(share_wechat);
            moduleList.add(share_wechat_cicle);
            moduleList.add(share_qq_client);
            moduleList.add(share_qzone);
            moduleList.add(share_wecha_favorite);
            moduleList.add(topic_link_icon);
        }

        return moduleList;
    }

    /**
     * Renders each ModuleBean as an icon and a label in the grid, reusing recycled views.
     */
    public class ModuleAdapter extends BaseListAdapter<ModuleBean> {
        public ModuleAdapter(Context context, List<ModuleBean> modules, int resource)
        {
          super(context, modules, resource);
        }

        public class ModuleViewHolder

        {
            public ImageView imageView;
            public TextView title;

            public void bindViews(View v)
            {
                imageView = (ImageView) v.findViewById(R.id.main_gridview_item_img);
                title = (TextView) v.findViewById(R.id.main_gridview_item_text);
            }

            /**
             * Expects a two-element array: index 0 is the label text and index 1 is a drawable
             * name that AppUtil.getDrawableId turns into a resource id.
             */
            public void bindData(String[] module_result)
            {
                this.title.setText(module_result[0]);
                this.imageView.setImageResource(AppUtil.getDrawableId(module_result[1]));
            }
        }

        @Override
        public View getItemView(Context context, List<ModuleBean> resultList, int resource, int position, View convertView) {
            ShareDialog.ModuleAdapter.ModuleViewHolder holder=null;

            // A fresh view gets a new holder stored in its tag; a recycled convertView gives back
            // its holder, so findViewById runs once per view.
            if (convertView == null)
            {
                holder = new ShareDialog.ModuleAdapter.ModuleViewHolder();
                convertView = LayoutInflater.from(context).inflate(resource,null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            }
            else
                holder = (ShareDialog.ModuleAdapter.ModuleViewHolder) convertView.getTag();

            ModuleBean module = (ModuleBean)this.getItem(position);

            String module_data[] = {"",""};
            module_data[0] = module.getName();
            module_data[1] = module.getIcon();

            holder.bindData(module_data);
            return convertView;
        }
    }

    /**
     * Maps a tapped item's module id to its action; ids other than 0 to 6 do nothing.
     */
    private class ModuleClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ModuleBean moduleBean= (ModuleBean)parent.getAdapter().getItem(position);

            // Clearing here keeps each share method's dev-info map limited to the keys it puts in
            // itself.
            if(ShareDialog.this.extraParams.size()!=0)
                ShareDialog.this.extraParams.clear();

            switch (moduleBean.getModuleid())
            {
                case 1:
                    shareToWechat();
                    break;
                case 2:
                    shareToWechatMoments();
                    break;
                case 3:
                    shareToQQ();
                    break;
                case 4:
                    shareToQZone();
                    break;
                case 5: //收藏活动
                    shareToWechatFavorite();
                    break;
                // Copies the url as stored, with app=2 if added but without any source parameter,
                // and leaves the dialog open.
                case 6:
                    StringUtils.copyToClipboard(url,context);
                    CommonUtils.showShortToast(context,"");
                    break;
                // When no listener has been set, tapping this item does nothing and the dialog
                // stays open; otherwise the listener runs first and then the dialog closes.
                case 0:
                    if (ShareDialog.this.callback != null)
                    {
                        callback.onSelected();
                        dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Set through setOnSelectedListener; notified when the grid item with id 0 is tapped.
     */
    public interface OnSelectedListener{
        void onSelected();
    }
}
