/*
 * Dialog that renders a WeekSignData as a row of day cells and drives one sign-in call. A click
 * disables the button and calls UserApi.signToday. On success it redraws from the returned week,
 * which also sets the button state.
 */
package com.lormedex.feizao.social.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.social.model.WeekSignData;
import com.lormedex.feizao.user.api.UserApi;

/**
 * The daily sign-in prompt: this week's days (signed ones marked) and a button that signs today.
 */
public class DailySignDialog extends Dialog {
    private final LinearLayout daysView;
    private final Button signButton;

    public DailySignDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_daily_sign);
        daysView = findViewById(R.id.sign_days);
        signButton = findViewById(R.id.sign_button);
        signButton.setOnClickListener(v -> sign());
    }

    public void setData(WeekSignData data) {
        // Clears the old cells so a redraw after signing does not append a second week.
        daysView.removeAllViews();
        boolean signedToday = false;
        // When days is null, no cells are drawn and the button stays enabled.
        if (data.days != null) {
            for (WeekSignData.Day day : data.days) {
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setText(day.signed ? getContext().getString(R.string.daily_sign_day_signed, day.date) : day.date);
                cell.setBackgroundResource(day.signed ? R.color.daily_sign_signed : R.color.daily_sign_unsigned);
                // Width 0 with weight 1 splits the row evenly, so with seven days each cell takes
                // a seventh.
                daysView.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // Only a day that is both today and signed disables the button; a signed Monday
                // when today is Wednesday does not.
                signedToday |= day.today && day.signed;
            }
        }
        signButton.setEnabled(!signedToday);
        signButton.setText(signedToday ? R.string.daily_sign_done : R.string.daily_sign_button);
    }

    private void sign() {
        // Disabled before the call so that repeated taps send only one request.
        signButton.setEnabled(false);
        UserApi.getInstance().signToday().subscribe(new ApiObserver<WeekSignData>() {
            @Override
            public void onSuccess(WeekSignData data) {
                setData(data);
            }

            @Override
            public void onError(Throwable e) {
                // Re-enables the button so the user can retry, then leaves the default error
                // handling to ApiObserver.
                signButton.setEnabled(true);
                super.onError(e);
            }
        });
    }
}
