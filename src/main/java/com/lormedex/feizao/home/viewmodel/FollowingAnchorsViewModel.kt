/*
 * Passes each load request to the repository and republishes its callback as one
 * FollowingAnchorData holding the refresh flag, the list and the success flag. The repository is
 * released when the ViewModel is cleared.
 */
package com.lormedex.feizao.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lormedex.feizao.home.data.FollowingAnchorData
import com.lormedex.feizao.home.repository.FollowingAnchorsRepository

/**
 * The Following tab's list: each load (refresh or next page) emits the whole list in [data].
 */
class FollowingAnchorsViewModel : ViewModel() {
    private val repository = FollowingAnchorsRepository()
    private val _data = MutableLiveData<FollowingAnchorData>()
    val data: LiveData<FollowingAnchorData> = _data

    fun load(isRefresh: Boolean) {
        // Uses setValue, so the repository callback must run on the main thread.
        repository.getData(isRefresh) { list, isSuccess ->
            _data.value = FollowingAnchorData(isRefresh, list, isSuccess)
        }
    }

    override fun onCleared() {
        repository.onCleared()
    }
}
