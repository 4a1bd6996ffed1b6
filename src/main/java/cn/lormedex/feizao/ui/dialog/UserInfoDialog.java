/*
 * Bottom-anchored profile card: the constructor finds the views, shows anchor-only views when
 * userRole is "2", wires the follow button and requests the user's Person, whose success fills the
 * card through bindPerson. Person, userRole and fansCount are shared by that callback and the
 * follow and unfollow handlers, which update the button's tag, its text and the follower count on
 * success. Callers add behaviour through setOnActionListener, setFollowListener, updateRoleView,
 * hideActions and setBackgroundAvatar, then call show to lay out the window. setBackgroundAvatar
 * must come before the Person arrives, since bindPerson reads it once.
 */
package cn.lormedex.feizao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.config.app.AppConfig2;
import com.bumptech.glide.Glide;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.NotificationDialogUtil;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.live.itembinder.MedalItemBinder;
import com.lormedex.feizao.live.ui.MaxWidthRecyclerView;
import com.lormedex.feizao.model.MedalData;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.ui.gifdrawable.GifTextView;
import com.lormedex.feizao.user.api.UserApi;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.MedalConfigSampleBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.exception.NetworkException;
import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.util.ContextProvider;
import com.lormedex.feizao.utils.DensityUtils;
import tv.guojiang.core.util.NumberUtils;

/**
 * 用户信息
 * <ul>
 * <li> 显示用户id
 * <li> 昵称支持GIF渲染
 * </ul>
 */
public class UserInfoDialog extends BaseDialog {

	private UserApi userService;

	private String targetId;
	private String userRole;

	private Person person;

	/**
	 * Set only in the constructor, and passed to the level image lookup so the badge matches the
	 * role.
	 */
	private boolean isAnchor = false;

	/** 粉丝数: the text shown may be abbreviated ("1.2w"), so a follow counts on from this */
	private int fansCount;

	private ImageView avatarImage;
	private GifTextView nicknameText;
	private ImageView plusVImage;
	private TextView verifyInfoText;
	private TextView introText;
	private ImageView managerIcon;
	private TextView reportIcon;
	private TextView followButton;
	private TextView atTaButton;
	private TextView privateMsgButton;
	private TextView homeButton;
	private TextView followersCountText;
	private TextView followingCountText;
	private TextView flowersCountText;
	private ProgressBar levelProgress;
	private TextView experienceText;
	private View dividerLine;
	private LinearLayout atTaLayout;
	private LinearLayout flowersLayout;

	/** 背景头像 */
	private ImageView backgroundAvatar = null;
	/** 用户ID */
	private TextView userIdText;
	/** 头像框 */
	private ImageView avatarBox;

	/**
	 * Assigned once in the constructor; the medals wall is also one of the views wired by
	 * setOnActionListener.
	 */
	private final View medalsWall;
	private final TextView noMedalsText;
	private final MaxWidthRecyclerView medalsRecycler;

	public UserInfoDialog(Context context,String nickname,
			String userRole, String roomId, String userId,boolean isVisibleIntroduction) {
		super(context, R.layout.dialog_live_userinfo_layout);
		this.context = context;
		userService = UserApi.getInstance();


		userIdText = contentView.findViewById(R.id.tv_user_id);
		avatarImage = contentView.findViewById(R.id.iv_avatar);
		plusVImage = contentView.findViewById(R.id.iv_plus_v);
		nicknameText = contentView.findViewById(R.id.tv_nickname);
		verifyInfoText = contentView.findViewById(R.id.tv_verify_info);
		introText = contentView.findViewById(R.id.tv_user_intro);
		managerIcon = contentView.findViewById(R.id.iv_tl_mananger);
		reportIcon = contentView.findViewById(R.id.iv_report);
		followButton = contentView.findViewById(R.id.btn_follow);
		atTaButton = contentView.findViewById(R.id.tv_at_ta);
		privateMsgButton = contentView.findViewById(R.id.tv_private_msg);
		// Stays disabled until bindPerson has stored messageCardAvailable in its tag, so no tap
		// can reach the handler without that tag.
		privateMsgButton.setEnabled(false);
		homeButton = contentView.findViewById(R.id.tv_user_home);
		flowersCountText = contentView.findViewById(R.id.tv_flowers_count);
		followersCountText = contentView.findViewById(R.id.tv_followers_count);
		followingCountText = contentView.findViewById(R.id.tv_following_count);
		levelProgress = contentView.findViewById(R.id.pb_level);
		experienceText = contentView.findViewById(R.id.tv_experience_to_upgrade);
		dividerLine = contentView.findViewById(R.id.divider_line);
		atTaLayout = contentView.findViewById(R.id.ll_at_ta);
		flowersLayout = contentView.findViewById(R.id.ll_flowers);

		avatarBox = contentView.findViewById(R.id.iv_avatar_box);
		// A view in the layout whose tap closes the dialog without going through the action
		// handler.
		findViewById(R.id.dismissHelper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		medalsWall = contentView.findViewById(R.id.rl_medals_wall);
		noMedalsText = contentView.findViewById(R.id.tv_no_medals_wall);
		medalsRecycler = contentView.findViewById(R.id.recyclerview_medals_wall);
		medalsRecycler.setScrollEnable(false);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		// A userRole of "2" turns on the experience, level bar and flowers views and sets
		// isAnchor, which later selects the level badge image.
		if ("2".equals(userRole)) {
			experienceText.setVisibility(View.VISIBLE);
			levelProgress.setVisibility(View.VISIBLE);
			flowersLayout.setVisibility(View.VISIBLE);
			isAnchor = true;
		}

		if(!isVisibleIntroduction){
			introText.setVisibility(View.GONE);
		}
		// Also stores userRole in its field. updateRoleView, the follow notification and the level
		// bar all key off it.
		setupFollowButton(nickname, userRole, userId);

		// Disabled until the Person loads, because bindPerson is what puts isBan in its tag;
		// either error path keeps it disabled.
		managerIcon.setEnabled(false);
		userService.getUserInfoByMid(null,userId,roomId)
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
				.subscribe(new ApiObserver<Person>() {
					@Override
					public void onSuccess(Person person) {
						UserInfoDialog.this.person = person;
						bindPerson(person);
						managerIcon.setEnabled(true);
					}

					@Override
					protected boolean onApiError(ApiException exception) {
						managerIcon.setEnabled(false);
						return false;
					}

					@Override
					protected boolean onNetworkError(NetworkException exception) {
						managerIcon.setEnabled(false);
						return false;
					}
				});
	}

	private void setupFollowButton(String nickname, String userRole, String userId) {
		this.targetId = userId;
		this.userRole = userRole;
		nicknameText.setText(nickname);
		followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the follow state as a string, COMMON_TRUE or "false", written by
				// bindPerson and by these success callbacks, so each tap flips between unfollow
				// and follow.
				String followTag = (String) v.getTag();
				if (Utils.strBool(followTag)) {
					userService.unfollowUser(targetId)
							.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
							.subscribe(new ApiObserver<ApiResponse>() {
								@Override
								public void onSuccess(ApiResponse data) {
									v.setTag("false");
									followButton.setText(R.string.focus_add);
									// Counts from the exact integer rather than the shown text,
									// e.g. 12000 becomes 11999 and formatCount renders it again.
									fansCount -= 1;
									followersCountText.setText(NumberUtils.formatCount(String.valueOf(fansCount)));
									// The follow listener is told only when the shown user's role
									// is "2"; other follows just update the card.
									if (followListener != null && "2".equals(userRole)) {
										followListener.onClick(followButton);
									}
									ContextProvider.showToast(R.string.person_remove_focus_success);

								}
							});
				} else {
					userService.followUser(targetId)
							.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
							.subscribe(new ApiObserver<ApiResponse>() {
								@Override
								public void onSuccess(ApiResponse data) {
									v.setTag(Constants.COMMON_TRUE);
									followButton.setText(R.string.focused);
									fansCount += 1;
									followersCountText.setText(NumberUtils.formatCount(String.valueOf(fansCount)));
									if (followListener != null && "2".equals(userRole)) {
										followListener.onClick(followButton);
									}
									ContextProvider.showToast(R.string.person_focus_success);
                  // After a successful follow, checks whether notifications are enabled for the
                  // app, passing the dialog's context.
                  NotificationDialogUtil.checkNotificationEnabled(context);

								}
							});
				}
			}
		});
	}


	public void updateRoleView(String role){
		// The home button text depends on role: with role "2", a userRole of "7" or "3" gives the
		// remove-manager text and any other gives the set-manager text; any other role gives the
		// person-info text.
		if("2".equals(role)){
			if("7".equals(userRole)||"3".equals(userRole)){
				homeButton.setText(R.string.live_remove_mannger_tip);
			}else{
				homeButton.setText(R.string.live_setting_mannger_tip);
			}
		}else{
			homeButton.setText(R.string.live_person_info_tip);
		}
		
		// The manager icon stays hidden whenever the shown user's role is "2"; otherwise it shows
		// for role "2", "6" or "3". For example role "6" with userRole "1" shows it. Calling this
		// after hideActions can show the icon again.
		if ("2".equals(userRole)) {
			managerIcon.setVisibility(View.INVISIBLE);
			return;
		}
		if("2".equals(role)){
			managerIcon.setVisibility(View.VISIBLE);
		}else if("6".equals(role)||"3".equals(role)){
			managerIcon.setVisibility(View.VISIBLE);
		}else{
			managerIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置背景头像
	 */
	public void setBackgroundAvatar(ImageView backgroundAvatar) {
		this.backgroundAvatar = backgroundAvatar;
	}

	/**
	 * 隐藏 管理/举报按钮
	 */
	public void hideActions(boolean isHide) {
		// Only hides; passing false restores nothing that an earlier call hid.
		if (isHide) {
			reportIcon.setVisibility(View.GONE);
			managerIcon.setVisibility(View.INVISIBLE);
			followButton.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
			atTaLayout.setVisibility(View.GONE);
		}
	}

	public void setOnActionListener(View.OnClickListener listener) {
		// One handler is shared by all six views, so its dismiss flag is reset on every click
		// before the listener runs.
		ClickHandler handler = new UserInfoClickListener(this,listener);

		managerIcon.setOnClickListener(handler);
		reportIcon.setOnClickListener(handler);
		atTaButton.setOnClickListener(handler);
		privateMsgButton.setOnClickListener(handler);
		homeButton.setOnClickListener(handler);
		medalsWall.setOnClickListener(handler);

	}

	private View.OnClickListener followListener;

	/**
	 * 设置关注事件监听
	 */
	public void setFollowListener(View.OnClickListener listener) {
		this.followListener = listener;
	}

	private void bindPerson(Person person) {

        ImageLoader.getInstance().loadImage(FeizaoApp.appContext, avatarImage, person.headPic);
  
		if (backgroundAvatar != null) {
			if (AppConfig2.getInstance().mode == 4) {
	
				ImageLoader.getInstance().loadBackgroundImage(context, backgroundAvatar, person.headPic);
      } else {

        ImageLoader.getInstance().loadImage(FeizaoApp.appContext, backgroundAvatar, person.headPic);
      }
    }

		// Seeds the tag the follow handler reads, so the first tap sends unfollow when the user is
		// already followed.
		if (Utils.getBooleanFlag(person.isAttention)) {
			followButton.setTag(Constants.COMMON_TRUE);
			followButton.setText(R.string.focused);
		} else {
			followButton.setTag("false");
			followButton.setText(R.string.focus_add);
		}

    // 用户id
    userIdText.setText(ContextProvider.getString(R.string.user_id, person.beautyId));

    // Without a frame the box is INVISIBLE rather than GONE, so it keeps its space; the plus-V
    // badge margin is set both ways, as layout params persist between binds.
    if (TextUtils.isEmpty(person.headPicFrame)) {
      avatarBox.setVisibility(View.INVISIBLE);
      RelativeLayout.LayoutParams plusVImageLayoutParam = (RelativeLayout.LayoutParams) plusVImage.getLayoutParams();
      plusVImageLayoutParam.bottomMargin = 0;
      plusVImage.setLayoutParams(plusVImageLayoutParam);
    } else {
      avatarBox.setVisibility(View.VISIBLE);

      RelativeLayout.LayoutParams plusVImageLayoutParam = (RelativeLayout.LayoutParams) plusVImage.getLayoutParams();
      plusVImageLayoutParam.bottomMargin = DensityUtils.dpToPx(-15);
      plusVImage.setLayoutParams(plusVImageLayoutParam);

      Glide.with(context).load(person.headPicFrame).into(avatarBox);
    }

    // nickname
    int width = DensityUtils.dpToPx(16f);
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(person.nickname);
    // Any exception while adding badges stops the rest, but the nickname and badges already
    // appended are still shown below.
    try {
      builder.append(" ").append(Utils.getImageToSpannableString(nicknameText,Utils.getLevelImageResourceUri(person.moderatorLevel, person.level, isAnchor), width));
      // 处理粉丝勋章
      if (!TextUtils.isEmpty(person.fansMedal)) {
        // The fans medal path is prefixed with usermodel_base and drawn 18dp high at its natural
        // width.
        builder.append(" ").append(Utils.getImageToSpannableString(nicknameText,AppConfig.getInstance().usermodel_base + person.fansMedal, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(18f)));
      }
      List<String> medals = person.medals;
      if (medals != null && medals.size() > 0) {
        for (int x = 0; x < medals.size(); x++) {
          MedalConfigSampleBean bean = Utils.getMedal(String.valueOf(medals.get(x)));
          String medalsUri = bean.getUrl();
          int realWidth = (int) (width * (bean.getRate()));
          if (!TextUtils.isEmpty(medalsUri)) {
            builder.append(" ").append(Utils.getImageToSpannableString(nicknameText,medalsUri, realWidth, width));
          }
        }
      }
      List<String> guardTypes = person.guardTypes;
      if (guardTypes != null && guardTypes.size() > 0) {
        for (int x = 0; x < guardTypes.size(); x++) {
          // Guard badges come from drawables named "user_guard_level_" plus the guard type, drawn
          // at the icon size.
          builder.append(" ").append(Utils.getImageToSpannableString(Utils.getDrawableId("user_guard_level_", guardTypes.get(x)),width));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    nicknameText.setText(builder);

    if (TextUtils.isEmpty(person.signature)) {
      introText.setText(R.string.live_signature_empty_tip);
    } else {
      introText.setText(person.signature);
    }

    // Each wall medal is 20dp high with width height times rate, e.g. 60px high at rate 2 gives
    // 120px; a new layout manager and adapter are made on each bind.
    List<String> medalList = person.medalList;
    if (null != medalList && medalList.size() != 0) {
      noMedalsText.setVisibility(View.GONE);
      medalsRecycler.setVisibility(View.VISIBLE);
      List<Object> datas = new ArrayList<>();
      for (int x = 0; x < medalList.size(); x++) {
        MedalConfigSampleBean bean = Utils.getMedal(String.valueOf(medalList.get(x)));
        String medalsUri = bean.getUrl();
        int medalHeight = DensityUtils.dpToPx(20);
        int realWidth = (int) (medalHeight * (bean.getRate()));
        datas.add(new MedalData(medalsUri, realWidth, medalHeight));
      }

      // 动态设置LayoutManager
      LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
      medalsRecycler.setLayoutManager(mLayoutManager);
      MultiTypeAdapter adapter = new MultiTypeAdapter();
      MedalItemBinder itemBinder = new MedalItemBinder();
      adapter.register(MedalData.class, itemBinder);
      medalsRecycler.setAdapter(adapter);
      adapter.setItems(datas);
      adapter.notifyDataSetChanged();

    } else {
      noMedalsText.setVisibility(View.VISIBLE);
      medalsRecycler.setVisibility(View.GONE);
    }
    followersCountText.setText(NumberUtils.formatCount(person.fansNum));
    // Expects fansNum to be an integer string; empty counts as 0, and this value is what the
    // follow handlers adjust.
    fansCount = TextUtils.isEmpty(person.fansNum) ? 0 : Integer.parseInt(person.fansNum);
    followingCountText.setText(NumberUtils.formatCount(person.attentionNum));
    flowersCountText.setText(NumberUtils.formatCount(person.flowerNumber));

    // 显示认证图标
    if (Utils.getBooleanFlag(person.verified) || person.isUserV) {
      plusVImage.setVisibility(View.VISIBLE);
      if (Utils.getBooleanFlag(person.verified)) {
        plusVImage.setImageResource(R.drawable.ic_icon_v_big);
      } else if (person.isUserV) {
        plusVImage.setImageResource(R.drawable.ic_icon_user_v_big);
      }
    } else {
      plusVImage.setVisibility(View.GONE);
    }
    // The verify text is shown exactly when a badge is shown, filled from verifyInfo.
    if (plusVImage.getVisibility() == View.VISIBLE) {
      verifyInfoText.setVisibility(View.VISIBLE);
      verifyInfoText.setText(String.format(context.getString(R.string.common_verify_info),person.verifyInfo));
    } else {
      verifyInfoText.setVisibility(View.GONE);
    }

    if ("2".equals(userRole)) {

      experienceText.setText(String.format(context.getResources().getString(R.string.anchor_update_coin),person.moderatorNextLevelNeedCoin));

      // Progress is coin / (coin + needed) * 100, e.g. 300 and 700 give 30; the defaults 0 and 1
      // give 0 when both fields are missing, with no division by zero.
      float moderatorLevelCoin = 0;
      float nextLevelNeedCoin = 1;
    if (!TextUtils.isEmpty(person.moderatorLevelCoin)) {
      moderatorLevelCoin = Float.parseFloat(person.moderatorLevelCoin);
    }
    if (!TextUtils.isEmpty(person.moderatorNextLevelNeedCoin)) {
      nextLevelNeedCoin = Integer.parseInt(person.moderatorNextLevelNeedCoin);
    }
    // level bar
    levelProgress.setProgress((int) (moderatorLevelCoin / (moderatorLevelCoin + nextLevelNeedCoin) * 100));
  }

  // Enabled only now, after its tag has been set.
  privateMsgButton.setEnabled(true);
  privateMsgButton.setTag(person.messageCardAvailable);
  // Carries isBan to the action handler for the manager icon.
  managerIcon.setTag(person.isBan);

  }

	/**
	 * Null until the Person has loaded.
	 */
	public String getHeadPic() {
		return person != null ? person.headPic : null;
	}

	/**
	 * The content view is set on each call, and window attributes are applied after show, once the
	 * window is set up. The card sits at the bottom, 360dp wide, on a transparent window
	 * background so only the layout's own drawing shows, with a light 0.2 dim behind it.
	 */
	public Dialog show() {
		dialog.setContentView(contentView);
		dialog.show();
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams params = mWindow.getAttributes();
		mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		params.gravity = Gravity.BOTTOM;
		params.width = DensityUtils.dpToPx(360);
		mWindow.setAttributes(params);
		mWindow.setDimAmount(0.2f);
		return dialog;
	}

}
