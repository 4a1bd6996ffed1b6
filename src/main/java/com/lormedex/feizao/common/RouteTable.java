package com.lormedex.feizao.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts ARouter with its route tables. ARouter looks its tables up by scanning the installed dex
 * files, and caches what it found under its own preferences; a host without dex files (the JVM
 * test host) finds none. The library's own tables (its interceptor and autowired services) are
 * therefore handed to it through that cache, with the live module's provider table (service
 * interface -> route), and the app's @Route screens and services, listed in {@link #SCREENS}, are
 * added as one route group each.
 */
public final class RouteTable {
    /**
     * The app's @Route screens in the build: path -> screen class (SocialRoomActivity,
     * "/social/SocialRoomActivity", joins once it compiles).
     */
    private static final Map<String, Class<?>> SCREENS = new LinkedHashMap<>();

    static {
        SCREENS.put("/live/LiveMediaPlayerActivity", com.lormedex.feizao.live.activities.LiveMediaPlayerActivity.class);
        SCREENS.put("/live/LiveCameraStreamActivity", com.lormedex.feizao.live.activities.LiveCameraStreamActivity.class);
        SCREENS.put("/live/ReadyToLiveActivity", com.lormedex.feizao.live.activities.ReadyToLiveActivity.class);
        SCREENS.put("/social/ReadyToLiveActivity", com.lormedex.social.activity.ReadyToLiveActivity.class);
        SCREENS.put("/live/service", com.lormedex.feizao.live.LiveRouteServiceImpl.class);
    }

    private RouteTable() {
    }

    public static void init(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(
                            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                            "com.alibaba.android.arouter.routes.ARouter$$Providers$$live")))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(app);
        for (Map.Entry<String, Class<?>> screen : SCREENS.entrySet()) {
            final String path = screen.getKey();
            final Class<?> type = screen.getValue();
            final RouteType routeType = IProvider.class.isAssignableFrom(type) ? RouteType.PROVIDER : RouteType.ACTIVITY;
            ARouter.getInstance().addRouteGroup(atlas -> atlas.put(path, RouteMeta.build(routeType, type,
                    path.toLowerCase(), path.split("/")[1], null, -1, Integer.MIN_VALUE)));
        }
    }
}
