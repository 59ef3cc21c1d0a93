/*
 * Handles MiPush callbacks: payload messages open a screen chosen by type, and command results are
 * logged. onReceiveMessage reads the JSON under the "data" extra, parses it into a PushModel with
 * Gson, and copies the title and description onto it. It then dispatches on type 101, 102 or 103
 * to a handler that starts an activity in a new task, and after each handled type it asks
 * AppContext to update its enter id; unknown types do nothing. onCommandResult turns each command
 * result into a localized log line and saves the registration id on successful registration.
 */
package com.sohu.sohucinema.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.google.gson.Gson;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.log.util.AppContext;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.push.model.PushModel;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.ui.LoginActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.VipPayActivity;
import com.sohu.sohucinema.util.UserSessionUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小米推送
 */
public class PushReceiver extends PushMessageReceiver {
    private String TAG = PushReceiver.class.getSimpleName();

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        LogUtils.d(TAG, "onReceiveMessage is called. " + message.toString());
        Map<String, String> extraMap = message.getExtra();
        String messageJson = "";
        // Without a "data" extra the JSON stays empty, and the blank check below drops the
        // message.
        if (extraMap != null && extraMap.containsKey("data")) {
            messageJson = extraMap.get("data");
        }
        if (StringUtils.isNotBlank(messageJson)) {
            LogUtils.d(TAG, "message.messageJson:" + messageJson);
            // Any failure in parsing or in a handler, such as malformed JSON or a non-numeric id,
            // is caught here and only printed.
            try {
                Gson gson = new Gson();
                PushModel pushMessage = gson.fromJson(messageJson, PushModel.class);
                pushMessage.setTitle(message.getTitle());
                pushMessage.setDesc(message.getDescription());
                switch (pushMessage.getType()) {
                    case PushType.PUSH_BUY_WILL_EXPIRE://购买影片每日提醒
                        buyWillexpire(context,pushMessage);
                        // This runs only when the handler returns normally, since an exception
                        // jumps straight to the catch.
                        updateEnterIdIfNeed();
                        break;
                    case PushType.PUSH_VIP_WILL_EXPIRE://VIP到期提醒
                        vipWillexpire(context, pushMessage);
                        updateEnterIdIfNeed();
                        break;
                    case PushType.PUSH_USER_PASS_CHANGE://密码变更提醒
                        userPassChange(context, pushMessage);
                        updateEnterIdIfNeed();
                        break;
                    default://未知情况
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    private void updateEnterIdIfNeed() {
        AppContext.getInstance().updateEnterIdIfNeed("1");
    }

    /*包月剩余天数提醒*/
    public void buyWillexpire(Context context,PushModel pushModel) {
        // Does nothing unless the parameters hold an "id". Its value must be a String holding a
        // long; for example, "12345" becomes album id 12345. Otherwise a ClassCastException or
        // NumberFormatException reaches the caller.
        HashMap<String, Object> paramets = pushModel.getParamets();
        if (paramets != null && paramets.containsKey("id")) {
            ContentModel videoDetailContent = new ContentModel();
            Long album_id = Long.parseLong((String) paramets.get("id"));
            videoDetailContent.setAlbum_id(album_id);
            Intent videoDetailIntent = new Intent(context, VideoDetailActivity.class);
            videoDetailIntent.putExtra("EXTRA_ACTIVITY_FROM", PushType.PUSH_BUY_WILL_EXPIRE);
            videoDetailIntent.putExtra("EXTRA_VIDEO_DETAIL_CONTENT", videoDetailContent);
            videoDetailIntent.putExtra("EXTRA_CHANNEL_ED", "1000090004");
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity,
            // and starting an activity from such a context requires a new task.
            videoDetailIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(videoDetailIntent);
        }
    }

    /*VIP到期提醒*/
    public void vipWillexpire(Context context,PushModel pushModel) {
        // Opens the VIP payment screen; the push parameters are not read.
        Intent vipStoreIntent = new Intent(context, VipPayActivity.class);
        vipStoreIntent.putExtra("EXTRA_ACTIVITY_FROM", PushType.PUSH_VIP_WILL_EXPIRE);
        vipStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        vipStoreIntent.putExtra("EXTRA_CHANNEL_ED", "1000090004");
        context.startActivity(vipStoreIntent);
    }

    /*密码变更提醒*/
    public void userPassChange(Context context,PushModel pushModel) {
        // The saved session is cleared before the login screen opens, so the user has to sign in
        // again.
        UserSessionUtil.clear(context);
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.putExtra("EXTRA_ACTIVITY_FROM", PushType.PUSH_USER_PASS_CHANGE);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra("EXTRA_CHANNEL_ED", "1000090004");
        context.startActivity(loginIntent);

    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            return true;
        }

        return false;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtils.d(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Each argument falls back to null when the list is missing or too short, so the format
        // calls below receive null rather than throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // A result code of 0 means success. On success the first argument is the registration
            // id, which is saved in preferences for later use.
            if (message.getResultCode() == 0L) {
                String mRegID = arguments.get(0);
                PreferenceTools.updateXMPushRegId(context,mRegID);
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.set_alias_success, cmdArg1);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.unset_alias_success, cmdArg1);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.subscribe_topic_success, cmdArg1);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.unsubscribe_topic_success, cmdArg1);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = context.getString(R.string.set_accept_time_success, cmdArg1, cmdArg2);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // Commands not listed above log only the SDK's reason text.
            log = message.getReason();
        }
        LogUtils.d(TAG, log);
    }
}
