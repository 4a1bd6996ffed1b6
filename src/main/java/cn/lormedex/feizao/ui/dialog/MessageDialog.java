/*
 * Shows a message with a close button: both constructors store the message and call initViews,
 * which finds the text and button in contentView, makes this class the button's click listener and
 * puts the message into the text view. A tap on the close button dismisses the dialog; clicks from
 * any other view are ignored.
 */
package cn.lormedex.feizao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * 提示弹窗
 */

public class MessageDialog extends BaseDialog implements View.OnClickListener {

	private TextView messageText;
	private TextView closeButton;
	private String message;
	
	public MessageDialog(Context context,String message) {
		super(context, R.layout.dialog_live_begin_error);
		this.message = message;
		initViews();
	}

	public MessageDialog(Context context, int theme,String message) {
		// The same layout as above; the theme is the dialog window's.
		super(context, R.layout.dialog_live_begin_error);
		// Replaces the dialog built by the base constructor, so the themed instance is the one
		// later dismissed in onClick.
		dialog = new Dialog(context, theme);
		this.message = message;
		initViews();
	}

	private void initViews(){
		bindViews();
		bindListeners();
        setMessage();
	}

	private void bindViews(){
		messageText = contentView.findViewById(R.id.dialog_tv_msg);
		closeButton = contentView.findViewById(R.id.dialog_btn_close);

	}

	private void bindListeners(){
	    closeButton.setOnClickListener(this);
    }

	/**
	 * Re-shows the stored message; the field has no setter, so calling it again gives the same
	 * text.
	 */
	public void setMessage(){
		messageText.setText(message);
	}

    @Override
    public void onClick(View v) {
	    int viewId = v.getId();
	    if (viewId == R.id.dialog_btn_close){ //关闭
		    dialog.dismiss();
        }
    }
}
