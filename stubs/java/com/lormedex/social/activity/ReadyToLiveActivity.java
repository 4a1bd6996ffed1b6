// Stand-in for the live module's screen for setting up a multi-person broadcast (a renderer/device): shows what it was asked to open.
package com.lormedex.social.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.feizao.live.activities.RequestedScreenActivity;

@Route(path = "/social/ReadyToLiveActivity")
public class ReadyToLiveActivity extends RequestedScreenActivity {
}
