// Stand-in for the live module's screen for camera streaming (a renderer/device): shows what it was asked to open.
package com.lormedex.feizao.live.activities;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/live/LiveCameraStreamActivity")
public class LiveCameraStreamActivity extends RequestedScreenActivity {
}
