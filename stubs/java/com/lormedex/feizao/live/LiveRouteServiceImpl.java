// Stand-in for the live module's route service: the module's engines (player, streaming) are devices
// that are not here, so there is nothing to ready before its screens open.
package com.lormedex.feizao.live;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.route.service.LiveRouteService;

@Route(path = "/live/service")
public class LiveRouteServiceImpl implements LiveRouteService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void init() {
    }
}
