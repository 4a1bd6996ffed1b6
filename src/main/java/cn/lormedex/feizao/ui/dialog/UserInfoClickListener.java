/*
 * Wraps a listener in BaseDialog's inner ClickHandler for a UserInfoDialog, setting dismiss to
 * false only for the medals wall and true for every other view before passing the click on.
 */
package cn.lormedex.feizao.ui.dialog;

import android.view.View;

import com.lormedex.feizao.R;

class UserInfoClickListener extends BaseDialog.ClickHandler {

  UserInfoClickListener(UserInfoDialog userInfoDialog, View.OnClickListener listener) {
		userInfoDialog.super(listener);
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.rl_medals_wall) {
            dismiss = false;
        } else {
            dismiss = true;
        }
		super.onClick(v);
	}
}
