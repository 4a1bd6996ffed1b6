// Stand-in for the live module's screen for the live player (a renderer/device): shows what it was asked to open.
package com.lormedex.feizao.live.activities;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/live/LiveMediaPlayerActivity")
public class LiveMediaPlayerActivity extends RequestedScreenActivity {
}
