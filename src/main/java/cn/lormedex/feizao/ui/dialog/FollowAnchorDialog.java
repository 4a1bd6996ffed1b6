/*
 * A two-button prompt on AppDialog: onCreate inflates its layout and wires both buttons, each of
 * which first dismisses the dialog and then reports the choice to the listener from
 * setConfirmListener, as BUTTON_NEGATIVE for the next-time button or BUTTON_POSITIVE for the
 * follow button. The listener is read at click time, so it may be set before or after the dialog
 * is shown; with none set, a tap only closes the dialog.
 */
package cn.lormedex.feizao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.lormedex.feizao.R;
import com.gj.basemodule.ui.dialog.AppDialog;

/**
 * 关注主播弹窗
 */
public class FollowAnchorDialog extends AppDialog {

    private Button nextTimeButton;
    private Button followButton;

    /**
     * Inside a Dialog subclass this resolves to DialogInterface.OnClickListener; null means no one
     * is told which button was pressed.
     */
    private OnClickListener confirmListener;

    public FollowAnchorDialog(@NonNull Context context) {
        super(context,R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_follow_anchor);

        nextTimeButton = findViewById(R.id.btn_next_time);
        followButton = findViewById(R.id.btn_follow);

        nextTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener always runs with the dialog
                // already closing, so it can open other UI without this dialog on top.
                dismiss();
                if (confirmListener!=null){
                    confirmListener.onClick(FollowAnchorDialog.this,DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener!=null){
                    confirmListener.onClick(FollowAnchorDialog.this,DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

    }


    public void setConfirmListener(OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }


}
