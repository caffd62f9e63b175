/*
 * Displays the face photo saved from the last capture and offers two actions. Retake opens
 * DetectActivity and closes this screen, while the explanation link opens a web page in
 * MainCollegeActivity with an encoded session token. The BaseBussActivity hooks are split into
 * layout, view lookup, listener and data steps.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;

import java.net.URLEncoder;

public class FaceResultActivity extends BaseBussActivity {
    private String photoPath = "";
    private MyRectangleView photoView;
    private TextView resetText;
    private TextView lookText;

    private KProgressHUD progressHud;

    @Override
    public void initLayout() {
        super.initLayout();
        // activity is the base-class field that the other hooks here use as their Context.
        activity = FaceResultActivity.this;
        setTitleVisible(true);
        setDataToastVisible(false);
        setContentView(R.layout.activity_face_result);
    }

    @Override
    public void initViews() {
        super.initViews();
        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
        photoView = (MyRectangleView) findViewById(R.id.face_result_mrv_photo);
        resetText = (TextView) findViewById(R.id.face_result_tv_reset);
        lookText = (TextView) findViewById(R.id.face_result_tv_look);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,DetectActivity.class);
                startActivity(intent);
                // Finishing here keeps this result screen from staying under the new capture
                // screen.
                finish();
            }
        });
        lookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token has the same shape as the one built for the join-school page:
                // sys_token plus a sys_id made of school id, parent user id, 3 and student id,
                // URL-encoded into one query value.
                String token = "sys_token="+ loginToken
                        + "&sys_id=" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_3_" + student.getStudentID();
                String url = Constants.DEBUG_URL_WEB + "pages/explain/faceRecognition" + "?token=" + URLEncoder.encode(token);
                Intent intent = new Intent(activity, MainCollegeActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("webType", "explain");
                startActivity(intent);
            }
        });
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleCenterText.setText("人脸采样");
        // The path comes from the stored "face_result_photo" value rather than from the intent,
        // and defaults to an empty string; the default article image serves as both the
        // placeholder and the error image.
        photoPath = CommonUtils.getString2(activity, "face_result_photo", "");
        ImageLoader.loadImage(activity, photoView, photoPath,  R.drawable.img_default_article, R.drawable.img_default_article);
    }
}
