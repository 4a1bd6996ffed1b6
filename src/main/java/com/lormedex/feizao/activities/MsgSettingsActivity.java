/*
 * Settings screen for message and privacy toggles. The push-notification switch is local only: it
 * is read from and written to AppConfig, and no request is sent. The recharge-record, direct PK,
 * cost-rank, do-not-disturb and follow-reminder switches each send a UserApi request. Their
 * callback sets the switch's final state and writes the new value into the UserInfoConfig
 * singleton, so the cached config follows what the server accepted. Every request is bound with
 * AutoDispose to ON_DESTROY, so its subscription is disposed when the activity is destroyed and no
 * callback touches the views afterwards.
 */
package com.lormedex.feizao.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.social.api.SocialManager;
import com.lormedex.feizao.ui.ConfirmDialog;
import com.lormedex.feizao.user.api.UserApi;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.ClickUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.util.ContextProvider;

public class MsgSettingsActivity extends BaseFragmentActivity {

	TextView leftImage;
	RelativeLayout backLayout;
	
	TextView titleText;
	ImageView rightImage;
	RelativeLayout rightImageLayout;
	TextView rightText;
	RelativeLayout rightTextLayout;
	SwitchCompat pkSwitch;
	RelativeLayout pkSwitchLayout;
	RelativeLayout pkGroupLayout;
	SwitchCompat rankSwitch;
	RelativeLayout rankSwitchLayout;
	RelativeLayout rankGroupLayout;
	SwitchCompat hideRecordSwitch;
	RelativeLayout hideRecordLayout;
	SwitchCompat notificationSwitch;
	RelativeLayout nameLayout;
	SwitchCompat privateSwitch;
	RelativeLayout privateLayout;
	private RelativeLayout followMeLayout;
	private SwitchCompat followMeSwitch;
	private RelativeLayout followMeBaseLayout;
	
	
	private SocialManager socialService;
	private UserApi userService;
	/**
	 * Confirmation shown before turning direct PK off. It is built on first need and reused for
	 * later clicks.
	 */
	private ConfirmDialog pkHintDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_msg_settings;
	}

	@Override
	protected void initViews() {
		titleText = findViewById(R.id.tvTitle);
		leftImage = findViewById(R.id.ivLeftImage);
		backLayout = findViewById(R.id.rlBack);
		titleText = findViewById(R.id.tvTitle);
		rightImage = findViewById(R.id.ivRightImage);
		rightImageLayout = findViewById(R.id.rlRightImage);
		rightText = findViewById(R.id.tvRightText);
		rightTextLayout = findViewById(R.id.rlRightText);
		pkSwitch = findViewById(R.id.switch_pk);
		pkSwitchLayout = findViewById(R.id.rl_switch_pk);
		pkGroupLayout = findViewById(R.id.group_pk);
		rankSwitch = findViewById(R.id.switch_rank);
		rankSwitchLayout = findViewById(R.id.rl_switch_rank);
		rankGroupLayout = findViewById(R.id.group_rank);
		hideRecordSwitch = findViewById(R.id.switch_hide);
		hideRecordLayout = findViewById(R.id.rl_switch_hide);
		notificationSwitch = findViewById(R.id.switch_notification);
		nameLayout = findViewById(R.id.edit_data_ll_name);
		privateSwitch = findViewById(R.id.switch_private);
		privateLayout = findViewById(R.id.ry_private);
		followMeLayout = findViewById(R.id.ry_follow_me);
		followMeSwitch = findViewById(R.id.switch_follow_me);
		followMeBaseLayout = findViewById(R.id.ry_follow_me_base);
		initTitleBar();
	}
	
	@Override
	protected void initWidgets() {
		// init service
		socialService = SocialManager.getInstance();
		userService = UserApi.getInstance();
		
		// init title bar
		titleText.setText(R.string.msg_settings);
		
		titleBackLayout.setOnClickListener(new BackClickListener());
		
		// set status of notification switch
		if (!AppConfig.getInstance().isReceiverPush) {
			notificationSwitch.setChecked(false);
		} else {
			notificationSwitch.setChecked(true);
		}
		
	}
	
	@Override
	public void initData() {
		// A stored showRecord of 0 means recharge records are hidden. The switch is therefore a
		// "hide" switch: it is checked while records are hidden.
		int showRecord = UserInfoConfig.getInstance().showRecord;
		hideRecordSwitch.setChecked(showRecord == 0);
		// In restricted mode the PK and rank rows are hidden and the method returns early, so the
		// disturb and follow-me switches are not synced either. initMembersData hides those two
		// rows in the same mode.
		if (ClickUtils.isRestrictedMode()) {
			pkGroupLayout.setVisibility(View.GONE);
			rankGroupLayout.setVisibility(View.GONE);
			return;
		}
		int userType = UserInfoConfig.getInstance().type;
		boolean hasModeratorLevel = UserInfoConfig.getInstance().moderatorLevel >= 1;
		// PK needs a user type of 2 or 5 and a moderator level of 1 or more, while the rank row
		// below needs only the type. For example, type 5 at level 0 shows the rank row but not the
		// PK row.
		if ((userType == 2 || userType == 5)
				&& hasModeratorLevel) {
			pkGroupLayout.setVisibility(View.VISIBLE);
			pkSwitch.setChecked(UserInfoConfig.getInstance().isOpenDirectPk == 1);
		} else {
			pkGroupLayout.setVisibility(View.GONE);
		}
		
		if (userType == 2 || userType == 5) {
			rankGroupLayout.setVisibility(View.VISIBLE);
			rankSwitch.setChecked(UserInfoConfig.getInstance().showCostRank == 1);
		} else {
			rankGroupLayout.setVisibility(View.GONE);
		}
		privateSwitch.setChecked(UserInfoConfig.getInstance().disturb);
		// The switch is inverted: it is checked when follow messages are not received. This
		// matches setReceiveFollowMsg, which stores the opposite of its argument.
		followMeSwitch.setChecked(!UserInfoConfig.getInstance().receiveFollowMsg);
	}
	
	@Override
	protected void setEventsListeners() {
		// Only the notification switch reacts to its own checked change. The other handlers react
		// to clicks and then wait for the server before settling the switch.
		notificationSwitch.setOnCheckedChangeListener(MsgSettingsActivity::onNotificationToggled);
		hideRecordLayout.setOnClickListener(MsgSettingsActivity.this::onHideRecordClick);
		pkSwitchLayout.setOnClickListener(MsgSettingsActivity.this::onPkClick);
		rankSwitchLayout.setOnClickListener(MsgSettingsActivity.this::onRankClick);
		// Unlike the other rows, this listener sits on the switch itself, so the switch has
		// already toggled by the time onDisturbClick reads it.
		privateSwitch.setOnClickListener(MsgSettingsActivity.this::onDisturbClick);
		followMeLayout.setOnClickListener(MsgSettingsActivity.this::onFollowMeClick);
	}
	
	@Override
	protected void initMembersData(Bundle bundle) {
		// The restricted-mode check below reads privateLayout and followMeBaseLayout, so initViews
		// must have bound them before this runs.
		socialService = SocialManager.getInstance();

		if (ClickUtils.isRestrictedMode()){
			privateLayout.setVisibility(View.GONE);
			followMeBaseLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Static because it uses only the app-wide AppConfig. The toast is chosen by the new state and
	 * the preference is saved at once, with no server call and no rollback.
	 */
	private static void onNotificationToggled(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			ContextProvider.showToast(R.string.settting_open_notification);
		} else {
			ContextProvider.showToast(R.string.settting_close_notification);
		}
		AppConfig.getInstance().updateIsReceiverPush(isChecked);
	}
	
	/**
	 * The 1000 ms guard drops a second click within a second. Because the switch is checked while
	 * records are hidden, its current state is passed as the "show" flag: a checked switch sends
	 * true and asks for records to be shown.
	 */
	private void onHideRecordClick(View v) {
		if (Utils.isFastDoubleClick(1000L)) {
			return;
		}
		setShowRecord(hideRecordSwitch.isChecked());
	}
	
	/**
	 * Turning PK off asks for confirmation first, and only the dialog's confirm button sends the
	 * request. Turning PK on sends the request directly.
	 */
	private void onPkClick(View v) {
		if (Utils.isFastDoubleClick(1000L)) {
			return;
		}
		if (pkSwitch.isChecked()) {
			if (pkHintDialog == null) {
				pkHintDialog = new ConfirmDialog.ConfirmDialogBuilder(activityContext)
						.setMessage(ContextProvider.getString(R.string.close_pk_hint))
						.setConfirmText(ContextProvider.getString(R.string.close_pk))
						.setConfirmListener(MsgSettingsActivity.this::onPkConfirmClick)
						.setCancelText(ContextProvider.getString(R.string.cancel)).build();
			}
			pkHintDialog.show();
		} else {
			setDirectPk(true);
		}
		
	}
	
	private void onPkConfirmClick(View v) {
		setDirectPk(false);
	}
	
	private void onRankClick(View v) {
		if (Utils.isFastDoubleClick(1000L)) {
			return;
		}
		// Requests the opposite of the current state. The switch flips only in the success
		// callback.
		setShowCostRank(!rankSwitch.isChecked());
	}
	
	private void onDisturbClick(View v) {
		// There is no double-click guard here. The state sent is the one the switch already shows
		// after the click.
		setDisturb(privateSwitch.isChecked());
	}
	
	private void onFollowMeClick(View v) {
		// Uses a shorter 500 ms guard and logs an analytics event before the request. The argument
		// is the opposite of the current switch, meaning whether reminders should be muted.
		if (Utils.isFastDoubleClick(500L)) {
			return;
		}
		OperationHelper.build().onEvent("Click_ReceiveWithoutReminding_InMsgSetting");
		setReceiveFollowMsg(!followMeSwitch.isChecked());
	}
	
	/**
	 * 关注消息免提醒接口
	 * @param on true-开启，false-关闭
	 */
	private void setReceiveFollowMsg(final boolean on) {
		UserApi.getInstance().setFollowMsg(on)
		.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
		.subscribe(new ApiObserver<ApiResponse>() {

			@Override
			public void onSuccess(ApiResponse data) {
				// The stored flag means "receive" and the switch means "mute", hence the negation:
				// on = true stores receiveFollowMsg as false and checks the switch.
				UserInfoConfig.getInstance().updateReceiveFollowMsg(!on);
				followMeSwitch.setChecked(on);
			}
		});
	}
	
    /**
     * 用户设置公屏榜是否显示
     * 
     * @param on true-显示,false-不显示
     */
    private void setShowCostRank(final boolean on) {
        userService.setShowCostRank(on).as(AutoDispose.autoDisposable(
				AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(new ApiObserver<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                rankSwitch.setChecked(on);
                // Shows the server's own message text rather than a fixed string.
                ContextProvider.showToast(data.msg);
                // Stored as 1 or 0, the same encoding initData compares against 1.
                UserInfoConfig.getInstance().updateShowCostRank(on ? 1 : 0);
            }
        });
    }
	
    /**
     * 用户设置pk接口
     * @param on true-开启，false-关闭
     */
	private void setDirectPk(final boolean on) {
		userService.setDirectPkSwitch(on).as(AutoDispose.autoDisposable(
				AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(new ApiObserver<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
            	pkSwitch.setChecked(on);
            	UserInfoConfig.getInstance().updateIsOpenDirectPk(on);
            }
        });
	}
	
	/**
	 * 免打扰接口
	 * @param on true-开启，false-关闭
	 */
	private void setDisturb(final boolean on) {
		// The API takes the state as the string "on" or "off".
		userService.setDisturb(on ? "on" : "off").as(AutoDispose.autoDisposable(
				AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(new ApiObserver<ApiResponse>() {
			
			@Override
			public void onSuccess(ApiResponse data) {
				// Confirms the state the click already showed. Only turning it on shows a toast.
				privateSwitch.setChecked(on);
				UserInfoConfig.getInstance().updateDisturb(on);
				if (on) {
					ContextProvider.showToast(R.string.setting_open_disturb);
				}
			}
			
			@Override
			protected boolean onApiError(ApiException e) {
				// Rolls the switch back, since the click had already toggled it. The server's
				// message is shown before the default handling runs.
				privateSwitch.setChecked(!on);
				ContextProvider.showToast(e.getMessage());
				return super.onApiError(e);
			}
			
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				// Also reverts the switch on other failures, after the default error handling.
				privateSwitch.setChecked(!on);
			}
		});
	}
	
	/**
	 * 设置是否显示充值记录接口
	 * 
	 * @param on
	 *            true-显示,false-不显示
	 * 
	 */
	private void setShowRecord(final boolean on) {
		// Sends the current user's id together with the show flag.
		userService.getRechargeRecord(UserInfoConfig.getInstance().id, on).as(AutoDispose.autoDisposable(
				AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(new ApiObserver<ApiResponse>() {
					@Override
					public void onSuccess(ApiResponse data) {
						ContextProvider.showToast(on ? R.string.show_record_success : R.string.hide_record_success);
						// Stores 1 for shown and 0 for hidden, then sets the hide switch to the
						// opposite: on = true leaves it unchecked.
						UserInfoConfig.getInstance().updateShowRechargeRecord(on ? 1 : 0);
						hideRecordSwitch.setChecked(!on);
					}
		});
	}

	/********************************** Inter,InnerClass Listener START *****************************/
	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}
	/********************************** Inter,InnerClass Listener END *****************************/
	
}
