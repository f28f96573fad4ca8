/*
 * Shows a fixed list of quote categories, taken from string resources, in a vertical RecyclerView.
 * Tapping a row opens QuotesListActivity with that row's label as the "category" extra. The
 * add-text button opens FontActivity with no extra, so it starts empty. onCreate stores this
 * instance in the static mActivity, which FontActivity uses to finish this screen after a sticker
 * is added.
 */
package com.zenroro.locket.photo.frame.couple.activity.quotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.adapter.QuotesAdapter;

import java.util.ArrayList;

public class QuotesCategoryActivity extends AppCompatActivity {

    /**
     * Holds the latest created instance for other screens to finish; nothing here clears it.
     */
    public static Activity mActivity;
    ArrayList<String> categories = new ArrayList<>();
    QuotesAdapter quotesAdapter;
    private RecyclerView rv_quotes;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Passed to QuotesAdapter as its mode string.
     */
    private String mFrom = "Category";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        // Set before setActionBar and setAdapter, whose click handlers use mActivity as the Intent
        // context.
        mActivity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setActionBar();
        findViews();
        initViews();
    }

    private void findViews() {
        rv_quotes = findViewById(R.id.rv_quotes);
    }

    private void initViews() {
        rv_quotes.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv_quotes.setItemAnimator(new DefaultItemAnimator());
        initQuotesCategory();
        setAdapter();
    }

    /**
     * The order here sets the row positions. The visible label itself is what is sent as the
     * "category" extra.
     */
    private void initQuotesCategory() {
        categories.add("" + getString(R.string.crush));
        categories.add("" + getString(R.string.cute));
        categories.add("" + getString(R.string.emotional));
        categories.add("" + getString(R.string.heart_touching));
        categories.add("" + getString(R.string.hug));
        categories.add("" + getString(R.string.kiss));
        categories.add("" + getString(R.string.love));
        categories.add("" + getString(R.string.rain));
        categories.add("" + getString(R.string.relationship));
        categories.add("" + getString(R.string.romantic));
        categories.add("" + getString(R.string.sad));
        categories.add("" + getString(R.string.spiritual));
        categories.add("" + getString(R.string.sweet));
        categories.add("" + getString(R.string.valentine_day));
        categories.add("" + getString(R.string.hindi_shayri));
    }

    private void setActionBar() {
        ImageView iv_back = findViewById(R.id.iv_back);
        ImageView iv_add_text = findViewById(R.id.iv_add_text);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "isFrom" extra is added, so FontActivity skips prefilling. Its text is then
                // appended as a new sticker.
                final Intent intent = new Intent(mActivity, FontActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }

    private void setAdapter() {
        if (categories != null && categories.size() > 0) {
            quotesAdapter = new QuotesAdapter(getApplicationContext(), mFrom, categories, new QuotesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, TextView temp, int position) {
                    Log.e("data", "position --> " + position);
                    Intent intent = new Intent(mActivity, QuotesListActivity.class);
                    // Sends the displayed label text rather than an index, so the receiver gets
                    // the localized string.
                    intent.putExtra("category", categories.get(position));
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
            rv_quotes.setAdapter(quotesAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
