/*
 * A thin host screen whose only logic is adding the fragment once at start-up and routing the back
 * icon to the normal back action.
 */
package com.zenroro.locket.photo.frame.couple.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.fragment.HomeFragment;

/**
 * The app-center page that PhotoPickupActivity opens: it hosts HomeFragment, which lists
 * Share.al_app_center_home_data.
 */
public class HomePageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // A recreated activity gets its fragment back from the saved state, so adding it only on a
        // fresh start avoids stacking two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_home_page, HomeFragment.getInstance(0)).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            onBackPressed();
        }
    }
}
