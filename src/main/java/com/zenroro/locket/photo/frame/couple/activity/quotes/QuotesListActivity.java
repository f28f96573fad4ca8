/*
 * Shows the quotes of one category chosen by the launching intent. onCreate wires the header, then
 * initViews reads the category, initQuotes parses the bundled quotes.json asset and copies that
 * category's strings into the list, and setAdapter shows them in a vertical RecyclerView. Tapping
 * a row passes that quote's text on to FontActivity. A static helper separately renders wrapped
 * text into a bitmap by measuring, laying out and drawing an inflated row view.
 */
package com.zenroro.locket.photo.frame.couple.activity.quotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.adapter.QuotesAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotesListActivity extends AppCompatActivity {

    /**
     * Set to the current instance in onCreate and used as the context of the intent started when a
     * row is tapped.
     */
    public static Activity mActivity;
    private RecyclerView rv_quotes;
    private ArrayList<String> mQuotesList = new ArrayList<>();
    private String mFrom = "Quotes";
    /**
     * Stays empty unless the intent carries a "category" extra; it is compared exactly against
     * each category's "name" in the JSON.
     */
    private String mSelectedCat = "";
    private TextView tv_title;

    private QuotesAdapter mAdapter;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Renders the text with the given color and typeface into an ARGB_8888 bitmap exactly as large
     * as the inflated row measures.
     */
    public static Bitmap createBitmapFromLayoutWithText(Context context, String text, int color, int size, Typeface tf) {
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_bitmap, null);
        TextView tv = v.findViewById(R.id.tv_custom_text1);
        // Break the text into lines of at most 40 characters
        for (int i = 0; i < text.length(); i += 40) {
            // Worked example: a 90-character text gives chunk 0–40, then 40–80 on a new line
            // because 40 <= 50, then the tail 80–90 because 80 > 50; a text shorter than 40 is set
            // whole.
            if (text.length() < 40) {
                tv.setText(text);
            } else {
                if (i <= text.length() - 40) {
                    if (i == 0) {
                        tv.setText(text.substring(i, 40));
                    } else {
                        tv.append("\n");
                        tv.append(text.substring(i, i + 40));
                    }
                } else {
                    tv.append("\n");
                    tv.append(text.substring(i, text.length()));
                }
            }
        }
        tv.setTextColor(color);
        tv.setTypeface(tf);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED specs let the view take its natural size, and layout has to follow measure
        // so that draw renders at those bounds.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        mActivity = QuotesListActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // setActionBar has to run before initViews, because initViews writes into tv_title, which
        // only setActionBar looks up.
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
        if (getIntent() != null && getIntent().hasExtra("category")) {
            mSelectedCat = getIntent().getStringExtra("category");
            // The title becomes the category name followed by the localized "quotes" string.
            tv_title.setText(mSelectedCat + " " + getString(R.string.quotes));
        }
        initQuotes();
    }


    private void initQuotes() {
        try {
            JSONObject root = new JSONObject(loadJSONFromAsset());
            JSONArray categories = root.getJSONArray("quotes");
            // Only the first category whose name matches is copied; the break ends the scan there,
            // so later categories with the same name are ignored.
            for (int i = 0; i < categories.length(); i++) {
                JSONObject catObject = categories.getJSONObject(i);
                String name = catObject.getString("name");
                Log.e("initQuotes", "name ==> " + name);
                if (name.equals(mSelectedCat)) {
                    JSONArray quotes_lists = catObject.getJSONArray("quotes_list");
                    for (int j = 0; j < quotes_lists.length(); j++) {
                        mQuotesList.add(quotes_lists.getString(j));
                    }
                    break;
                }
            }

        } catch (JSONException e) {
            // A parse error keeps whatever quotes were already added, and setAdapter still runs
            // below.
            e.printStackTrace();
        }
        Log.e("initQuotes: ", "mQuotesList ==> " + mQuotesList.size());
        setAdapter();
    }


    private void setActionBar() {
        ImageView ivback = findViewById(R.id.iv_back);
        ImageView iv_addText = findViewById(R.id.iv_add_text);
        iv_addText.setVisibility(View.INVISIBLE);
        tv_title = findViewById(R.id.tv_title);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setAdapter() {
        // An empty list, from no matching category or a parse failure, leaves the RecyclerView
        // with no adapter, so no rows appear.
        if (mQuotesList != null && mQuotesList.size() > 0) {
            mAdapter = new QuotesAdapter(getApplicationContext(), mFrom, mQuotesList, new QuotesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, TextView viewModel, int position) {
                    Log.e("data", "position --> " + position);
                    Intent intent = new Intent(mActivity, FontActivity.class);
                    intent.putExtra("isFrom", "Quotes");
                    // The adapter position is used as an index into mQuotesList, the list given to
                    // the adapter.
                    intent.putExtra("quote", mQuotesList.get(position));
                    // SINGLE_TOP reuses a FontActivity already at the top of the stack instead of
                    // creating another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            rv_quotes.setAdapter(mAdapter);
        }
    }

    /**
     * Reads the whole quotes.json asset in one read sized by available() and decodes it as UTF-8;
     * returns null if opening or reading throws IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("quotes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
