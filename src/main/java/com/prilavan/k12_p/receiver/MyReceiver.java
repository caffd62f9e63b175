/*
 * Handles JPush broadcasts: each intent is logged with its extras, and source, msgUser and target
 * are read from the JSON string in the push extra before branching on the action. Registration,
 * notification-received and rich-push callbacks are only logged, and custom messages go to
 * handleChatMessage. A tapped notification is reported back to JPush and, depending on source,
 * opens a page. When TaskService still holds MainActivity the target page is started directly;
 * otherwise WelcomeActivity is launched like a cold start, with type 1 and the three push values
 * added by putPushExtras.
 */
package com.prilavan.k12_p.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavan.k12_p.activity.base.BaseActivity;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.activity.main.ShowGrowUpBigImgActivity;
import com.prilavan.k12_p.activity.main.WelcomeActivity;
import com.prilavan.k12_p.bean.ChatingBean;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.util.GsonUtil;
import com.prilavan.k12_p.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
        String source = null;
        String msgUser = null;
        String target = null;
        // The JSON fields are parsed for every action, before the action is known, but only the
        // notification-opened branch reads them.
        String content = bundle.getString("cn.jpush.android.EXTRA");
        String title = bundle.getString("cn.jpush.android.ALERT");
        Gson gson = new Gson();
        // Read as strings so that numbers keep their text (a plain Map would give Doubles).
        Map<String, String> map = gson.fromJson(content, new TypeToken<Map<String, String>>() {
        }.getType());

        // Gson returns null for a null content string, so map stays null and source, msgUser and
        // target remain null.
        if (map != null) {
            source = map.get("source");
            msgUser = map.get("msgUser");
            target = map.get("target");
        }

        // Each action is compared by calling equals on the constant, so an intent with a null
        // action falls through to the final log branch.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + message);

            // A custom message carries no notification, so nothing is opened here;
            // handleChatMessage only reads the extras.
            handleChatMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
            // The notification id is an int extra, and getInt returns 0 when it is absent.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");

            // The tap is reported to JPush with the message id from the extras before any page is
            // opened.
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            //打开自定义的Activity
            if (!StringUtils.isEmpty(source)) {
                // Source values choose the destination: 2, 3, 5 and 13 open
                // ShowGrowUpBigImgActivity from msgUser, and 8 opens MainActivity from target. 12
                // and 121 start WelcomeActivity when MainActivity is absent, and 7 or any other
                // value opens nothing.
                switch (source) {
                    case "2":
                        if (!StringUtils.isEmpty(msgUser)) {
                            // TaskService serves as the test for whether the main screen is alive,
                            // looked up by the plain class name.
                            BaseActivity mainActivity = TaskService.findActivity("MainActivity");
                            if (mainActivity != null) {
                                // MainActivity已存在
                                Intent mainIntent = new Intent(context, ShowGrowUpBigImgActivity.class);
                                Bundle dbun = new Bundle();
                                // msgUser is already known to be non-empty here, so the ternary
                                // always parses it; for msgUser "42", dynamicid becomes 42.
                                // msgUser must be a decimal int string, since Integer.parseInt
                                // throws NumberFormatException otherwise.
                                dbun.putInt("dynamicid", StringUtils.isEmpty(msgUser) ? 0 : Integer.parseInt(msgUser));
                                mainIntent.putExtras(dbun);
                                // Starting an activity from a receiver's Context requires
                                // FLAG_ACTIVITY_NEW_TASK.
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(mainIntent);
                            } else {
                                // ACTION_MAIN with CATEGORY_LAUNCHER and RESET_TASK_IF_NEEDED
                                // starts WelcomeActivity the way the launcher would, so the app
                                // opens in its own task from its entry screen.
                                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                mainIntent.setClass(context, WelcomeActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                // type 1 and the three push strings are the only data
                                // WelcomeActivity receives about the tapped notification.
                                mainIntent.putExtra("type", 1);
                                putPushExtras(mainIntent, source, msgUser, target);
                                context.startActivity(mainIntent);
                            }

                        }
                        break;
                    // Same handling as source 2: msgUser becomes dynamicid when MainActivity
                    // exists, otherwise a cold start through WelcomeActivity.
                    case "3":
                        if (!StringUtils.isEmpty(msgUser)) {
                            BaseActivity mainActivity = TaskService.findActivity("MainActivity");
                            if (mainActivity != null) {
                                // MainActivity已存在
                                Intent mainIntent = new Intent(context, ShowGrowUpBigImgActivity.class);
                                Bundle dbun = new Bundle();
                                dbun.putInt("dynamicid", StringUtils.isEmpty(msgUser) ? 0 : Integer.parseInt(msgUser));
                                mainIntent.putExtras(dbun);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(mainIntent);
                            } else {
                                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                mainIntent.setClass(context, WelcomeActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mainIntent.putExtra("type", 1);
                                putPushExtras(mainIntent, source, msgUser, target);
                                context.startActivity(mainIntent);
                            }

                        }
                        break;
                    // Same handling as source 2.
                    case "5":
                        if (!StringUtils.isEmpty(msgUser)) {
                            BaseActivity mainActivity = TaskService.findActivity("MainActivity");
                            if (mainActivity != null) {
                                // MainActivity已存在
                                Intent mainIntent = new Intent(context, ShowGrowUpBigImgActivity.class);
                                Bundle dbun = new Bundle();
                                dbun.putInt("dynamicid", StringUtils.isEmpty(msgUser) ? 0 : Integer.parseInt(msgUser));
                                mainIntent.putExtras(dbun);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(mainIntent);
                            } else {
                                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                mainIntent.setClass(context, WelcomeActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mainIntent.putExtra("type", 1);
                                putPushExtras(mainIntent, source, msgUser, target);
                                context.startActivity(mainIntent);
                            }

                        }
                        break;
                    case "8":
                        // This case checks target instead of msgUser, so a push with source 8 and
                        // no target opens nothing.
                        if (!StringUtils.isEmpty(target)) {
                            BaseActivity mainActivity = TaskService.findActivity("MainActivity");
                                if (mainActivity != null) {
                                    // MainActivity已存在
                                        Intent mainIntent = new Intent(context, MainActivity.class);
                                        // target is parsed as the child id and must be a decimal
                                        // int string; for example, "7" gives childId 7.
                                        mainIntent.putExtra("childId",Integer.parseInt(target));
                                        // REORDER_TO_FRONT brings the existing MainActivity
                                        // instance forward instead of stacking a new one, so that
                                        // instance receives the intent carrying childId.
                                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        context.startActivity(mainIntent);
                            } else {
                                    // With no MainActivity, the child id reaches WelcomeActivity
                                    // only as the raw target string through putPushExtras.
                                    Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    mainIntent.setClass(context, WelcomeActivity.class);
                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mainIntent.putExtra("type", 1);
                                    putPushExtras(mainIntent, source, msgUser, target);
                                    context.startActivity(mainIntent);
                                }

                            }
                        break;
                    case "12":
                        if (!StringUtils.isEmpty(msgUser)) {
                            BaseActivity mainActivity = TaskService.findActivity("MainActivity");
                            if (mainActivity != null) {
                            } else {
                                // For source 12 the cold-start path passes the same type and push
                                // extras as the other cases.
                                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                mainIntent.setClass(context, WelcomeActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mainIntent.putExtra("type", 1);
                                putPushExtras(mainIntent, source, msgUser, target);
                                context.startActivity(mainIntent);
                            }

                        }
                        break;


                    case "121":
                        // Same checks and cold-start path as source 12.
                        if (!StringUtils.isEmpty(msgUser)) {
                            BaseActivity mainActivity = TaskService.findActivity("MainActivity");
                            if (mainActivity != null) {
                            } else {
                                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                mainIntent.setClass(context, WelcomeActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mainIntent.putExtra("type", 1);
                                putPushExtras(mainIntent, source, msgUser, target);
                                context.startActivity(mainIntent);
                            }

                        }
                        break;

                    case "13":
                        // Same handling as source 2.
                        if (!StringUtils.isEmpty(msgUser)) {
                            BaseActivity mainActivity = TaskService.findActivity("MainActivity");
                            if (mainActivity != null) {
                                // MainActivity已存在
                                Intent mainIntent = new Intent(context, ShowGrowUpBigImgActivity.class);
                                Bundle dbun = new Bundle();
                                dbun.putInt("dynamicid", StringUtils.isEmpty(msgUser) ? 0 : Integer.parseInt(msgUser));
                                mainIntent.putExtras(dbun);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(mainIntent);
                            } else {
                                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                mainIntent.setClass(context, WelcomeActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mainIntent.putExtra("type", 1);
                                putPushExtras(mainIntent, source, msgUser, target);
                                context.startActivity(mainIntent);
                            }

                        }
                        break;

                    // Source 7 is listed but, like any unlisted value, opens nothing.
                    case "7":
                    default:
                        break;

                }
            }
        }
        else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // WelcomeActivity hands these on to MainActivity, which opens the page they name.
    private static void putPushExtras(Intent intent, String source, String msgUser, String target) {
        // The values are stored as the raw strings from the push JSON, so null values are put as
        // null and nothing is parsed to a number here.
        intent.putExtra("source", source);
        intent.putExtra("msgUser", msgUser);
        intent.putExtra("target", target);
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Builds one entry per extra, each starting with a newline, so the log shows the keys one
        // under another; an empty bundle yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is read with getInt so that it prints as a number.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * Reads the extra JSON of a custom message and deserializes its ChatingBean entry with the
     * Gson instance from GsonUtil.
     */
    private void handleChatMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Empty or null extras skip JSON parsing entirely.
        if (!StringUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject != null && jsonObject.length() > 0) {
                    // getString throws JSONException when the ChatingBean key is missing; that
                    // case and malformed JSON are both caught below and only printed.
                    String chatingBeanStr = (String) jsonObject.getString("ChatingBean");

                    ChatingBean chatingBean = GsonUtil.getGson(null).fromJson(chatingBeanStr, ChatingBean.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

}
