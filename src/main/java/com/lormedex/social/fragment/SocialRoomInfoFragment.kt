/*
 * Shows a fixed room info layout and adds nothing beyond its base fragment.
 */
package com.lormedex.social.fragment

import com.lormedex.social.R
import com.gj.basemodule.base.BaseKotlinFragment

class SocialRoomInfoFragment : BaseKotlinFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_social_audio_live_room_info
    }
}
