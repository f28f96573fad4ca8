/*
 * Holds process-wide static state that the app's screens share: selected images, albums, ad and
 * category lists, font, symbol and sticker settings, and the screen size. Beside that state are
 * helpers. Bitmap helpers shrink an image to a pixel budget that getDeviceName picks from the
 * device's name. Ad helpers look up an IS_ADS_REMOVED flag in SharedPrefs before loading a banner.
 * Permission helpers check storage and camera grants and keep isAppOpenAdShow in step. The rest
 * build dialogs, share the app, save bitmaps privately and decode files.
 */
package com.zenroro.locket.photo.frame.couple.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.model.AdModel;
import com.zenroro.locket.photo.frame.couple.model.CategoryModel;
import com.zenroro.locket.photo.frame.couple.model.PhoneAlbum;
import com.zenroro.locket.photo.frame.couple.model.SubCatModel;
import com.zenroro.locket.photo.frame.couple.model.TextStickerModel;
import com.zenroro.locket.photo.frame.couple.sticker.DrawableSticker;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class Share {
    public static int AD_index = 0;
    public static DrawableSticker TEXT_DRAWABLE;
    public static MotionEvent event;
    public static boolean FLAG = false;

    /**
     * Key strings grouped under Share.KEYNAME. They are compile-time constants, so callers read
     * them without creating an instance of this non-static inner class.
     */
    public class KEYNAME {
        public static final String SELECTED_IMAGE = "selected_image";
        public static final String SELECTED_PHONE_IMAGE = "selected_phone_image";
        public static final String ALBUM_NAME = "album_name";
        public static final String ALBUM_ID = "album_id";
    }

    public static final String fromLoveCollage = "loveCollage";
    public static final String fromSingleLocket = "singleLocket";
    public static final String fromDoubleLocket = "doubleLocket";
    public static final String fromPIPCamera = "pipCamera";
    public static String image_path;
    public static String imageUrl;
    public static String ntv_img;
    public static String ntv_inglink;
    /**
     * A Vector, so each single call on it is synchronized, unlike the ArrayList fields in this
     * class.
     */
    public static Vector<PhoneAlbum> phoneAlbums = new Vector<>();

    static {
        // Static initializers run in source order, so this block must stay above API_URL. If the
        // field came first, getBaseURL would be called before its native library is loaded and
        // class initialization would fail.
        System.loadLibrary("native-lib");
    }

    /**
     * Read once when the class loads; later changes to what the native method returns are not seen
     * here.
     */
    public static String API_URL = getBaseURL();
    /**
     * Implemented in the native-lib library loaded by the static block above.
     */
    public native static String getBaseURL();

    public static boolean isAdShow = false;
    public static ArrayList<AdModel> al_ad_data = new ArrayList<>();
    public static ArrayList<CategoryModel> al_app_center_data = new ArrayList<>();
    public static ArrayList<CategoryModel> al_app_center_home_data = new ArrayList<>();
    public static ArrayList<SubCatModel> more_apps_data = new ArrayList<>();
    public static String selected_tab = "HOME";
    public static int position = 0;
    /**
     * Stay zero until getDisplaySize has been called with an activity.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static ArrayList<File> al_ad_full_image_from_storage = new ArrayList<>();
    public static ArrayList<AdModel> al_ad_full_image_from_api = new ArrayList<>();
    public static ArrayList<String> al_ad_full_image_name = new ArrayList<>();
    public static ArrayList<String> al_ad_package_name = new ArrayList<>();

    /**
     * Built from the external storage root when the class loads, as a string path; no directory is
     * created here.
     */
    public static String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/Love Locket Photo Editor";



    public static boolean isFromStart = false;
    public static boolean isFromPickup = false;
    public static boolean want_to_choose_one = false;
    public static int neededImages = 2;
    public static String SUB_FRAME_NAME = "";
    public static ArrayList<String> selected_image_list = new ArrayList<>();
    public static int clickcount = 0;
    public static Bitmap BG_GALLERY = null;
    public static ArrayList<File> al_my_photos_photo = new ArrayList<>();
    public static int my_photos_position = 0;
    public static ArrayList<File> al_my_photos_favourite = new ArrayList<>();
    public static int my_favourite_position = 0;
    public static String Fragment = "MyPhotosFragment";

    /**
     * Rescales the bitmap so that width times height is about the pixel budget, keeping its aspect
     * ratio. The budget applies whatever the source size, so a smaller source is scaled up. Null
     * input returns null.
     */
    public static Bitmap CompressBitmap(Bitmap bmpOriginal) {
        // Default area budget in pixels; the device-name list below lowers it to 900,000.
        double long512Pixel = 1200000;

        Debug.getNativeHeapAllocatedSize();
        Debug.getNativeHeapSize();
        Debug.getNativeHeapFreeSize();


        double newLongSidePixel;
        // The names compared here must match the exact format getDeviceName builds: capitalized
        // manufacturer, a space, then the model.
        if(getDeviceName().equals("LAVA International Era 2X 3GB") ||
                getDeviceName().equals("Samsung GT-I9082") ||
                getDeviceName().equals("Motorola Moto C") ||
                getDeviceName().equals("Samsung SM-T285YD") ||
                getDeviceName().equals("Ziox Astra Titan 4G"))
        {
            newLongSidePixel = 900000;
        }else {
            newLongSidePixel = long512Pixel;
        }

        if (bmpOriginal == null) {
            return null;
        }
        int width = bmpOriginal.getWidth();
        int height = bmpOriginal.getHeight();
        double orginalRatio = (double) width / (double) height;
        // Solving width × height = budget with width = ratio × height gives height = sqrt(budget /
        // ratio). For 4000×3000 and a budget of 1,200,000: ratio 1.333, height sqrt(900,000) ≈
        // 948.7, width 948.7 / 3000 × 4000 ≈ 1264.9, so the result is 1264×948.
        double newHeight = Math.sqrt(newLongSidePixel / orginalRatio);
        double newWidth = newHeight / height * width;

        if (bmpOriginal != null) {

            try {
                // The casts truncate the sizes. Any exception, such as a zero side from an extreme
                // aspect ratio, falls through and returns the original bitmap unchanged.
                Bitmap bmpThumb = Bitmap.createScaledBitmap(bmpOriginal, (int) newWidth, (int) newHeight, true);
                return bmpThumb;
            } catch (Exception e) {
                String error = e.getMessage();
            }


        }
        return bmpOriginal;
    }
    public static ArrayList<String> albumImages = new ArrayList<>();

    /**
     * Builds the name that the scaling helpers compare against their device lists. The startsWith
     * test is case-sensitive. Manufacturer "acme" with model "X1" becomes "Acme X1", while a model
     * that already starts with the manufacturer string is returned alone, capitalized.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Only the else branch logs the result.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            Log.e("getDeviceName: ", " ==> " + capitalize(manufacturer) + " " + model);
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves every other
     * character as it is; nothing is lowered. Null or empty input is returned unchanged.
     */
    public static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        StringBuilder builder = new StringBuilder();
        // upper-case the first letter of every word
        boolean capitalizeNext = true;
        // A non-letter keeps the flag set until a letter arrives: "hello 1big" becomes "Hello
        // 1Big", and "mOTO" becomes "MOTO".
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Uses the same area formula as CompressBitmap but with smaller budgets. The default is
     * 600,000 pixels; four listed names get 300,000 and one gets 200,000. Example: 1200×800 with
     * 600,000 gives height sqrt(400,000) ≈ 632.5 and width ≈ 948.7, so the result is 948×632.
     */
    public static Bitmap ScaledBitmap(Bitmap bmpOriginal) {

        double lowPixel = 200000;
        double long256Pixel = 300000;
        double long512Pixel = 600000;


        double newLongSidePixel;
        if (getDeviceName().equals("Videocon V505024") ||
                getDeviceName().equals("Samsung GT-I9082") ||
                getDeviceName().equals("Samsung SM-T285YD") ||
                getDeviceName().equals("Ziox Astra Titan 4G")) {
            newLongSidePixel = long256Pixel;
        } else if (getDeviceName().equals("LAVA International Era 2X 3GB")) {
            newLongSidePixel = lowPixel;
        } else {
            newLongSidePixel = long512Pixel;
        }

        // Null input skips scaling and is returned as null. A failure while scaling returns the
        // source unchanged.
        if (bmpOriginal != null) {

            try {
                int width = bmpOriginal.getWidth();
                int height = bmpOriginal.getHeight();
                double orginalRatio = (double) width / (double) height;
                double newHeight = Math.sqrt(newLongSidePixel / orginalRatio);
                double newWidth = newHeight / height * width;
                Bitmap bmpThumb = Bitmap.createScaledBitmap(bmpOriginal, (int) newWidth, (int) newHeight, true);
                return bmpThumb;
            } catch (Exception e) {
                String error = e.getMessage();
            }


        }
        return bmpOriginal;
    }

    public static Boolean EDIT_FLAG = false;
    public static Boolean Is_Remove = true;

    public static String EDIT_TEXT = "Enter Text";

    //************************************************************** Font *********************************************************************//
    public static boolean FONT_FLAG = false;
    public static boolean IS_FONT_EDIT = false;

    public static String FONT_TEXT = "";
    public static String FONT_STYLE = "";
    public static String FONT_EFFECT = "6";
    public static Integer COLOR = Color.parseColor("#00BFFF");

    public static String msg = "";


    // ----------------------------------other------------------------------- //

    public static ArrayList<View> view_list_frame = new ArrayList<>();
    public static ArrayList<View> view_list_overlay = new ArrayList<>();
    public static ArrayList<View> view_list_effects1 = new ArrayList<>();
    public static ArrayList<View> view_list_effects2 = new ArrayList<>();
    public static ArrayList<View> listViewCollageBG = new ArrayList<>();

    public static boolean isFirstSticker = false;




    public static boolean isSelectFirstImage = false;


    // ------------------------------ Symbol ------------------ //

    public static boolean SYMBOL_FLAG = false;
    public static boolean HDPI_FLAG = false;
    public static boolean isFromSymbol = false;
    public static Integer SYMBOL = null;

    public static ArrayList<String> al_cropped_image = new ArrayList<>();
    public static Bitmap final_bitmap1 = null;
    public static Bitmap final_bitmap2 = null;

    public static ArrayList<TextStickerModel> lst_textStickers = new ArrayList<>();
    public static int STICKER_POSITION = 0;


    public static boolean isAppOpenAdShow = true;
    public static boolean isInertialShow = false;

    public static boolean ISSTARTED = true;

    /**
     * Returns false whenever ISSTARTED is false. Otherwise it returns the negation of the stored
     * IS_ADS_REMOVED flag, so ads are wanted unless that flag reads true.
     */
    public static boolean isNeedToAdShow(Context _ctx) {
        boolean isAD_shown = false;
        if(ISSTARTED)
        {
            SharedPrefs.contain(_ctx, "IS_ADS_REMOVED");
            isAD_shown = !SharedPrefs.getBoolean(_ctx, "IS_ADS_REMOVED");
        }
        return isAD_shown;
    }
    /**
     * Ads load unless the IS_ADS_REMOVED key exists and holds true. An absent key means ads are
     * shown.
     */
    public static void loadAdsBanner(Activity context, AdView adView) {
        boolean isAD_shown = SharedPrefs.contain(context, "IS_ADS_REMOVED");
        isAD_shown = (isAD_shown && SharedPrefs.getBoolean(context, "IS_ADS_REMOVED")) ? false : true;
        if (isAD_shown) {
            try {
                // The banner is looked up by R.id.adView in the activity's layout. If that view is
                // missing or of another type, the exception is caught and printed and no ad loads.
                AdView mAdView = context.findViewById(R.id.adView);
                // The request registers a fixed set of test device ids before it is built; on
                // those devices test ads are served.
                AdRequest adRequest = new AdRequest.Builder()

                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                        //Testing Devices
                        .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                        .addTestDevice("65B47E2163E70272C15EE7C33EAA192B")
                        .addTestDevice("95B94B007F385721093A7BE695E48883")
                        .addTestDevice("D99476A772239424F82455E57F0BF40D")
                        .addTestDevice("4C2AA336CD5A9D7D6E9AD8791FDB0D02")
                        .addTestDevice("557715FD6DCC0A657495268D670050E3")
                        .addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA")
                        .addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA")
                        .addTestDevice("C48EA46B470B17C1F344B07BED318179")
                        .addTestDevice("56A97CB92682EF8B74475A240BF15B5D")
                        .addTestDevice("BE141496BC4055E2E7FB626069B35953")
                        .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                        .addTestDevice("638BB1D84204A26C0B66DC41E2840ED5")
                        .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")
                        .addTestDevice("867F4054AA1317A05F43AD7DDFC9ADA6")
                        .addTestDevice("AC17DF86093EDE2F327F3061ED385AEF")
                        .addTestDevice("8681FBA75C1D70011FED35F833588AAA")
                        .addTestDevice("C48EA46B470B17C1F344B07BED318179")
                        .addTestDevice("517048997101BE4535828AC2360582C2")
                        .addTestDevice("8B3A16A31B8D393817AD36D20B3EE170")
                        .addTestDevice("BFBCE6D6AFA583640EC661D6EEC95E11")
                        .addTestDevice("EBA06B4A59FC4CBAADE6BB3D468E9AF4")
                        .addTestDevice("CE4BF08FF7DD10A9C36F2F98AC55C13F")
                        .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                        .addTestDevice("DDC422D88ACF61BD81E9295F24402181")
                        .addTestDevice("B06AFB9BDE24C387721D9143CC3ECEF3")
                        .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                        .addTestDevice("193CC0D6677ADA1AC83B2C7B04768599")
                        .addTestDevice("EBA06B4A59FC4CBAADE6BB3D468E9AF4")
                        .addTestDevice("1C8B454D6FA4F9ADEBCDBC0D6C162B86")
                        .addTestDevice("35A8984B401AD9217BA8D9EC5D095A06")
                        .addTestDevice("C06FD03A4E58A7B183A66447BB68281A")
                        .addTestDevice("A8607A373B37F072E29816D05C89DB38")
                        .addTestDevice("2A838CD4F312D35690058DA22D94C95E")
                        .addTestDevice("DD4315BF5EF9E5C10A6E91FB7CE843DC")
                        .addTestDevice("EBB9D803DFAE876F9AE4BCF6674B6792")
                        .addTestDevice("81D51326013855DFB407768492534DF5")
                        .addTestDevice("638BB1D84204A26C0B66DC41E2840ED5")
                        .addTestDevice("2C8962D317BCF6DA435127D7577A6A79")
                        .addTestDevice("F5042E8D4D7BDEDD4BA7C92C38C45603")
                        .addTestDevice("21F0F0BE366659A26DD7825720ADDFC2")
                        .addTestDevice("55D962DE8D3B24CD6018AB0DE230F7A6")
                        .addTestDevice("358595BBB48D52E22049363A304A2687")
                        .addTestDevice("D5B272E5EEBFFE74AB30FF7E0F5A981A")
                        .addTestDevice("2DDD052A48345F3FEB667453410DD9BA")
                        .addTestDevice("86CD8A126BB7D4958A63C7AFE7FCC1C6")
                        .build();

                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // A failed load hides the banner so its space collapses. A later
                        // successful load makes it visible again.
                        mAdView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The banner is made visible only here, so until a load succeeds its
                        // visibility is whatever the layout gave it.
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a 50dp-high banner for the placement id in resources. The banner joins the
     * activity's fb_banner_container only after it loads. A load error is only logged and leaves
     * the container as it was.
     */
    public static void loadFBAdsBanner(Activity contect) {

        com.facebook.ads.AdView adView =
                new com.facebook.ads.AdView(contect, contect.getString(R.string.fb_banner_placement),
                        AdSize.BANNER_HEIGHT_50);

        AdSettings.addTestDevice("94ca18bd-2c8d-4ed1-a637-566e351fbefb");

        // Find the Ad Container
        LinearLayout adContainer = contect.findViewById(R.id.fb_banner_container);

        // The listener captures this reference and adds the same ad view to the container once
        // loading completes.
        com.facebook.ads.AdView finalAdView = adView;
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB banner", "--> " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB banner", "--> onAdLoaded");
                try {
                    // Existing children are removed first, so repeated loads leave exactly one
                    // banner in the container. A missing container throws here and is caught.
                    adContainer.removeAllViews();
                    adContainer.addView(finalAdView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FB banner", "--> onAdClicked");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FB banner", "--> onLoggingImpression");
            }
        });
        // Loading is asynchronous; the listener above must be set before this call so that no
        // callback is missed.
        try {
            adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap image_fg = null, bitmapPhoto = null;


    /**
     * Gives a bitmap that fits inside a 612×816 box with the same aspect ratio; sources already
     * within the box keep their size. If allocating the working bitmap runs out of memory, the
     * source itself is returned.
     */
    public static Bitmap ReduceBitmap(Bitmap mBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 50 does not change the encoded pixels.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        final byte[] byteArray = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Calculate inSampleSize
        options.inJustDecodeBounds = true;

        int hight = mBitmap.getHeight();
        int width = mBitmap.getWidth();
        if (width < 0 || hight < 0) {
            width = mBitmap.getWidth();
            hight = mBitmap.getHeight();
        }
        float rateInp = (float) width / hight;
        float rateStd = (float) 3 / 4;
        float mWidth = 612f;
        float mHight = 816f;

        // The aspect ratio picks the side that hits the box. For 600×1200 the rate is 0.5 < 0.75,
        // so width = 816 / 1200 × 600 = 408 and height = 816. For 1200×1200 the rate is 1 > 0.75,
        // so height = 612 / 1200 × 1200 = 612 and width = 612.
        if (hight > mHight || width > mWidth) {
            if (rateInp < rateStd) {
                width = (int) (mHight / hight * width);
                hight = (int) mHight;
            } else if (rateInp > rateStd) {
                hight = (int) (mWidth / width * hight);
                width = (int) mWidth;
            } else {
                hight = (int) mHight;
                width = (int) mWidth;
            }
        }

        options.inSampleSize = highCalculateInSampleSize(options, width, hight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[32 * 1024];
        Bitmap target = null;
        try {
            // An OutOfMemoryError while allocating the full-size ARGB target returns the original
            // bitmap, so callers may get back the same object they passed in.
            target = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return mBitmap;
        }
        float scaleX = ((float) width) / options.outWidth;
        float scaleY = ((float) hight) / options.outHeight;

        Matrix _matrix = new Matrix();
        _matrix.setScale(scaleX, scaleY, 0, 0);

        Canvas canvas = new Canvas(target);
        canvas.setMatrix(_matrix);
        canvas.drawBitmap(mBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        try {
            // The value returned is this scaled copy of the source at the target's size. If
            // scaling throws, the canvas-drawn target from above is returned instead.
            target = Bitmap.createScaledBitmap(mBitmap, target.getWidth(), target.getHeight(), true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a hint to the collector after the large temporary allocations; it forces nothing.
        System.gc();
        return target;
    }


    /**
     * Starts at 2 and multiplies by 4 while both half-sides divided by the current value still
     * exceed the request, giving 2, 8, 32 and so on. Then low free heap overrides it. Example: out
     * 3000×4000 with a 612×816 request gives halves 1500 and 2000. Divided by 2 that is 750×1000,
     * still larger, so the value becomes 8; divided by 8 it is 187×250, so it stops at 8.
     */
    public static int highCalculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 2;


        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 4;
            }
        }

        // Free heap is the maximum heap minus the heap in use, in MB. With a 256 MB maximum and
        // 200 MB in use, 56 MB is free, which lands in the under-64 band and forces 4.
        final Runtime info = Runtime.getRuntime();
        long availHeapSizeInMB = (info.totalMemory() - info.freeMemory()) / 1048576L;
        long mb1 = info.maxMemory() / 1048576L;
        availHeapSizeInMB = mb1 - availHeapSizeInMB;
        Log.e("availHeapSizeInMB", "" + availHeapSizeInMB);
        // The heap bands replace the computed value outright, even one that was larger. At 64 MB
        // or more the computed value is kept.
        if (availHeapSizeInMB < 20) {
            inSampleSize = 8;

        } else if (availHeapSizeInMB < 40) {
            inSampleSize = 6;

        } else if (availHeapSizeInMB < 64) {
            inSampleSize = 4;

        }
        Log.e("inSampleSize", "" + inSampleSize);

        return inSampleSize;
    }

    /**
     * Saves the bitmap as a full-quality PNG in the app-private "imageDir" directory, which getDir
     * creates if absent. It returns the directory path, not the file path, even when the bitmap is
     * null or the write fails.
     */
    public static String saveFaceInternalStorage(Context ctx, Bitmap mBitmap, String type) {
        // initialize ContextWrapper
        ContextWrapper wrapper = new ContextWrapper(ctx);
        File dir = wrapper.getDir("imageDir", Context.MODE_PRIVATE);

        if (mBitmap != null) {
            Log.e("TAG", "Type:===>" + type);
            File file;
            // Any type other than "one" writes Two.png. Each call overwrites the previous file of
            // that name, and a null type throws here.
            if (type.equals("one")) {
                file = new File(dir, "One.png");
            } else {
                file = new File(dir, "Two.png");
            }
            Log.e("TAG", "" + file);

            // initialize fos
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // compress bitmap
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            Log.e("TAG", "Not Saved Image------------------------------------------------------->");
        }

        // Callers must append "One.png" or "Two.png" themselves to reach the saved image.
        return dir.getAbsolutePath();
    }

    /** Decodes an image file, closing its stream whether or not the decode succeeds. */
    public static Bitmap decodeFile(File file) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(file);
        try {
            // decodeStream returns null for data it cannot decode instead of throwing. Only a
            // missing file throws, from the stream constructor before this try.
            return BitmapFactory.decodeStream(in);
        } finally {
            closeQuietly(in);
        }
    }

    /** Closes a stream left open on an error path; null is skipped and a close error is logged. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null context. Otherwise it returns a dialog already shown, unless the
     * activity is finishing. The context is cast to Activity; any other kind throws a
     * ClassCastException, which is caught, leaving the dialog unshown.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = null;

        if(context !=null) {
            progressDialog = new ProgressDialog(context, R.style.MyTheme);

            try {
                if(!progressDialog.isShowing()) {
                    // A dialog shown for a finishing activity would try to attach to a dying
                    // window, so showing is skipped and the unshown dialog is still returned.
                    if(!((Activity)context).isFinishing()) {
                        progressDialog.show();
                    }
                }else {
                    progressDialog.dismiss();
                    createProgressDialog(context);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Background and layout are set after show(). AlertDialog subclasses install their own
            // content on first show, which would replace a layout set earlier.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setProgressDrawable(new ColorDrawable(Color.parseColor("#E45E46")));
            progressDialog.setContentView(R.layout.custom_dialog_layout);
        }
        return progressDialog;
    }

    /**
     * Builds a titleless, transparent-background dialog with the dialog_progress layout but does
     * not show it; the caller must call show() and later dismiss() it.
     */
    public static Dialog showProgress(Context mContext, String message) {
        Dialog dialog = new Dialog(mContext, R.style.MyTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_progress, null);
        dialog.setContentView(v);
        TextView tv = v.findViewById(R.id.text);
        // An empty message hides the text view entirely. A null message throws here.
        if (message.equals(""))
            tv.setVisibility(View.GONE);
        else
            tv.setText(message); //message which passed as String

        // Non-cancelable dialogs also ignore the back key, so the caller is the only one who can
        // dismiss it.
        dialog.setCancelable(false); //set false which will prevent cancelling the dialog if user touches outside of dialog body

        return dialog;
    }

    /**
     * Writes the default display's size in pixels into the shared screenWidth and screenHeight
     * fields. Code that reads them must run after this call.
     */
    public static void getDisplaySize(Activity context) {


        Display display = context.getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Both fields are overwritten on every call, so a rotation followed by another call swaps
        // the values.
        screenWidth = width;
        screenHeight = height;

    }

    /**
     * Opens a system chooser for sharing plain text: the app name as the subject, plus a store
     * link built from this package name. Failures such as no matching activity are caught and
     * printed.
     */
    public static void shareApp(Activity _act) {
        // Cleared before leaving the app for the chooser, so the shared flag reads false while the
        // user is away.
        isAppOpenAdShow = false;
        try {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, _act.getResources().getString(R.string.app_name));

            String sAux = "Download this amazing " + _act.getString(R.string.app_name).toLowerCase() + " app from play store" + "\n\n\n";
            // The link uses the running package name, so builds with another application id share
            // their own listing.
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + _act.getPackageName() + "\n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            _act.startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If neither storage permission is granted, relaunches the app's launch activity with
     * CLEAR_TOP, clears isAppOpenAdShow and returns false. With storage granted, it sets the flag
     * and returns true.
     */
    public static Boolean RestartAppForOnlyStorage(Activity _act) {

        if (_act != null) {
            // Camera is not checked here, unlike RestartAppStorage.
            if (!checkAndRequestPermissionsforstorage(_act, 1)) {

                Context ctx = _act.getBaseContext();
                Intent mStartActivity = ctx.getPackageManager().getLaunchIntentForPackage(_act.getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                _act.startActivity(mStartActivity);

                isAppOpenAdShow = false;

                return false;
            } else {

                isAppOpenAdShow = true;

                return true;
            }
        } else {

            Context ctx = _act.getBaseContext();
            Intent mStartActivity = ctx.getPackageManager().getLaunchIntentForPackage(_act.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            _act.startActivity(mStartActivity);

            isAppOpenAdShow = false;

            return false;

        }
    }

    /**
     * Same relaunch behaviour as RestartAppForOnlyStorage, but the check also requires camera.
     * That check has already set isAppOpenAdShow, and this method sets it again to the same value.
     */
    public static Boolean RestartAppStorage(Activity act) {

        if (!checkAndRequestPermissions(act, 1)) {

            Context ctx = act.getBaseContext();
            Intent mStartActivity = ctx.getPackageManager().getLaunchIntentForPackage(act.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.startActivity(mStartActivity);

            isAppOpenAdShow = false;

            return false;
        } else {

            isAppOpenAdShow = true;

            return true;
        }
    }

    /**
     * Only checks, never requests, and sets isAppOpenAdShow to match the result.
     */
    public static boolean checkAndRequestPermissions(Activity act, int PERMISSION_ALL) {

        String[] PERMISSIONS_Permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Storage fails only when both permissions are denied; either one granted passes this
        // step.
        if (ContextCompat.checkSelfPermission(act, PERMISSIONS_Permission[0]) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(act, PERMISSIONS_Permission[1]) != PackageManager.PERMISSION_GRANTED) {
            isAppOpenAdShow = false;
            return false;
        } else if (ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            isAppOpenAdShow = false;
            return false;
        } else {
            isAppOpenAdShow = true;
            return true;
        }
    }

    /**
     * The same storage test as checkAndRequestPermissions, but without the camera step, and it
     * leaves isAppOpenAdShow untouched.
     */
    public static boolean checkAndRequestPermissionsforstorage(Activity act, int PERMISSION_ALL) {

        String[] PERMISSIONS_Permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(act, PERMISSIONS_Permission[0]) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(act, PERMISSIONS_Permission[1]) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows a titled message dialog whose OK button, given a null listener, just dismisses it.
     */
    public static void showAlert(Activity mContext, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", null);
        // Showing a dialog for a finishing activity can fail with a window-token error, so it is
        // skipped then and the alert never appears.
        if (!mContext.isFinishing())
            builder.show();

    }


}
