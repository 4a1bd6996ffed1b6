package com.gj.basemodule.route.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The live module's service, found through ARouter: init() readies the module before one of its
 * screens (player, camera) is opened.
 */
public interface LiveRouteService extends IProvider {
    void init();
}
