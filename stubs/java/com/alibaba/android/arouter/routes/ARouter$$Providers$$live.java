// Stand-in for the live module's ARouter provider table (the one ARouter's compiler writes for a
// module): ARouter.navigation(LiveRouteService.class) finds the service's route through it.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.gj.basemodule.route.service.LiveRouteService;
import com.lormedex.feizao.live.LiveRouteServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$live implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put(LiveRouteService.class.getName(), RouteMeta.build(RouteType.PROVIDER, LiveRouteServiceImpl.class,
                "/live/service", "live", null, -1, Integer.MIN_VALUE));
    }
}
