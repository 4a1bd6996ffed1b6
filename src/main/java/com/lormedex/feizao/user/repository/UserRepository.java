/*
 * Eager singleton that passes UserApi's two sign-in Observables through unchanged; it adds no
 * caching, threading or mapping of its own.
 */
package com.lormedex.feizao.user.repository;

import com.lormedex.feizao.social.model.SignState;
import com.lormedex.feizao.social.model.WeekSignData;
import com.lormedex.feizao.user.api.UserApi;

import io.reactivex.Observable;

/**
 * The user's daily sign-in at the backend.
 */
public class UserRepository {
    private static final UserRepository INSTANCE = new UserRepository();

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /** This week's sign-in days (nothing is signed by asking). */
    public Observable<WeekSignData> getWeekSignData() {
        // Looks up UserApi.getInstance() on each call rather than holding it.
        return UserApi.getInstance().getWeekSignList();
    }

    /** Whether the user signed today (status 1). */
    public Observable<SignState> getSignState() {
        return UserApi.getInstance().getSignState();
    }
}
