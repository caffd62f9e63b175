/*
 * Full-screen advert that reads an AdvertBean from the "advertBean" extra and shows its image. A
 * tap on the image hands the advert to handleAdvertClick, which picks a target by advert type. The
 * activity then finishes whether or not anything opened. The close button only finishes.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.sub.lbt.ChildMallActivity;
import com.prilavan.k12_p.activity.sub.club.WebViewActivity;
import com.prilavan.k12_p.bean.AdvertBean;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

public class AdvertActivity extends Activity {
    private Context context;
    private ImageView advertImage;
    private ImageView closeButton;
    /**
     * Stays null when the intent has no "advertBean" extra. A tap on the image then only closes
     * the page.
     */
    private AdvertBean advert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        this.context = this;
        this.initViews();
        // initViews must come first, because loadAdvert draws into advertImage.
        this.loadAdvert();
    }

    public void initViews() {
        this.advertImage = (ImageView) this.findViewById(R.id.activity_advert_image);
        this.closeButton = (ImageView) this.findViewById(R.id.activity_advert_close);
        this.advertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (advert != null) {
                    handleAdvertClick();
                }
                // Finishing after startActivity removes the advert from the back stack behind the
                // opened page.
                finish();
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void loadAdvert() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            this.advert = (AdvertBean) bundle.getSerializable("advertBean");
        }

        if (this.advert != null) {
            // The same drawable is used as placeholder and as error image.
            ImageLoader.loadImage(getApplicationContext(), advertImage, advert.getImgpath(), R.drawable.default_bear_icon, R.drawable.default_bear_icon);
        }
    }

    /**
     * Type 1 opens url in WebViewActivity with tooltip as its title. Types 5 and 9 read url as
     * "<code>_<value>"; for example, "5_abc" opens ChildMallActivity with Url "abc" and mes 5.
     */
    private void handleAdvertClick() {
        if (this.advert.getType() == 1) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", this.advert.getUrl());
            intent.putExtra("title", this.advert.getTooltip());
            startActivity(intent);
        } else if (this.advert.getType() == 5) {
            if (!StringUtils.isEmpty(this.advert.getUrl())) {
                // Exactly two parts are required, so "5_a_b" splits into three and does nothing. A
                // non-numeric first part such as "x_a" throws NumberFormatException in
                // Integer.valueOf.
                String[] tempString = this.advert.getUrl().split("_");
                if (tempString.length == 2) {
                    // Code 1 is parsed and its value checked, but no action is taken for it.
                    if (Integer.valueOf(tempString[0]) == 1) {
                        if (Integer.valueOf(tempString[1]) > 0) {
                        }
                    } else if (Integer.valueOf(tempString[0]) == 5) { // 跳转列表页
                        if (tempString[1].length() > 0) {
                            Intent intent = new Intent(this.context, ChildMallActivity.class);
                            intent.putExtra("Url", tempString[1]);
                            // mes carries the parsed code, which on this path is always 5.
                            intent.putExtra("mes", Integer.valueOf(tempString[0]));
                            this.context.startActivity(intent);
                        }
                    }
                }
            }
        } else if (this.advert.getType() == 9) { // 跳转小程序
            if (!StringUtils.isEmpty(this.advert.getUrl())) {
                String[] tempStrings = this.advert.getUrl().split("_");
                // A value without exactly one "_" separator ends the handling silently.
                if (tempStrings.length != 2) {
                    return;
                }
                int type = Integer.valueOf(tempStrings[0]);
                // Only code 10 with a non-empty value launches a mini program. For example,
                // "10_pages/home" sends path "pages/home".
                if (type == 10 && tempStrings[1].length() > 0) {
                    String path = tempStrings[1];
                    IWXAPI api = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
                    req.path = path;
                    req.miniprogramType = 0;
                    api.sendReq(req);
                }
            }
        }
    }
}
