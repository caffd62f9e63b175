// Stand-in for the Aliyun svideo recorder activity: returns the file it was given (setRecordedFile) as a recording result, else cancels.
package com.aliyun.svideo.snap.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.io.File;

public class AliyunVideoRecorder extends Activity {
    private static String recordedPath;
    private static int recordedLength;

    public static void setRecordedFile(String path, int lengthMillis) {
        recordedPath = path;
        recordedLength = lengthMillis;
    }

    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        Intent intent = new Intent(activity, AliyunVideoRecorder.class);
        intent.putExtras(param.toExtras());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the Aliyun recorder, nothing is recorded: the setRecordedFile file is returned
        // with its length capped at max_duration, or the result is cancelled.
        if (recordedPath != null && new File(recordedPath).isFile()) {
            Intent data = new Intent();
            data.putExtra("result_type", 4002);
            data.putExtra("output_path", recordedPath);
            data.putExtra("video_length", Math.min(recordedLength, getIntent().getIntExtra("max_duration", Integer.MAX_VALUE)));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
