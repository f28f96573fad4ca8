/*
 * Provides a screen for typing or editing a text sticker, choosing its typeface from the fontNames
 * assets and its color, and handing the result back through static fields on Share. onCreate binds
 * the views and a three-column font grid, then calls initView only when
 * Share.RestartAppForOnlyStorage returns true. initView reads the "isFrom" extra: "EditText"
 * prefills from the sticker at Share.STICKER_POSITION, and "Quotes" reformats the "quote" extra
 * into lines. The done button renders the text to a bitmap stored in Share.TEXT_DRAWABLE, then
 * either replaces that sticker or appends a new one, possibly after an interstitial closes. The
 * static mFrom is shared with the static bitmap method and is cleared on every exit path.
 */
package com.zenroro.locket.photo.frame.couple.activity.quotes;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.adapter.FontAdapter;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.FontModel;
import com.zenroro.locket.photo.frame.couple.model.TextStickerModel;
import com.zenroro.locket.photo.frame.couple.sticker.DrawableSticker;

import java.util.ArrayList;

public class FontActivity extends AppCompatActivity implements View.OnClickListener {

    AdView adView;
    /**
     * Static so createBitmapFromLayoutWithText can read the launch mode. It is only assigned when
     * an "isFrom" extra is present, so clearing it on exit keeps a later launch without that extra
     * from inheriting the old mode.
     */
    public static String mFrom = "";
    private EditText et_text;
    private Toolbar toolbar;
    private LinearLayout ll_font_color;
    private ImageView iv_color;
    private ImageView iv_close;
    private ImageView iv_done;
    private RecyclerView rv_font;
    private FontAdapter fontAdapter;
    private ArrayList<FontModel> list = new ArrayList<>();
    /**
     * Each entry, lowercased with ".ttf" appended, is looked up in assets. The adapter list is
     * built in this same order, so a grid position indexes straight into this array. Entry 0 is
     * the default typeface for quotes.
     */
    String fontNames[] = {
            "1",
            "6",
            "a",
            "ardina_script",
            "coventry_garden_nf",
            "e",
            "fancy_signature",
            "font3",
            "font6",
            "font11",
            "font12",
            "font13",
            "font15",
            "font20",
            "font21",
            "font24",
            "g",
            "h",
            "h3",
            "h5",
            "h6",
            "h7",
            "h9",
            "h10",
            "h11",
            "h12",
            "h13",
            "h14",
            "h15",
            "h17",
            "h18",
            "h20",
            "i",
            "m",
            "risthi2",
            "saman",
            "shinthia_script",
            "variane"};
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        adView = findViewById(R.id.adView);
        Share.loadAdsBanner(this,adView);

        et_text = findViewById(R.id.et_text);
        toolbar = findViewById(R.id.toolbar);
        ll_font_color = findViewById(R.id.ll_font_color);
        iv_color = findViewById(R.id.iv_color);
        iv_close = findViewById(R.id.iv_close);
        iv_done = findViewById(R.id.iv_done);
        rv_font = findViewById(R.id.rv_font);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(FontActivity.this, 3);
        rv_font.setLayoutManager(mLayoutManager);
        // Sizes the grid to Share.screenHeight minus the toolbar and color bar heights, so it
        // fills the space below them.
        rv_font.getLayoutParams().height = Share.screenHeight - toolbar.getHeight() - ll_font_color.getHeight();

        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard. Returning false still lets the default
                // editor handling run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

        iv_color.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        // When this returns false, no fonts are listed and no text is prefilled.
        if (Share.RestartAppForOnlyStorage(this)) {
            initView();
        }
    }

    private void initView() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("isFrom")) {
                // hasExtra being true guarantees the extras bundle exists, so getExtras() is
                // non-null here. Any other isFrom value than the two cases below leaves the field
                // empty.
                mFrom = getIntent().getExtras().getString("isFrom");
                Log.e("initView: ", "Font mFrom ==> " + mFrom);
                String temp;
                switch (getIntent().getExtras().getString("isFrom")) {
                    case "EditText":
                        Log.e("FontActivity", "Share.STICKER_POSITION --> " + Share.STICKER_POSITION);
                        // Any failure, such as a STICKER_POSITION outside the list, is only logged
                        // and leaves the field as far as it got.
                        try {
                            et_text.setText(Share.lst_textStickers.get(Share.STICKER_POSITION).getName());
                            et_text.setTextColor(Share.lst_textStickers.get(Share.STICKER_POSITION).getColors());
                            et_text.setTypeface(Share.lst_textStickers.get(Share.STICKER_POSITION).getTypeface());
                            int pos = Share.lst_textStickers.get(Share.STICKER_POSITION).getName().length();
                            // Puts the caret after the last character of the prefilled name.
                            et_text.setSelection(pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "Quotes":
                        if (getIntent().hasExtra("quote")) {
                            temp = getIntent().getExtras().getString("quote");

                            Log.e("initView: ", "quote ==> " + temp);
                            // Only a caret followed by a space becomes a newline; a bare caret
                            // stays. The comma or period reformatting below then runs on the
                            // result.
                            if (temp.contains("^")) {
                                temp = temp.replaceAll("\\^ ", "\n");
                            }

                            // Each comma piece goes on its own line with its leading whitespace
                            // stripped. A piece containing a period is split again into sentences
                            // ending with "."; its last one keeps the comma unless it ends the
                            // quote. Example: "Love you, always. Forever" becomes "Love
                            // you,\nalways.\nForever."
                            if (temp.contains(",")) {
                                String[] s = temp.split(",");
                                temp = "";
                                for (int i = 0; i < s.length; i++) {
                                    // The regex strips leading whitespace only; trailing spaces
                                    // before the comma are kept.
                                    String tempS = s[i].replaceAll("^\\s+", "");
                                    Log.e("initView: ", "i ==> " + i + ", temp ==> " + tempS);
                                    if (tempS.contains(".")) {
                                        // String.split drops trailing empty pieces, so "a. b."
                                        // splits into "a" and " b", not three pieces.
                                        String[] s1 = tempS.split("\\.");
                                        for (int j = 0; j < s1.length; j++) {
                                            String tempdot = s1[j].replaceAll("^\\s+", "");
                                            Log.e("initView: ", "i ==> " + j + ", tempDot ==> " + tempdot);
                                            if (j == s1.length - 1) {
                                                temp += tempdot + (i == s.length - 1 ? "." : ",\n");
                                            } else {
                                                temp += tempdot + ".\n";
                                            }
                                        }

                                    } else if (i == s.length - 1) {
                                        // The final comma piece without a period gets no closing
                                        // punctuation, unlike the period branches.
                                        temp += tempS;
                                    } else {
                                        temp += tempS + ",\n";
                                    }
                                }
                                Log.e("initView: ", "modifiedQuote ==> " + temp);
                            } else if (temp.contains(".")) {
                                String[] s = temp.split("\\.");
                                temp = "";
                                for (int i = 0; i < s.length; i++) {
                                    String tempS = s[i].replaceAll("^\\s+", "");
                                    Log.e("initView: ", "i ==> " + i + ", temp ==> " + tempS);
                                    if (i == s.length - 1) {
                                        temp += tempS + ".";
                                    } else {
                                        temp += tempS + ".\n";
                                    }
                                }
                                Log.e("initView: ", "modifiedQuote ==> " + temp);
                            } else if (temp.contains("^")) {
                                temp = temp.replaceAll("\\^ ", "\n");
                            }

                            try {
                                et_text.setText(temp);
                                et_text.setTextColor(getResources().getColor(R.color.black));
                                // Quotes always start in black with the first font, "1.ttf",
                                // regardless of earlier choices.
                                Typeface tb = Typeface.createFromAsset(getAssets(), fontNames[0].toLowerCase() + ".ttf");
                                et_text.setTypeface(tb);
                                int pos = temp.length();
                                et_text.setSelection(pos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            System.gc();
                        }
                        break;
                }

            }
        }

        // Runs on every initView call. It is built in fontNames order so adapter positions line up
        // with the array.
        for (final String fontname : fontNames) {
            FontModel model = new FontModel();
            model.setFont_name(fontname);
            list.add(model);
        }

        fontAdapter = new FontAdapter(this, list);
        rv_font.setAdapter(fontAdapter);
        fontAdapter.setEventListener(new FontAdapter.EventListener() {
            @Override
            public void onItemViewClicked(int position) {
                // Stores the bare lowercased name without ".ttf"; the done handler appends the
                // extension again.
                Share.FONT_EFFECT = "" + fontNames[position].toString().toLowerCase();
                Typeface typeface = Typeface.createFromAsset(getAssets(), "" + fontNames[position].toLowerCase() + ".ttf");
                et_text.setTypeface(typeface);
            }

            @Override
            public void onDeleteMember(int linearPosition) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mFrom = "";
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_color:
                // Only the OK button applies a color, setting both the edit text and Share.COLOR.
                // Moving the wheel and cancelling change nothing.
                ColorPickerDialogBuilder
                        .with(this)
                        .setTitle("Choose color")
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                et_text.setTextColor(selectedColor);
                                Share.COLOR = selectedColor;
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.iv_done:
                final String temp = et_text.getText().toString();
                // Renders with the edit text's current color and typeface, read before the empty
                // check, so the bitmap is built even for empty text.
                Bitmap bmPost = createBitmapFromLayoutWithText(getApplicationContext(), et_text.getText().toString(), et_text.getCurrentTextColor(), 0, et_text.getTypeface());
                final Drawable drawable = new BitmapDrawable(getResources(), bmPost);
                // Empty text only shows a toast and stays on screen. The steps after this if/else
                // run in every case, so Share.TEXT_DRAWABLE is still replaced.
                if (!temp.equals("")) {
                    // Edits replace the existing sticker with no ad. New text is appended
                    // immediately when requestNewInterstitial returns false; otherwise leaving
                    // waits for onAdClosed.
                    if (mFrom.equals("EditText")) {
                        backWithEditedText(temp);
                    } else {
                        if (!LoveLocketFrameApplication.getInstance().requestNewInterstitial()) {
                            backWithText(temp);
                        } else {
                            // Stays true while the interstitial is pending and is cleared when it
                            // closes.
                            Share.isInertialShow = true;
                            LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Share.isInertialShow = false;
                                    // Detaches this listener and drops the used ad and request
                                    // before LoadAds starts a fresh one. Then it leaves with the
                                    // text captured when done was tapped.
                                    LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(null);
                                    LoveLocketFrameApplication.getInstance().mInterstitialAd = null;
                                    LoveLocketFrameApplication.getInstance().ins_adRequest = null;
                                    LoveLocketFrameApplication.getInstance().LoadAds();
                                    backWithText(temp);
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_null), Toast.LENGTH_LONG).show();
                }
                DrawableSticker d1 = new DrawableSticker(drawable);
                Typeface.createFromAsset(getAssets(), Share.FONT_EFFECT + ".ttf");
                // Zero counts as no color chosen and becomes colorPrimary. So a picked value of 0,
                // fully transparent black, is also replaced.
                if (Share.COLOR == 0) {
                    Share.COLOR = getResources().getColor(R.color.colorPrimary);
                }
                Share.TEXT_DRAWABLE = d1;
                break;
        }
    }

    /**
     * Overwrites the entry at Share.STICKER_POSITION rather than adding one, and raises
     * Share.IS_FONT_EDIT so the caller can tell an edit from a new sticker.
     */
    private void backWithEditedText(String temp) {
        mFrom = "";
        Share.FONT_FLAG = true;
        Share.FONT_TEXT = "" + et_text.getText().toString();
        final TextStickerModel textModel = new TextStickerModel(temp, et_text.getTypeface(), et_text.getCurrentTextColor());
        Share.lst_textStickers.set(Share.STICKER_POSITION, textModel);
        Share.IS_FONT_EDIT = true;
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Appends a new sticker. It also finishes the quote category and list screens through their
     * static mActivity references, so the user lands back past them; the null checks cover
     * launches that never opened those screens.
     */
    private void backWithText(String temp) {
        mFrom = "";
        Share.FONT_FLAG = true;
        Share.FONT_TEXT = "" + et_text.getText().toString();
        final TextStickerModel textModel = new TextStickerModel(temp, et_text.getTypeface(), et_text.getCurrentTextColor());
        Share.lst_textStickers.add(textModel);
        if (QuotesCategoryActivity.mActivity != null)
            QuotesCategoryActivity.mActivity.finish();
        if (QuotesListActivity.mActivity != null)
            QuotesListActivity.mActivity.finish();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * The output depends on the static mFrom as well as the arguments. Example outside
     * Quotes/EditText with 95 characters: i=0 sets chars 0–40, i=40 appends chars 40–80, and i=80
     * (since 80 > 55) appends chars 80–95, giving lines of 40, 40 and 15. Text of exactly 40 gives
     * one line. Empty text skips the loop and leaves the layout's own text.
     */
    public static Bitmap createBitmapFromLayoutWithText(Context context, String text, int color, int color1, Typeface typeface) {
        // Inflate the layout into a view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_bitmap, null);
        TextView tv = view.findViewById(R.id.tv_custom_text1);
        // Outside quotes and edits, long text is broken into lines of 40 characters
        for (int i = 0; i < text.length(); i += 40) {
            if (mFrom.equals("Quotes") || mFrom.equals("EditText") || text.length() < 40) {
                tv.setText(text);
            } else {
                if (i <= text.length() - 40) {
                    if (i == 0) {
                        tv.setText(text.substring(0, 40));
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
        tv.setTypeface(typeface);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Provide layout
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // Get a bitmap of it
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);

        return b;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts loading ads again whenever the app reports none loaded, so one is ready for the
        // next done tap.
        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
    }
}
