// Stand-in for the live module's video screens (player, camera streaming, broadcast set-up): their
// renderer and camera are devices, so each route opens this plain screen, which shows which screen
// was asked for and the extras it was given.
package com.lormedex.feizao.live.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

public class RequestedScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                text.append('\n').append(key).append(" = ").append(extras.get(key));
            }
        }
        setTitle(getClass().getSimpleName());
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
