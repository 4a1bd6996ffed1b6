// Stand-in for the live module's screen for setting up a video broadcast (a renderer/device): shows what it was asked to open.
package com.lormedex.feizao.live.activities;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/live/ReadyToLiveActivity")
public class ReadyToLiveActivity extends RequestedScreenActivity {
}
