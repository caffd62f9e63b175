/*
 * Shows one image full-screen with pinch zoom, closes on a tap, and offers to save the image to
 * the phone. The base activity's hooks set the layout, find the views, attach the listeners and
 * read the intent's "imgPath"; initIntentData loads into photoView, so it relies on initViews
 * having run first. Saving downloads the image on a background thread, adds a watermark and writes
 * it out, then posts a result code to a main-thread Handler that shows a toast.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.component.ActionSheetPopup;
import com.prilavan.k12_p.component.WatermarkUtil;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StatusBarUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/***
 * 查看大图
 */
public class ShowAttentBigImgActivity extends BaseBussActivity {
    private PhotoView photoView;
    private TextView pageNumView;
    private ImageView moreView;
    /**
     * Source of the image, read both for display and for saving; getStringExtra replaces the empty
     * default with null when the extra is absent.
     */
    private String imgPath = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_show_attent_big_img);
        activity = this;
        setTitleVisible(false);
        setDataToastVisible(false);
    }


    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarColor(activity, R.color.black);

        photoView = (PhotoView) findViewById(R.id.show_attent_big_img_pv_img);
        pageNumView = (TextView) findViewById(R.id.show_attent_big_img_tv_num);
        moreView = (ImageView) findViewById(R.id.show_attent_big_img_iv_more);
    }

    @Override
    public void bindListeners() {
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> actions = new ArrayList<String>();
                actions.add("保存到手机");
                ActionSheetPopup menuWindow = new ActionSheetPopup(activity, actions);
                //显示窗口
                menuWindow.showAtLocation(photoView, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
                menuWindow.setOnActionSelectListener(new ActionSheetPopup.OnActionSelectListener() {
                    @Override
                    public void onActionSelected(ArrayList<String> album, int currentSelectPos) {
                        // Index 0 is the only action offered, "保存到手机", so picking it starts the
                        // save.
                        if (currentSelectPos == 0) {
                            saveImageToAlbum();
                        }
                    }
                });

            }
        });

        // A single tap on the photo closes the viewer; zoom gestures do not trigger this listener.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                finish();
            }
        });
    }

    @Override
    public void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            imgPath = intent.getStringExtra("imgPath");
            ImageLoader.loadImageSimple(activity, photoView, imgPath, R.drawable.circle_default_img, R.drawable.circle_default_img);
            // The counter is fixed at "1/1" because only one image is ever shown.
            pageNumView.setText("1/1");
        }
    }

    /**
     * The download and the write run off the main thread so the UI does not block, and the result
     * goes back through the handler because this thread cannot show a toast itself.
     */
    private void  saveImageToAlbum() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CommonUtils.downloadBitmap(imgPath);
                Message msg = new Message();
                if (null != bitmap) {
                    Bitmap bitmapIconMark = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_watermark);
                    // Stamps the logo resource and the student's school name onto the downloaded
                    // bitmap before saving.
                    Bitmap bitmapNew = WatermarkUtil.addWatermark(activity, bitmapIconMark, bitmap, "" + student.getSchoolName(), 13, getResources().getColor(R.color.green_1), 15, 15);
                    AppUtil.saveBitmap(activity, bitmapNew);
                    // Code 1 means success and code 2 means the download returned null.
                    msg.what = 1;
                } else {
                    msg.what = 2;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs on the UI
     * thread and can show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                CommonUtils.showShortToast(activity, "已保存到手机相册");
            } else if (msg.what == 2) {
                CommonUtils.showShortToast(activity, "保存失败");
            }
        }
    };
}
