/*
 * Activity showing a user's profile. open and start build the intent, and onCreate reads the uid
 * and shows it right away as the id. It then asks UserApi for the Person and fills the name, id
 * and signature when the answer arrives.
 */
package com.lormedex.feizao.onevone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.huoshanzb.tv.R;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.api.UserApi;

/**
 * A user's page (where a 1v1 chat starts): the user's name, id and signature, loaded from the
 * backend.
 */
public class OVOOtherActivity extends AppCompatActivity {
    public static final String EXTRA_UID = "extra_uid";
    /** Where the page was opened from. */
    public static final String EXTRA_FROM_TYPE = "extra_from_type";

    /**
     * Needs an Activity and also stores fromType, which start never sets.
     */
    public static void open(Activity activity, String uid, int fromType) {
        Intent intent = new Intent(activity, OVOOtherActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        activity.startActivity(intent);
    }

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, OVOOtherActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        // A non-Activity context has no task to join, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovo_other);
        String uid = getIntent().getStringExtra(EXTRA_UID);
        TextView nickname = findViewById(R.id.ovo_nickname);
        TextView userId = findViewById(R.id.ovo_user_id);
        TextView signature = findViewById(R.id.ovo_signature);
        // The raw uid is shown first so the id line is never empty while the request runs.
        userId.setText(getString(R.string.ovo_user_id, uid));
        UserApi.getInstance().getPerson(uid).subscribe(new ApiObserver<Person>() {
            @Override
            public void onSuccess(Person person) {
                // The answer can arrive after the page has begun closing, and writing to its views
                // is then skipped.
                if (isFinishing()) {
                    return;
                }
                nickname.setText(person.nickname);
                // A non-empty beautyId replaces the uid shown; when beautyId is empty, the uid
                // stays.
                if (!TextUtils.isEmpty(person.beautyId)) {
                    userId.setText(getString(R.string.ovo_user_id, person.beautyId));
                }
                signature.setText(person.signature);
            }
        });
    }
}
