/*
 * Splash advert that loads the "imgPath" image with Glide and closes itself after five seconds.
 * Skipping or letting the timer run out returns RESULT_OK. A tap on the image instead opens
 * AdvertiseWebviewActivity with the "url" and "title" extras and finishes without setting a
 * result.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.util.StatusBarUtil;

public class AdvertisementActivity extends Activity {
    private ImageView contentImage;
    private TextView skipText;
    private String imagePath = "";
    private SkipCountDownTimer skipTimer;
    private String url = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.initStatusBar(this);
        setContentView(R.layout.activity_advertise_flash);
        this.skipText = (TextView) this.findViewById(R.id.turn_out_tv);
        // 5000 ms in total with 1000 ms ticks. onTick is empty, so skipText never shows a
        // countdown.
        this.skipTimer = new SkipCountDownTimer(5000, 1000);
        this.skipTimer.start();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            this.imagePath = intent.getStringExtra("imgPath");
            this.url = intent.getStringExtra("url");
            this.title = intent.getStringExtra("title");
        }

        this.contentImage = (ImageView) this.findViewById(R.id.content_img);
        this.contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAdvert();
                // No setResult happens on this path, so the caller receives the default
                // RESULT_CANCELED.
                finish();
            }
        });

        this.skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // The application context ties the image load to the app rather than to this activity's
        // lifecycle.
        Glide.with(this.getApplicationContext()).load(this.imagePath).into(this.contentImage);
    }

    private void navigateToAdvert() {
        Intent intent = new Intent(this, AdvertiseWebviewActivity.class);
        intent.putExtra("URL", this.url);
        intent.putExtra("title", this.title);
        startActivity(intent);
    }

    class SkipCountDownTimer extends CountDownTimer {
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            Intent data = new Intent();
            setResult(RESULT_OK, data);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from calling setResult and finish on a destroyed
        // activity.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        super.onDestroy();
    }
}
