/*
 * Shows a room member's profile card in a dialog and offers follow, gift, chat, report and
 * seat-management actions on that member. A Builder collects the viewer and target ids, the role
 * flags and the callbacks, and the dialog keeps that same Builder as its state. onCreate binds the
 * views, sets button visibility from the Builder flags alone, then requests the profile;
 * bindPerson fills in the data and can flip the admin flag, which reruns the visibility rules.
 * Most action buttons dismiss the dialog first and then call their Builder callback. Follow and
 * unfollow call the API, update the icon and fan count locally, and post a FollowStateEvent. Every
 * request's Disposable is collected and disposed in dismiss.
 */
package com.lormedex.social.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.feizao.android.util.NotificationDialogUtil;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.common.rx.ResultObserver;
import com.lormedex.feizao.live.model.event.FollowStateEvent;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.ui.gifdrawable.GifTextView;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.social.R;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.dialog.AppDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.guojiang.core.network.response.ApiResponse;
import tv.guojiang.core.util.ContextProvider;
import com.lormedex.feizao.utils.DensityUtils;

/**
 * Only Builder.build can create instances, because the constructor is private. The dialog holds
 * the Builder reference itself, not a copy, so the followed and isAudioAdmin values it writes back
 * are visible to whoever still holds the Builder.
 */
public class RoomUserInfoDialog extends AppDialog {

    /**
     * General item click listener
     */
    public interface ItemClickListener {
        /**
         * Takes no arguments, so the action is known only by which Builder field stores the
         * listener. Every caller in this dialog dismisses the dialog before invoking it.
         */
        void onItemClick();
    }

    /**
     * Follow result listener
     */
    public interface FollowResultListener {
        /**
         * Called only when the Builder's sourceType is exactly "2". It receives true after a
         * successful follow and false after a successful unfollow.
         */
        void onSuccess(boolean isFollow);
    }

    /**
     * Gift click listener
     */
    public interface GiftClickListener {
        /**
         * Receives the Builder's targetUserId, the same id the follow and profile requests use.
         */
        void onGiftClick(String uid);
    }

    /**
     * Banned listener
     *
     */
    public static interface BanListener {
        /**
         * Receives the negation of isBanned. Until the profile response arrives, isBanned is
         * false, so an early click reports true.
         */
        void onBanned(boolean isBanned);
    }

    private TextView userId;
    private GifTextView nickname;
    private ImageView verifyIcon;
    private TextView verifyInfo;
    private TextView intro;
    private TextView fansCount;
    private TextView flowersCount;
    private TextView followingCount;

    private ImageView avatar;
    /**
     * Three contributor slots, in the order they are added in initViews. Contributor i from the
     * profile response is drawn into slot i. dismiss clears the list.
     */
    private List<ImageView> avatars;
    private ImageView followIcon;
    private TextView report;
    private TextView moreButton;
    private TextView homeButton;
    private GifTextView level;

    // Gift, At, Message, Follow buttons when user is other user
    private View giftButton;
    private View atButton;
    private View msgButton;
    private View followButton;
    // End

    // Mute, Down mic, Move mic, Invite mic, Set Admin buttons
    private TextView downMic;
    private TextView moveMic;
    private TextView inviteMic;
    private TextView setManager;
    private TextView muteMic;
    private View viewLine;
    /**
     * Holds the gift, at, message and follow row. It is hidden when the Builder's self flag is
     * set.
     */
    private LinearLayout centerButtons;
    // End

    private LinearLayout contributeLayout;
    private TextView contributeTitle;
    private LinearLayout bottomButtons;

    private Builder builder;

    /**
     * Created in onCreate before loadUserInfo runs, because each request's doOnSubscribe adds to
     * this list synchronously.
     */
    private List<Disposable> disposables;

    private Boolean flagCache = null;
    /**
     * Copied from person.isBan when the profile loads, and false until then. onMoreClicked passes
     * its negation to the ban listener.
     */
    private boolean isBanned;

    private RoomUserInfoDialog(@NonNull Context context, Builder builder) {
        // Applies the base_dialog style and keeps the Builder, whose flags drive every visibility
        // rule below.
        super(context, R.style.base_dialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_social_room_user_info);

        // The order matters: the list must exist before any subscription, and the views must be
        // bound before loadUserInfo, because bindPerson writes into them.
        disposables = new ArrayList<>();
        initViews();
        loadUserInfo();
    }

    private void initViews() {
        userId = findViewById(R.id.tv_user_id);
        avatar = findViewById(R.id.iv_avatar);
        verifyIcon = findViewById(R.id.iv_plus_v);
        nickname = findViewById(R.id.tv_nickname);
        verifyInfo = findViewById(R.id.tv_verify_info);
        intro = findViewById(R.id.tv_user_intro);
        report = findViewById(R.id.tv_report);
        moreButton = findViewById(R.id.ivMore);
        homeButton = findViewById(R.id.ivUserHome);
        atButton = findViewById(R.id.viewAt);
        msgButton = findViewById(R.id.viewMsg);
        followButton = findViewById(R.id.viewFollow);
        giftButton = findViewById(R.id.viewGift);
        followIcon = findViewById(R.id.ivFollow);
        flowersCount = findViewById(R.id.tv_flowers_count);
        fansCount = findViewById(R.id.tv_followers_count);
        followingCount = findViewById(R.id.tv_following_count);
        contributeLayout = findViewById(R.id.ll_contribute);
        contributeTitle = findViewById(R.id.tv_contribute_title);

        downMic = findViewById(R.id.tvDownMic);
        moveMic = findViewById(R.id.tvMoveMic);
        inviteMic = findViewById(R.id.tvInviteMic);
        muteMic = findViewById(R.id.tvMuteMic);
        setManager = findViewById(R.id.tvSetManager);
        bottomButtons = findViewById(R.id.ll_bottom_button);
        viewLine = findViewById(R.id.viewLine);
        centerButtons = findViewById(R.id.llCenterButton);
        level = findViewById(com.huoshanzb.tv.R.id.tvLevel);

        ImageView contributorAvatar1 = findViewById(R.id.iv_avatar_1);
        ImageView contributorAvatar2 = findViewById(R.id.iv_avatar_2);
        ImageView contributorAvatar3 = findViewById(R.id.iv_avatar_3);

        avatars = new ArrayList<>();
        avatars.add(contributorAvatar1);
        avatars.add(contributorAvatar2);
        avatars.add(contributorAvatar3);

        // These steps use only Builder values, so the card is laid out before any network data
        // arrives. The nickname passed to the Builder acts as a placeholder until bindPerson
        // replaces it with the server's nickname.
        bindState();
        showNickname();
        setClickListeners();
    }

    private void bindState() {
        // showIntro defaults to true, so the intro is hidden only when setShowIntro(false) was
        // called.
        if (!builder.showIntro) {
            intro.setVisibility(View.GONE);
        }

        if (!builder.showContribute) {
            contributeLayout.setVisibility(View.GONE);
        }

        // contributeAsAnchor, set through setFlags, only chooses which title string heads the
        // contributor row.
        if (builder.contributeAsAnchor) {
            contributeTitle.setText(R.string.contribute_user);
        } else {
            contributeTitle.setText(R.string.contribute);
        }

        // Each update method first resets every view it controls, so it can run again safely;
        // setAudioAdmin reruns two of them.
        updateMicButtons();
        updateReportMore();
        updateCenterButtons();
    }

    /**
     * Show user nick name
     */
    private void showNickname() {
        nickname.setText(builder.nickname);
    }

    /**
     * Set clicked listener
     */
    private void setClickListeners() {
        // Follow button click
        followButton.setOnClickListener(this::onFollowClicked);

        // Report button click
        report.setOnClickListener(this::onReportClicked);

        // At button click
        atButton.setOnClickListener(this::onAtClicked);

        // Message button click
        msgButton.setOnClickListener(this::onMsgClicked);

        // Invite mic button click
        inviteMic.setOnClickListener(this::onInviteMicClicked);

        // Home button click
        homeButton.setOnClickListener(this::onHomeClicked);

        // More button click
        moreButton.setOnClickListener(this::onMoreClicked);

        // Set admin button click
        setManager.setOnClickListener(this::onSetManagerClicked);

        // Move mic button click
        moveMic.setOnClickListener(this::onMoveMicClicked);

        // Mute mic button click
        muteMic.setOnClickListener(this::onMuteMicClicked);

        // Down mic button click
        downMic.setOnClickListener(this::onDownMicClicked);

        // Gift button click
        giftButton.setOnClickListener(this::onGiftClicked);
    }

    /**
     * Follow button click
     */
    private void onFollowClicked(View view) {
        // builder.followed starts as false, is overwritten from person.isAttention on load, and is
        // flipped by each successful follow or unfollow. A click before the load finishes
        // therefore always follows. Unlike the other handlers, this one leaves the dialog open so
        // the icon and count can update.
        if (builder.followed) {
            unfollowUser();
        } else {
            followUser();
        }
    }

    /**
     * Report user
     */
    private void onReportClicked(View view) {
        // dismiss disposes any pending requests before the callback runs, so the callback acts
        // after the dialog is gone.
        dismiss();
        if (builder.reportClick != null) {
            builder.reportClick.onItemClick();
        }
    }

    /**
     * At user
     */
    private void onAtClicked(View view) {
        dismiss();
        if (builder.atClick != null) {
            builder.atClick.onItemClick();
        }
    }

    /**
     * Message user
     */
    private void onMsgClicked(View view) {
        dismiss();
        if (builder.msgClick != null) {
            builder.msgClick.onItemClick();
        }
    }

    /**
     * Invite user to join mic
     */
    private void onInviteMicClicked(View view) {
        // Only this action is guarded against fast double clicks. A second quick tap returns
        // before dismissing.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        dismiss();
        if (builder.inviteMicClick != null) {
            builder.inviteMicClick.onItemClick();
        }
    }

    /**
     * View Home page
     */
    private void onHomeClicked(View view) {
        dismiss();
        if (builder.homeClick != null) {
            builder.homeClick.onItemClick();
        }
    }

    /**
     * Ban user from speaking
     */
    private void onMoreClicked(View view) {
        // The More button appears only for viewers with manage rights, or with invite rights over
        // a non-admin other user (see updateReportMore). It asks the listener to toggle the loaded
        // ban state.
        dismiss();
        if (builder.banListener != null) {
            builder.banListener.onBanned(!isBanned);
        }
    }

    /**
     * Set/Unset Admin
     */
    private void onSetManagerClicked(View view) {
        dismiss();
        // isAudioAdmin may have been replaced by the server value in bindPerson. For example, if
        // it is true, the unset callback fires and the set callback is ignored.
        if (builder.isAudioAdmin) {
            if (builder.unsetAdminClick != null) {
                builder.unsetAdminClick.onItemClick();
            }
        } else {
            if (builder.setAdminClick != null) {
                builder.setAdminClick.onItemClick();
            }
        }
    }

    /**
     * Move mic to other location
     */
    private void onMoveMicClicked(View view) {
        dismiss();
        if (builder.moveMicClick != null) {
            builder.moveMicClick.onItemClick();
        }
    }

    /**
     * Mute Mic
     */
    private void onMuteMicClicked(View view) {
        dismiss();
        // When isMicMuted is true, muteClick fires; when it is false, unmuteClick fires. The
        // button label is chosen from the same flag in updateMicButtons.
        if (builder.isMicMuted) {
            if (builder.muteClick != null) {
                builder.muteClick.onItemClick();
            }
        } else {
            if (builder.unmuteClick != null) {
                builder.unmuteClick.onItemClick();
            }
        }
    }

    /**
     * Down Mic
     */
    private void onDownMicClicked(View view) {
        dismiss();
        if (builder.downMicClick != null) {
            builder.downMicClick.onItemClick();
        }
    }

    /**
     * Gift Clicked
     */
    private void onGiftClicked(View view) {
        dismiss();
        if (builder.giftListener != null) {
            builder.giftListener.onGiftClick(builder.targetUserId);
        }
    }

    /**
     * Set admin flag
     */
    public void setAudioAdmin(boolean isAudioAdmin) {
        // Writes into the shared Builder, then reruns the mic-button and report/more rules; the
        // center row does not depend on this flag. The views must already be bound, so this works
        // only after onCreate.
        this.builder.isAudioAdmin = isAudioAdmin;
        updateMicButtons();
        updateReportMore();
    }

    private void followUser() {
        // doOnSubscribe registers the subscription so dismiss can cancel it. State changes only in
        // onSuccess, so a failed request leaves both the icon and the count as they were.
        UserApi.getInstance().followUser(builder.targetUserId)
                .doOnSubscribe(this::addFollowDisposable)
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse t) {
                        builder.followed = true;
                        updateFollowIcon(true);

                        // The new count comes from the displayed text, not from the server. For
                        // example, text "12" becomes 13. This relies on fansCount holding a plain
                        // integer string, as set from person.fansNum.
                        int count = getFansCount() + 1;
                        fansCount.setText(count + "");

                        if (builder.followListener != null && "2".equals(builder.sourceType)) {
                            builder.followListener.onSuccess(true);
                        }

                        ContextProvider.showToast(R.string.person_focus_success);
                        // Other screens can learn of the change through this event. The
                        // notification-permission check runs only after a follow, not after an
                        // unfollow.
                        EventBus.getDefault().post(new FollowStateEvent(builder.targetUserId, true));

                        NotificationDialogUtil.checkNotificationEnabled(getContext());
                    }
                });
    }

    /**
     * Declared with throws Exception because it serves as an RxJava Consumer, whose accept method
     * declares it.
     */
    private void addFollowDisposable(Disposable disposable) throws Exception {
        this.disposables.add(disposable);
    }

    private int getFansCount() {
        // Parses whatever fansCount currently shows: the load result, or the last local follow
        // adjustment.
        return Integer.parseInt(fansCount.getText().toString());
    }

    private void unfollowUser() {
        UserApi.getInstance().unfollowUser(builder.targetUserId)
                .doOnSubscribe(this::addUnfollowDisposable)
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse t) {
                        builder.followed = false;
                        updateFollowIcon(false);

                        // This is the mirror of the follow path. For example, text "12" becomes
                        // 11, with no lower bound applied.
                        int count = getFansCount() - 1;
                        fansCount.setText(count + "");

                        if (builder.followListener != null && "2".equals(builder.sourceType)) {
                            builder.followListener.onSuccess(false);
                        }
                        ContextProvider.showToast(R.string.person_remove_focus_success);
                        EventBus.getDefault().post(new FollowStateEvent(builder.targetUserId, false));
                    }
                });
    }

    private void addUnfollowDisposable(Disposable disposable) throws Exception {
        this.disposables.add(disposable);
    }

    private void loadUserInfo() {
        // Sends the viewer id, the target id and the room id. The response drives both the
        // displayed data and the admin flag.
        UserApi.getInstance().getUserInfoByMid(builder.myUserId, builder.targetUserId, builder.roomId)
                .doOnSubscribe(this::addLoadDisposable)
                .subscribe(new ResultObserver<Person>(false) {
                    @Override
                    public void onSuccess(Person person) {
                        // isBanned is stored before binding, so the More button's toggle uses the
                        // server value once the card is shown.
                        isBanned = Utils.getBooleanFlag(person.isBan);

                        bindPerson(person);
                    }
                });
    }

    private void addLoadDisposable(Disposable disposable) throws Exception {
        this.disposables.add(disposable);
    }

    private void updateFollowIcon(boolean followed) {
        if (followed) {
            followIcon.setImageResource(R.drawable.btn_user_info_dialog_follow);
        } else {
            followIcon.setImageResource(R.drawable.btn_user_info_dialog_unfollow);
        }
    }

    /**
     * Hides every seat button and the bottom bar, then re-enables them by case. The bottom bar and
     * divider appear only if some case set showBottomButtons. For self, Down Mic shows only when
     * on the mic, and Mute joins it if the viewer has manage or invite rights.
     */
    private void updateMicButtons() {
        boolean showBottomButtons = false;

        bottomButtons.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);

        downMic.setVisibility(View.GONE);
        moveMic.setVisibility(View.GONE);
        inviteMic.setVisibility(View.GONE);
        setManager.setVisibility(View.GONE);
        muteMic.setVisibility(View.GONE);

        if (builder.self) {
            if (builder.isOnMic) {
                showBottomButtons = true;
                downMic.setVisibility(View.VISIBLE);

                if (builder.canManageMic || builder.canInviteMic) {
                    muteMic.setVisibility(View.VISIBLE);
                    if (builder.isMicMuted) {
                        muteMic.setText(R.string.set_mute_mic);
                    } else {
                        muteMic.setText(R.string.cancel_mute_mic);
                    }
                }
            }
        } else {
            // The four blocks for another user are independent and can overlap. If canManageMic
            // and canInviteMic are both true, the second block sets the same buttons and labels
            // again. For example, with canManageMic true, canInviteMic false and isOnMic false,
            // only Invite and Set Admin show, and the bar appears.
            if (builder.canManageMic) {
                if (builder.isOnMic) {
                    showBottomButtons = true;
                    moveMic.setVisibility(View.VISIBLE);
                    muteMic.setVisibility(View.VISIBLE);
                    setManager.setVisibility(View.VISIBLE);

                    if (builder.isAudioAdmin) {
                        setManager.setText(R.string.unset_as_audio_admin);
                    } else {
                        setManager.setText(R.string.set_as_audio_admin);
                    }

                    if (builder.isMicMuted) {
                        muteMic.setText(R.string.set_mute_mic);
                    } else {
                        muteMic.setText(R.string.cancel_mute_mic);
                    }
                }
            }

            if (builder.canInviteMic) {
                // Invite rights act only on an on-mic user who is not an audio admin and whose id
                // differs from the viewer's. isSelfUser compares ids and does not use the self
                // flag.
                if (builder.isOnMic && !builder.isAudioAdmin && !isSelfUser()) {
                    showBottomButtons = true;
                    moveMic.setVisibility(View.VISIBLE);
                    muteMic.setVisibility(View.VISIBLE);

                    if (builder.isMicMuted) {
                        muteMic.setText(R.string.set_mute_mic);
                    } else {
                        muteMic.setText(R.string.cancel_mute_mic);
                    }
                }
            }

            if (builder.canManageMic) {
                if (!builder.isOnMic) {
                    showBottomButtons = true;
                    inviteMic.setVisibility(View.VISIBLE);
                    setManager.setVisibility(View.VISIBLE);
                    if (builder.isAudioAdmin) {
                        setManager.setText(R.string.unset_as_audio_admin);
                    } else {
                        setManager.setText(R.string.set_as_audio_admin);
                    }
                }
            }

            // This adds Invite for off-mic users who are not the viewer, even without manage
            // rights.
            if (builder.canInviteMic && !builder.isOnMic) {
                if (!isSelfUser()) {
                    showBottomButtons = true;
                    inviteMic.setVisibility(View.VISIBLE);
                }
            }
        }

        if (showBottomButtons) {
            bottomButtons.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update Report/More button
     */
    private void updateReportMore() {
        // When self is set, both buttons are hidden. Otherwise More replaces Report under the same
        // condition that grants seat actions to an on-mic target. For example, with canInviteMic
        // true and isAudioAdmin true, Report shows instead of More.
        if (builder.self) {
            // If user is me
            moreButton.setVisibility(View.GONE);
            report.setVisibility(View.GONE);
        } else {
            if (builder.canManageMic || (builder.canInviteMic && !builder.isAudioAdmin && !isSelfUser())) {
                report.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
            } else {
                report.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateCenterButtons() {
        if (builder.self) {
            // If user is me
            centerButtons.setVisibility(View.GONE);
        } else {
            centerButtons.setVisibility(View.VISIBLE);
        }

        // This is checked separately from the self flag, so for self the gift button's own
        // visibility still follows isOnMic even while its row is hidden.
        if (builder.isOnMic) {
            // User on mic
            giftButton.setVisibility(View.VISIBLE);
        } else {
            giftButton.setVisibility(View.GONE);
        }
    }

    private boolean isSelfUser() {
        // TextUtils.equals treats two null ids as equal and one null id as unequal.
        return TextUtils.equals(builder.targetUserId, builder.myUserId);
    }

    private void bindPerson(Person person) {
        ImageLoader.getInstance().loadAvatar(getContext(), avatar, person.headPic);

        // The server's attention flag overrides the Builder's followed value, and onFollowClicked
        // uses that value from then on.
        if (Utils.getBooleanFlag(person.isAttention)) {
            updateFollowIcon(true);
            builder.followed = true;
        } else {
            updateFollowIcon(false);
            builder.followed = false;
        }

        // Formats the user_id string with beautyId, the id shown on screen.
        userId.setText(ContextProvider.getString(R.string.user_id, person.beautyId));

        nickname.setText(person.nickname);
        level.setText(buildLevelText(person));

        if (TextUtils.isEmpty(person.signature)) {
            intro.setText(R.string.live_signature_empty_tip);
        } else {
            intro.setText(person.signature);
        }

        // These values are set as text directly. fansNum must be an integer string for
        // getFansCount to parse it later.
        fansCount.setText(person.fansNum);
        followingCount.setText(person.attentionNum);
        flowersCount.setText(person.flowerNumber);

        // Process plus v icons
        if (Utils.getBooleanFlag(person.verified) || person.isUserV) {
            verifyIcon.setVisibility(View.VISIBLE);
            if (Utils.getBooleanFlag(person.verified)) {
                verifyIcon.setImageResource(R.drawable.ic_icon_v_big);
            } else if (person.isUserV) {
                verifyIcon.setImageResource(R.drawable.ic_icon_user_v_big);
            }
        } else {
            verifyIcon.setVisibility(View.GONE);
        }

        // The verify text is shown exactly when the icon is, so it applies to either kind of
        // verification.
        if (verifyIcon.getVisibility() == View.VISIBLE) {
            verifyInfo.setVisibility(View.VISIBLE);
            verifyInfo.setText(ContextProvider.getString(R.string.common_verify_info, person.verifyInfo));
        } else {
            verifyInfo.setVisibility(View.GONE);
        }

        // The dialog reruns its rules only when the server's admin flag differs from the
        // Builder's, and the server value then replaces the Builder value.
        if (person.isControlAdmin != builder.isAudioAdmin) {
            setAudioAdmin(person.isControlAdmin);
        }

        // Runs only when the contributor row is enabled and the list is non-null. Contributor
        // images are loaded with loadImage, while the main avatar uses loadAvatar.
        if (builder.showContribute) {
            if (person.userCostRanks != null) {
                List<Person.Contributor> contributors = person.userCostRanks;
                for (int i = 0; i < contributors.size(); i++) {
                    Person.Contributor contributor = contributors.get(i);
                    ImageView imageView = avatars.get(i);
                    ImageLoader.getInstance().loadImage(getContext(), imageView, contributor.headPic);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Pending profile or follow requests are disposed first, so their onSuccess no longer runs
        // and no longer touches views after dismissal.
        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        super.dismiss();
        disposables.clear();
        avatars.clear();
    }

    /**
     * 用户等级显示
     */
    private SpannableStringBuilder buildLevelText(Person person) {
        // Both level images are drawn 16dp high. The nickname view and this size are passed to
        // Utils to build each image span.
        int levelSize = DensityUtils.dpToPx(16);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        try {
            CharSequence anchorPic = Utils.getImageToSpannableString(nickname, Utils
                    .getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, person.moderatorLevel), levelSize);
            CharSequence userLevelPic = Utils.getImageToSpannableString(nickname,
                    Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, person.level), levelSize);

            // The result is the anchor-level image, a space, then the user-level image. If either
            // call throws, the exception is printed and whatever was appended so far is returned,
            // possibly an empty builder.
            ssb.append(anchorPic)
                    .append(" ")
                    .append(userLevelPic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssb;
    }

    /**
     * Only the three ids are required through the constructor, and every setter returns this for
     * chaining. Apart from showIntro, all flags start false and all listeners start null; the
     * dialog checks each listener for null before calling it.
     */
    public static class Builder {
        private String myUserId;
        private String targetUserId;
        private String roomId;
        private String nickname;
        private String sourceType;
        private String extraInfo;
        private boolean showIntro = true;
        /**
         * This is a caller-supplied flag used in the visibility rules. isSelfUser separately
         * compares the two ids.
         */
        private boolean self;
        private boolean canAudit;
        private boolean canInviteMic;
        private boolean canManageMic;
        private boolean contributeAsAnchor;
        private boolean isAudioAdmin;
        private boolean isOnMic;
        private boolean isMicMuted;
        private boolean showContribute;
        /**
         * There is no setter for this field; bindPerson and the follow callbacks write it.
         */
        private boolean followed;
        private boolean sourceFlag;

        // Following are all itemClickListeners
        private ItemClickListener atClick;
        private ItemClickListener msgClick;
        private ItemClickListener moveMicClick;
        private ItemClickListener downMicClick;
        private ItemClickListener setAdminClick;
        private ItemClickListener unsetAdminClick;
        private ItemClickListener muteClick;
        private ItemClickListener unmuteClick;
        private ItemClickListener reportClick;
        private ItemClickListener profileClick;
        private ItemClickListener inviteMicClick;
        private ItemClickListener homeClick; // Redirect to Home page

        private BanListener banListener;

        private FollowResultListener followListener;
        private GiftClickListener giftListener;
        // End

        public Builder(String myUserId, String targetUserId, String roomId) {
            this.myUserId = myUserId;
            this.targetUserId = targetUserId;
            this.roomId = roomId;
        }

        /**
         * Profile click
         */
        public Builder setProfileClick(ItemClickListener profileClick) {
            this.profileClick = profileClick;
            return this;
        }

        /**
         * Home click
         */
        public Builder setHomeClick(ItemClickListener homeClick) {
            this.homeClick = homeClick;
            return this;
        }

        /**
         * 设置是否显示用户简介
         * 默认显示
         */
        public Builder setShowIntro(boolean showIntro) {
            this.showIntro = showIntro;
            return this;
        }

        /**
         * At click
         */
        public Builder setAtClick(ItemClickListener at) {
            this.atClick = at;
            return this;
        }

        /**
         * Message click
         */
        public Builder setMsgClick(ItemClickListener msg) {
            this.msgClick = msg;
            return this;
        }

        public Builder setReportClick(ItemClickListener reportClick) {
            this.reportClick = reportClick;
            return this;
        }

        /**
         * Admin ban user from speaking
         */
        public Builder setBanListener(BanListener listener) {
            this.banListener = listener;
            return this;
        }

        /**
         * Invite mic
         */
        public Builder setInviteMicClick(ItemClickListener inviteMicClick) {
            this.inviteMicClick = inviteMicClick;
            return this;
        }

        /**
         * 是否是自己
         */
        public Builder setSelf(boolean self) {
            this.self = self;
            return this;
        }

        /**
         * 他是否在麦上
         */
        public Builder setOnMic(boolean onMic) {
            this.isOnMic = onMic;
            return this;
        }

        /**
         * 设置是否显示贡献榜
         */
        public Builder setShowContribute(boolean showContribute) {
            this.showContribute = showContribute;
            return this;
        }

        /**
         * 是否为被禁言
         */
        public Builder setMicMuted(boolean isMute) {
            this.isMicMuted = isMute;
            return this;
        }

        /**
         * 用户昵称
         */
        public Builder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        /**
         * 引导类型
         */
        public Builder setSourceTypeWithFlag(String sourceType, boolean sourceFlag) {
            this.sourceType = sourceType;
            this.sourceFlag = sourceFlag;
            return this;
        }

        /**
         * Set source type only
         */
        public Builder setSourceType(String sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        /**
         * 设置额外信息
         */
        public Builder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        /**
         * 设置用户操作flag
         */
        public Builder setFlags(boolean canAudit, boolean canManageMic, boolean contributeAsAnchor, boolean isAudioAdmin) {
            this.canAudit = canAudit;
            this.canManageMic = canManageMic;
            this.contributeAsAnchor = contributeAsAnchor;
            this.isAudioAdmin = isAudioAdmin;
            return this;
        }

        /**
         * 是否可以邀请上麦
         */
        public Builder setCanInviteMic(boolean canInviteMic) {
            // Affects updateMicButtons and updateReportMore, but not the center row.
            this.canInviteMic = canInviteMic;
            return this;
        }

        /**
         * Set Follow result listener
         */
        public Builder setFollowListener(FollowResultListener listener) {
            this.followListener = listener;
            return this;
        }

        /**
         * Set Gift click listener
         */
        public Builder setGiftListener(GiftClickListener listener) {
            this.giftListener = listener;
            return this;
        }

        /**
         * Set Move Mic listener
         */
        public Builder setMoveMicClick(ItemClickListener listener) {
            this.moveMicClick = listener;
            return this;
        }

        /**
         * Set Down Mic listener
         */
        public Builder setDownMicClick(ItemClickListener listener) {
            this.downMicClick = listener;
            return this;
        }

        /**
         * Set admin listener
         */
        public Builder setAdminClick(ItemClickListener setAdminClick) {
            this.setAdminClick = setAdminClick;
            return this;
        }

        /**
         * Set unsetAdminClick listener
         */
        public Builder setUnsetAdminClick(ItemClickListener unsetAdminClick) {
            this.unsetAdminClick = unsetAdminClick;
            return this;
        }

        /**
         * Set mute listener
         */
        public Builder setMuteClick(ItemClickListener muteClick) {
            this.muteClick = muteClick;
            return this;
        }

        /**
         * Set unmute listener
         */
        public Builder setUnmuteClick(ItemClickListener unmuteClick) {
            this.unmuteClick = unmuteClick;
            return this;
        }

        public RoomUserInfoDialog build(Context context) {
            // Each call makes a new dialog that shares this Builder, so dialogs built from one
            // Builder read and write the same followed and isAudioAdmin values.
            return new RoomUserInfoDialog(context, this);
        }
    }
}
