/*
 * Groups small UI and input helpers that share no state. They cover a spinning progress dialog
 * shown only for a live activity, and copying an asset into app storage once and returning its
 * path. An EditText filter caps length and rejects single spaces and newlines, and regex checks
 * test an 11-digit phone number and a password's length and character mix.
 */
package com.lormedex.feizao.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import com.gj.basemodule.R;
import com.gj.basemodule.utils.FileHelper;

import tv.guojiang.core.util.ContextProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class DialogUtils {
    @SuppressLint("InflateParams")
    public static AlertDialog createProgressDialog(Activity activity) {
        // The window background is made transparent so only the inflated progress layout is
        // visible.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BaseAlertDialog).create();

        LayoutInflater inflater = activity.getLayoutInflater();

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);

        View content = inflater.inflate(R.layout.dialog_progress, null);
        dialog.setView(content);

        // The dialog is shown only when isActivityFinishingOrDestroyed returns false.
        if (!isActivityFinishingOrDestroyed(activity)) {
            dialog.show();

            // Touching outside does not close the dialog, but the back key can still cancel it.
            dialog.setCanceledOnTouchOutside(false);

            dialog.setCancelable(true);
        }

        // Looked up in the content itself: a dialog that was not shown has not built its views.
        ImageView iv = content.findViewById(R.id.dialog_progress_iv);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise);
        // 设置动画匀速旋转
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        // The animation is started even when the dialog was not shown, and the dialog is returned
        // either way so the caller can dismiss it.
        iv.startAnimation(anim);
        return dialog;
    }

    public static String getAssetPath(String assetFileName) {

        // Files live under the root path plus "/file/"; a file already at that path is reused
        // without comparing it to the asset.
        String basePath = FileHelper.getRootPath(ContextProvider.getContext()) + "/file/";
        final String path = basePath + assetFileName;
        // 已经复制在目录，return
        if (FileHelper.exists(path)) {
            return path;
        }

        // 从assets复制到目录
        try {
            InputStream inputStream = ContextProvider.getContext().getAssets().open(
                    assetFileName);
            // An IOException is only printed, and the same path is returned whether or not the
            // copy succeeded.
            FileHelper.writeFile(basePath, FileHelper.getFileName(path), inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isActivityFinishingOrDestroyed(Activity activity) {
        if (activity.isFinishing()) {
            return true;
        } else {
            // isDestroyed exists only from API 17, so on API 16 and below only isFinishing
            // decides.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                return false;
            }
            if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 限制EditText最大字符长度，并禁止输入空格和换行
     */
    public static void limitInputLength(EditText editText, final int maxLen) {
        InputFilter[] filters = {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Rejects an insertion that is exactly one space or one newline; a longer
                        // paste containing spaces passes. Example: typing 1 character anywhere in
                        // a text of 10 with maxLen 10 gives 1 + 10 = 11 > 10, so it is dropped;
                        // a replaced selection leaves the count. Returning "" drops the whole
                        // insertion; null accepts it.
                        if (source.equals(" ") ||
                                source.toString().contentEquals("\n") || (end > 0 && (end - start + dest.length() - (dend - dstart)) > maxLen)) {
                            return "";
                        }
                        return null;
                    }
                }
        };
        editText.setFilters(filters);
    }

    public static boolean isPhoneNumber(String phoneNumber) {

        // matches() needs the whole string to be exactly 11 ASCII digits: "12345678901" passes,
        // while a 10-digit string or one with a leading "+" fails.
        String reg = "[0-9]{11}";
        return Pattern.compile(reg).matcher(phoneNumber).matches();

    }

    /**
     * 验证密码，字母（大小写）+数字，数字和字母各至少出现一次，8-18位
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 18) {
            return false;
        }
        // 没有数字
        if (Pattern.compile("[^0-9]*$").matcher(password).matches()) {
            return false;
        }

        // 没有字母
        if (Pattern.compile("[^a-zA-Z]*$").matcher(password).matches()) {
            return false;
        }

        return true;
    }
}
