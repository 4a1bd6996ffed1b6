/*
 * A dialog where the user enters a chest draw command, with the layout chosen by type the same way
 * as the result dialog (1, 2 or default). Pressing send runs sendCommand, which checks the input,
 * hands the resulting text to CommandCallback.onSubmit, refills the field and dismisses. The show
 * override also places the cursor at the end of the field.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.feizao.R;
import com.gj.basemodule.ui.dialog.AppDialog;
import tv.guojiang.core.util.ContextProvider;

public class SendChestDialog extends AppDialog {

    private Context context;

    int type;

    private CommandCallback callback;

    TextView titleText;
    EditText commandEdit;
    TextView sendButton;

    public SendChestDialog(@NonNull Context context, int type, CommandCallback callback) {
        super(context, R.style.base_dialog);
        this.context = context;
        this.type = type;
        this.callback = callback;
        if (this.type == 1) {
            setContentView(R.layout.dialog_send_box_year);
        } else if (this.type == 2) {
            setContentView(R.layout.dialog_send_box_love);
        } else {
            setContentView(R.layout.dialog_send_box);
        }
        titleText = findViewById(R.id.tv_send_chest_title);
        commandEdit = findViewById(R.id.et_chest_command);
        sendButton = findViewById(R.id.btn_send_chest);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand();
            }
        });
    }


    /**
     * 发送抽奖口令
     */
    public void sendCommand() {
        // Input made only of whitespace is rejected with a toast and the dialog stays open. Empty
        // input is not rejected, because the next step replaces it with the hint.
        if (!commandEdit.getText().toString().isEmpty() && commandEdit.getText().toString().trim().isEmpty()) {
            ContextProvider.showToast(R.string.live_send_chest_empliy);
            return;
        }
        // Example: empty input submits the hint text, and "  abc " submits "  abc " untrimmed,
        // since trimming is used only for the empty test.
        callback.onSubmit(commandEdit.getText().toString().trim().equals("") ?
                commandEdit.getHint().toString() : commandEdit.getText().toString());
        // The field is refilled with a string resource, not cleared, so the next show starts with
        // that text and show places the cursor after it.
        commandEdit.setText(R.string.live_chest_sent_command_hind);
        this.dismiss();
    }

    public void setCallback(CommandCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
        commandEdit.setSelection(commandEdit.getText().toString().length());
    }

    public interface CommandCallback {
        void onSubmit(String content);
    }
}
