/*
 * Shows a room's manager list: the constructor finds the views, sets up a MultiTypeAdapter whose
 * item binder calls back into removeManager, and requests the list for roomId from LiveApi, tied
 * to the host activity's ON_DESTROY. The loaded list is kept in managers, which the adapter and
 * the count label both read; a removal edits that list in place and notifies only the removed row.
 * The context must be a BaseFragmentActivity, since it is cast to one for the lifecycle scope and
 * the binder.
 */
package cn.lormedex.feizao.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.live.manager.LiveApi;
import com.lormedex.feizao.live.itembinder.LiveRoomManagerItemBinder;
import com.lormedex.feizao.live.model.RoomManager;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.exception.NetworkException;
import tv.guojiang.core.util.ContextProvider;

/**
 * 房间管理员列表
 */
public class LiveManagerDialog extends BaseDialog {

    private Context context;
    private MultiTypeAdapter adapter;
    private List<RoomManager> managers;
    private TextView numText;
    private SuperLoadingLayout loadingLayout;
    private RecyclerView recyclerView;

    private String roomId;

    /**
     * Order matters here: initViews must run before initAdapter, which attaches to recyclerView,
     * and initAdapter before loadManagers, whose success callback fills the adapter.
     */
    public LiveManagerDialog(Context context,String roomId) {
        super(context, R.layout.dialog_live_manager_layout);
        this.context = context;
        this.roomId = roomId;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        initViews();
        initAdapter();
        loadManagers();
    }

    private void initViews(){
        numText = findViewById(R.id.live_manager_tv_num);
        recyclerView = findViewById(R.id.recyclerView);
        loadingLayout = findViewById(R.id.loadingPager);
        // Shows a zero count until the response arrives, so the label is never left blank while
        // loading.
        updateCount(0);
    }


    private void loadManagers(){
        // LOADING while loading; the callbacks later set CONTENT for a non-empty list, EMPTY for an
        // empty or null list, and ERROR on any API or network error.
        loadingLayout.setStatus(SuperLoadingLayout.LOADING);
        LiveApi.getInstance().getRoomManagers(roomId).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<RoomManager>>() {
                    @Override
                    public void onSuccess(List<RoomManager> data) {
                        // A null response is taken as an empty list before it reaches the adapter,
                        // whose setItems rejects null.
                        managers = data == null ? new ArrayList<>() : data;
                        adapter.setItems(managers);
                        adapter.notifyDataSetChanged();
                        updateCount(managers == null ? 0 : managers.size());
                        if (managers != null && managers.size() != 0) {
                            loadingLayout.setStatus(SuperLoadingLayout.CONTENT);
                        }else{
                            loadingLayout.setStatus(SuperLoadingLayout.EMPTY);
                            // The empty view's text is set each time the EMPTY state is entered,
                            // replacing whatever default the loading layout carries.
                            TextView textView = findViewById(R.id.tvEmpty);
                            textView.setText(R.string.live_manager_list_data_empty);
                        }
                    }

                    @Override
                    protected boolean onApiError(ApiException exception) {
                        loadingLayout.setStatus(SuperLoadingLayout.ERROR);
                        return true;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException exception) {
                        loadingLayout.setStatus(SuperLoadingLayout.ERROR);
                        return true;
                    }
                });
    }


    /**
     * Formats the live_manager_num string with the count, e.g. a list of 3 managers gives that
     * string with 3 filled in.
     */
    private void updateCount(int count){
        numText.setText(ContextProvider.getString(R.string.live_manager_num, count));
    }


    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        // The binder hands back the position of the row to drop, which goes straight to
        // removeManager.
        adapter.register(RoomManager.class, new LiveRoomManagerItemBinder((BaseFragmentActivity) context, position -> removeManager(position)));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Only valid after a successful load, since managers is null before then. It relies on the
     * adapter reading the same list that was passed to setItems: e.g. with 3 managers, removing
     * position 1 leaves 2 in both, animates only that row and sets the label to 2.
     */
    private void removeManager(int position){
        managers.remove(position);
        adapter.notifyItemRemoved(position);
        updateCount(managers.size());
    }


}
