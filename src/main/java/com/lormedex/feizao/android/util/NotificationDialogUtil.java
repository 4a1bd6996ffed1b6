/*
 * One-call factories for confirm dialogs and info dialogs, built on the app's DialogBuilder and
 * MessageDialog, plus a check of push and notification state. The two confirm factories differ
 * only in whether the message is a string resource id or literal text; button labels are resource
 * ids in both. checkNotificationEnabled first resumes JPush if it was stopped. Then, when system
 * notifications are off, it builds a resource-based dialog whose positive button opens the
 * notification settings.
 */
package com.lormedex.feizao.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.lormedex.feizao.ui.dialog.DialogBuilder;
import cn.lormedex.feizao.ui.dialog.MessageDialog;
import cn.jpush.android.api.JPushInterface;

import com.gj.basemodule.R;
import com.gj.basemodule.utils.NotificationUtils;

public class NotificationDialogUtil {
    /**
     * Returns the created dialog without calling show, so the caller decides when it appears.
     */
    public static Dialog createDialogWithResIds(final Context context, int msg, int positiveStr, int negativeStr, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener negativeListener) {
        return new DialogBuilder(context)
                .setMessage(msg)
                .setPositiveButton(positiveStr, okListener)
                .setNegativeButton(negativeStr, negativeListener)
                .create();
    }

    /**
     * 创建提示弹窗
     *
     * @param context
     * @param msg
     * @param positiveStr
     * @param negativeStr
     * @param okListener
     * @param negativeListener
     * @return
     */
    public static Dialog createDialogWithText(final Context context, String msg, int positiveStr, int negativeStr, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener negativeListener) {
        return new DialogBuilder(context)
                .setMessageText(msg)
                .setPositiveButton(positiveStr, okListener)
                .setNegativeButton(negativeStr, negativeListener)
                .create();
    }

    /**
     * 提示弹窗，只有确定按钮
     *
     * @param context
     * @param msg
     * @return
     */
    public static Dialog createMessageDialog(final Context context, String msg) {
        // This dialog has a single confirm button and no listener parameter.
        return new MessageDialog(context, msg)
                .create();
    }

    /**
     * Push resumption runs on its own, whatever the system notification setting is.
     */
    public static void checkNotificationEnabled(final Context context) {
        // 判断是否已关闭推送
        if (JPushInterface.isPushStopped(context)) {
            // 如果已经关闭，打开推送
            JPushInterface.resumePush(context);
        }
        //消息通知开关
        if (!NotificationUtils.isNotificationEnabled(context)) {
            // R here is the base module's resource class, so these ids come from that module.
            createDialogWithResIds(context, R.string.setting_open_notification_msg, R.string.settings, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NotificationUtils.openNotificationSettings(context);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }
}
