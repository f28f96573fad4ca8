package com.zenroro.locket.photo.frame.couple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenroro.locket.photo.frame.couple.R;

/**
 * Start screen of the ads path: SplashActivity opens it whenever ads are due. It opens
 * SplashMenuActivity at once and stays under it; the menu's exit dialog finishes it through the
 * static reference.
 */
public class SplashHomeActivity extends AppCompatActivity {

    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_home);
        activity = this;

        startActivity(new Intent(this, SplashMenuActivity.class));
    }
}
