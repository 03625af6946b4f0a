package com.jakewharton.processphoenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;

/**
 * Stand-in for ProcessPhoenix's PhoenixActivity (published as an AAR only): ends the process whose
 * pid it is given and starts the intents it is given, so the app comes back in a fresh process.
 */
public final class PhoenixActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Process.killProcess(getIntent().getIntExtra("phoenix_main_process_pid", -1));
        ArrayList<Intent> intents = getIntent().getParcelableArrayListExtra("phoenix_restart_intents");
        startActivities(intents.toArray(new Intent[0]));
        finish();
    }
}
