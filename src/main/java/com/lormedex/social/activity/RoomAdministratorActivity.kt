/*
 * Lists a room's administrators passed in by the caller and lets each row cancel one through the
 * live repository. A successful cancel call removes the matching row and sets haveChange, and
 * finish reads that flag to decide whether to return the list as the result.
 */
package com.lormedex.social.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.rx.ApiObserver
import com.lormedex.feizao.live.data.LiveRepository
import com.lormedex.feizao.live.model.ControlAdmin
import com.lormedex.social.R
import com.lormedex.social.itembinder.AdministratorListBinder
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_room_administrator.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.guojiang.core.network.response.ApiResponse

class RoomAdministratorActivity : BaseFragmentActivity(), AdministratorListBinder.OnCancelListener {

    private var roomId: String? = null
    private var admins: ArrayList<ControlAdmin>? = null
    lateinit var adapter: MultiTypeAdapter

    /**
     * Set only after a row was removed following a successful cancel call; finish reads it so that
     * an unchanged list sets no result.
     */
    private var haveChange = false

    companion object {
        const val RESULT_DATA_KEY = "result_key_admin"

        fun startForResult(activity: Activity?, roomId: String, admins: ArrayList<ControlAdmin>, requestCode: Int) {
            // With a null caller nothing is started, so no result ever comes back.
            if (activity == null) return
            val intent = Intent(activity, RoomAdministratorActivity::class.java)
            intent.putExtra("roomId", roomId)
            intent.putExtra("data", admins)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_room_administrator

    override fun setEventsListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun initWidgets() {
        adapter = MultiTypeAdapter()
        // The binder gets this activity as both context and OnCancelListener, so cancel taps on a
        // row arrive at cancelAdministrator.
        adapter.register(ControlAdmin::class.java, AdministratorListBinder(this, this))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        admins = intent.getParcelableArrayListExtra<ControlAdmin>("data")
        roomId = intent.getStringExtra("roomId")
        // With a null or empty list the adapter is given no items and the list stays empty.
        if (admins != null && admins!!.isNotEmpty()) {
            adapter.items = admins as List<ControlAdmin>
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tvTitle).setText(R.string.administrator)
    }

    override fun cancelAdministrator(data: ControlAdmin) {
        // The request is bound to ON_DESTROY, so a late response is dropped; only onSuccess is
        // overridden, so a failed call leaves the row in place.
        LiveRepository.getInstance().cancelAdmin(roomId, data.uid)
                .`as`(AutoDispose.autoDisposable((AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))))
                .subscribe(object : ApiObserver<ApiResponse>() {
                    override fun onSuccess(t: ApiResponse) {
                        cancelSuccess(data)
                    }
                })
    }

    private fun cancelSuccess(admin: ControlAdmin) {
        if (adapter.itemCount > 0) {
            var index = 0
            for (item in adapter.items) {
                // Rows match on uid and the loop breaks right after the first removal, so
                // iteration never continues over the changed list.
                if (TextUtils.equals(admin.uid, (item as ControlAdmin).uid)) {
                    haveChange = true
                    adapter.items.removeAt(index)
                    adapter.notifyDataSetChanged()
                    break
                }
                index++
            }
        }
    }

    override fun finish() {
        // Without a removal no result is set, and the caller receives the platform default,
        // RESULT_CANCELED.
        if (haveChange) {
            val returnIntent = Intent()
            returnIntent.putExtra(RESULT_DATA_KEY, admins)
            setResult(Activity.RESULT_OK, returnIntent)
        }
        super.finish()
    }
}
