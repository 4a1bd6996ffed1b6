/*
 * Serves as the base for room info header fragments. initArguments reads the room ids, role flags
 * and social type and only then asks the subclass for its presenter. Every room bean, whether it
 * comes from the activity's SocialRoomViewModel or from a matching SocialRoomInfoEvent, goes
 * through bindRoomInfo. That method passes the bean to the presenter and shows its star value. The
 * notice editor sends its saved text to the presenter, and the presenter is destroyed along with
 * the fragment.
 */
package com.lormedex.social.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.gj.basemodule.base.BaseFragment;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.ui.HostEditNoticeDialog;
import com.lormedex.social.R;
import com.lormedex.social.contract.SocialLiveRoomInfoContract;
import com.lormedex.social.viewmodel.SocialRoomViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.Unit;

/**
 * Base of the room info header. It reads the arguments newInstance wrote, creates the presenter,
 * binds the star views and shows the room the activity's SocialRoomViewModel loaded. Subclasses
 * register on the EventBus; the room info changes posted there (SocialRoomInfoEvent) are shown. The
 * host's notice is edited in HostEditNoticeDialog.
 */
public abstract class SocialLiveRoomInfoFragment extends BaseFragment implements SocialLiveRoomInfoContract.View {
    protected Activity activity;
    protected String rid;
    protected String lastRid;
    protected int socialType;
    protected boolean isHost;
    protected boolean isAnchor;
    protected boolean isUserList;

    protected TextView starLabelView;
    protected TextView starValueView;
    protected View starInfoView;

    private SocialLiveRoomInfoContract.Presenter basePresenter;

    protected abstract SocialLiveRoomInfoContract.Presenter createPresenter(String rid, boolean isAnchor, boolean isActivity);

    @Override
    protected void initArguments(Bundle arguments) {
        activity = getActivity();
        if (arguments != null) {
            rid = arguments.getString("EXTRA_RID");
            // isAnchor is read from the extra_show_timer flag; it and isHost are handed to
            // createPresenter below.
            isAnchor = arguments.getBoolean("extra_show_timer");
            isHost = arguments.getBoolean("extra_host");
            isUserList = arguments.getBoolean("EXTRA_USER");
            lastRid = arguments.getString("EXTRA_LAST_RID");
            socialType = arguments.getInt("EXTRA_SOCIAL_TYPE");
        }
        // Runs after the fields above are set, so the presenter receives the parsed rid and flags.
        basePresenter = createPresenter(rid, isAnchor, isHost);
    }

    @Override
    protected void initViews() {
        initWidgets();
    }

    protected void initWidgets() {
        // The subclass layout must contain fl_star_info, tv_star_label, tv_star_value and
        // btn_go_back, because they are looked up and used without null checks.
        starInfoView = rootView.findViewById(R.id.fl_star_info);
        starLabelView = rootView.findViewById(R.id.tv_star_label);
        starValueView = rootView.findViewById(R.id.tv_star_value);
        // isFullScreen returns false here; a subclass returns true to make the root fit the system
        // windows.
        rootView.setFitsSystemWindows(isFullScreen());
        // Back to the previous room only when there is one.
        rootView.findViewById(R.id.btn_go_back).setVisibility(lastRid == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed with the view lifecycle, so a recreated view binds the current room again and
        // no update reaches a destroyed view.
        new ViewModelProvider(requireActivity()).get(SocialRoomViewModel.class).roomInfoLiveData()
                .observe(getViewLifecycleOwner(), this::bindRoomInfo);
    }

    @Override
    public void bindRoomInfo(SocialLiveRoomInfoBean bean) {
        // The presenter sees every bean, null included, before any view is touched.
        basePresenter.onRoomInfo(bean);
        // A null bean or a null star keeps the last shown value instead of clearing it.
        if (bean != null && bean.roomStar != null) {
            starValueView.setText(bean.roomStar);
        }
        // A no-op here; subclasses override it to show or hide the star block.
        updateStarVisibility();
    }

    @Override
    public void updateStarVisibility() {
    }

    @Override
    public void showNoticeEditor(String notice) {
        HostEditNoticeDialog dialog = new HostEditNoticeDialog(activity, notice);
        // The save block is a Kotlin function that returns Unit, so it must return Unit.INSTANCE.
        dialog.setSaveBlock(text -> {
            basePresenter.saveNotice(text);
            return Unit.INSTANCE;
        });
        dialog.show();
    }

    /** The room's name or welcome word changed (edited here or pushed to the room). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocialRoomInfoEvent event) {
        // With no rid, every room's event is bound. Otherwise only matching rooms are: rid 123
        // accepts an event for room 123 and ignores one for room 456.
        if (event.roomInfo != null && (rid == null || rid.equals(event.roomInfo.id))) {
            bindRoomInfo(event.roomInfo);
        }
    }

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        basePresenter.destroy();
    }
}
