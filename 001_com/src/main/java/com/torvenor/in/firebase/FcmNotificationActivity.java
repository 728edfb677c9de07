/*
 * Portrait-only activity with no layout. It passes the "entityId" extra on as "document_id", with
 * mode "notification", to MainActivity.
 */
package com.torvenor.in.firebase;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvenor.in.ui.main.MainActivity;

public class FcmNotificationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String documentId = getIntent().getStringExtra("entityId");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("mode", "notification");
        intent.putExtra("document_id", documentId);
        startActivity(intent);

        // Finishing right after startActivity keeps this activity off the back stack, so Back from
        // MainActivity does not return here.
        finish();
    }
}
