package com.bririrel.donttouchmyphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * How-to-use screen and the launcher activity. Its button opens Start_UI, except when Settings
 * opened it (extra "frm_set" = "hello_st"): then it only goes back to Settings.
 */
public class Intro_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        final boolean frm_set = "hello_st".equals(getIntent().getStringExtra("frm_set"));
        findViewById(R.id.intro_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!frm_set) {
                    startActivity(new Intent(Intro_Activity.this, Start_UI.class));
                }
                finish();
            }
        });
    }
}
