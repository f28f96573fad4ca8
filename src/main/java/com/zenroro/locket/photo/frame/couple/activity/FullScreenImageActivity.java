package com.zenroro.locket.photo.frame.couple.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.database.DBAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows one saved photo full screen and lets the user mark it as a favourite, share it or delete
 * it. Share.Fragment picks the list: "FavouriteFragment" reads Share.al_my_photos_favourite at
 * Share.my_favourite_position, anything else Share.al_my_photos_photo at Share.my_photos_position.
 */
public class FullScreenImageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back, iv_full_image, iv_favourite, iv_share, iv_delete;
    private Activity activity;
    private File imageFile;
    private boolean isFavourite = false;
    DBAdapter dbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        activity = this;

        iv_back = findViewById(R.id.iv_back);
        iv_full_image = findViewById(R.id.iv_full_image);
        iv_favourite = findViewById(R.id.iv_favourite);
        iv_share = findViewById(R.id.iv_share);
        iv_delete = findViewById(R.id.iv_delete);
        iv_back.setOnClickListener(this);
        iv_favourite.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        dbAdapter = new DBAdapter(activity);

        if ("save".equals(getIntent().getStringExtra("from"))) {
            setSavedData();
        }

        ArrayList<File> photos;
        int position;
        if (Share.Fragment.equals("FavouriteFragment")) {
            photos = Share.al_my_photos_favourite;
            position = Share.my_favourite_position;
        } else {
            photos = Share.al_my_photos_photo;
            position = Share.my_photos_position;
        }
        // Nothing to show, e.g. when a save wrote no file.
        if (position >= photos.size()) {
            finish();
            return;
        }
        imageFile = photos.get(position);

        Glide.with(getApplicationContext()).load(imageFile).into(iv_full_image);

        isFavourite = dbAdapter.isFavData(imageFile.getAbsolutePath());
        dbAdapter.close();
        setFavouriteIcon();
    }

    /**
     * No path comes with a save. The saved file is the newest one in Share.IMAGE_PATH: its name is
     * a timestamp, so it heads the list in reverse name order, the order of
     * MyPhotosActivity.setData.
     */
    private void setSavedData() {
        Share.al_my_photos_photo.clear();
        File[] allFiles = new File(Share.IMAGE_PATH).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
            }
        });
        if (allFiles != null) {
            Collections.addAll(Share.al_my_photos_photo, allFiles);
            Collections.sort(Share.al_my_photos_photo, Collections.reverseOrder());
        }
        Share.my_photos_position = 0;
    }

    private void setFavouriteIcon() {
        iv_favourite.setImageResource(isFavourite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    /**
     * A file:// Uri may not leave the app from Android 7 on, so the media store's content Uri is
     * shared. Scanning the file gives that Uri, also for a file not scanned yet.
     */
    private void shareImage() {
        // Cleared before handing off to the share chooser, as Share.shareApp does.
        Share.isAppOpenAdShow = false;
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageFile.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, final Uri uri) {
                        if (uri == null) {
                            return;
                        }
                        // The callback comes on a scanner thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("image/*");
                                i.putExtra(Intent.EXTRA_STREAM, uri);
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(i, getString(R.string.full_screen_share_via)));
                            }
                        });
                    }
                });
    }

    /**
     * Deletes the file and its favourite row after a confirmation, then goes back. The calling
     * lists are rebuilt by their screens.
     */
    private void deleteImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialog);
        builder.setMessage(getString(R.string.full_screen_delete_msg));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dbAdapter.removeFavData(imageFile.getAbsolutePath());
                dbAdapter.close();
                imageFile.delete();
                // Scanning the deleted path drops it from the media store, so the gallery no
                // longer lists it.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageFile.getAbsolutePath()}, null, null);
                dialogInterface.cancel();
                onBackPressed();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_favourite:
                // The favourites table is what FavouriteFragment lists.
                if (isFavourite) {
                    dbAdapter.removeFavData(imageFile.getAbsolutePath());
                } else {
                    dbAdapter.addFavData(imageFile.getAbsolutePath());
                }
                dbAdapter.close();
                isFavourite = !isFavourite;
                setFavouriteIcon();
                break;

            case R.id.iv_share:
                shareImage();
                break;

            case R.id.iv_delete:
                deleteImage();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
