/*
 * Builds a two-column grid of the device's photo albums by reading MediaStore image rows and
 * grouping them by bucket display name into PhoneAlbum objects. onCreateView inflates the layout
 * and binds the RecyclerView to an adapter over the albums vector. If Share.phoneAlbums already
 * has data it reuses that list; otherwise refresh reads MediaStore synchronously through
 * getImageData and notifies the adapter. The albums and albumNames vectors are kept in step: a
 * name is appended to albumNames in the same step its album is appended to albums, so the contains
 * check decides whether a row joins an existing album or starts one. The loadMyPhotos task and
 * initViewAction run the same grouping, one behind a progress dialog and the other with a
 * bounds-decode readability check.
 */
package com.zenroro.locket.photo.frame.couple.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.adapter.PhoneAlbumAdapter;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.PhoneAlbum;
import com.zenroro.locket.photo.frame.couple.model.PhonePhoto;

import java.io.File;
import java.util.Vector;

public class PhotoFragment extends Fragment {

    private static final String TAG = PhotoFragment.class.getSimpleName();
    private Activity mActivity;
    private NestedScrollView nsv_album;
    private GridLayoutManager gridLayoutManager;
    /**
     * Static, so it holds the list view of whichever instance ran initView last, and it can be
     * reached from other classes as PhotoFragment.rcv_album.
     */
    public static RecyclerView rcv_album;
    private PhoneAlbumAdapter albumAdapter;
    /**
     * Backing list handed to PhoneAlbumAdapter in initView; loaders mutate it in place and then
     * call notifyDataSetChanged instead of building a new adapter.
     */
    Vector<PhoneAlbum> albums = new Vector<>();
    /**
     * Holds the name of every album in albums, in the same order, so a bucket can be tested with
     * contains before albums is scanned for the matching object.
     */
    Vector<String> albumNames = new Vector<>();
    /**
     * Empty-state view shown whenever no album could be built; it is toggled opposite to
     * rcv_album.
     */
    private LinearLayout iv_no_photo;

    /**
     * Runs the whole query and grouping in the calling thread. Any exception is only printed,
     * leaving albums as filled so far, and the finally block closes the cursor if it is still
     * open.
     */
    private void getImageData() {
        Cursor cursor = null;
        try {
            String columnNames[] = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Sorting by DATE_MODIFIED descending means the first eligible row seen for a bucket
            // is its newest image, and that row becomes the album's id and cover below.
            cursor = getActivity().getContentResolver().query(queryUri, columnNames, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            if (cursor != null && cursor.getCount() > 0) {
                Log.e("DeviceImageManager", " query count=" + cursor.getCount());
                // The list is shown as soon as the query returns rows; if no row produces an
                // album, it is hidden again after the loop.
                iv_no_photo.setVisibility(View.GONE);
                rcv_album.setVisibility(View.VISIBLE);
                if (cursor.moveToFirst()) {
                    int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int imageLocationColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int photoIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                    do {
                        // Get the field values

                        String albumName = "";

                        // A null or empty bucket name sends the image to a single shared "Storage"
                        // album instead of one with a blank name.
                        if (cursor.getString(bucketColumn) != null && !cursor.getString(bucketColumn).equalsIgnoreCase("")) {
                            albumName = cursor.getString(bucketColumn);
                        } else {
                            albumName = "Storage";
                        }
                        String imageLocation = cursor.getString(imageLocationColumn);
                        String photoId = cursor.getString(photoIdColumn);
                        //next create a new image element for this folder
                        PhonePhoto photo = new PhonePhoto();
                        photo.setAlbumName(albumName);
                        photo.setPhotoUri(imageLocation);
                        // parseInt throws on a value outside int range, which jumps to the catch
                        // and stops the loop with albums partly filled.
                        photo.setId(Integer.parseInt(photoId));

                        // Takes everything from the last dot on, keeping the dot: "/DCIM/a.GIF"
                        // gives ".GIF", which matches case-insensitively below; a path with no dot
                        // gives "" and counts as not a GIF.
                        String extTriim = imageLocation.lastIndexOf(".") >= 0 ? imageLocation.substring(imageLocation.lastIndexOf(".")) : "";

                        boolean isGif = false;
                        if (extTriim.equalsIgnoreCase(".gif")) {
                            isGif = true;
                        }
                        //if so, add the new image element to the album's element list
                        if (albumNames.contains(albumName)) {
                            // The bucket is already known, so exactly one album has this name;
                            // break stops the scan once it has been handled.
                            for (PhoneAlbum album : albums) {
                                if (album.getName().equals(albumName)) {
                                    //do not add image to album when size is 0
                                    if (new File(imageLocation).length() != 0) {
                                        if (!isGif) {
                                            // do not add item when item is gif file
                                            album.getAlbumPhotos().add(photo);
                                        }

                                        Log.e("DeviceImageManager", "A photo was added to album => " + albumName);
                                    } else {
                                        Log.e("initViewAction: ", "data --> " + imageLocation + " size --> " + new File(imageLocation).length());
                                    }
                                    break;
                                }
                            }


                        } else {
                            //do not add to album when size is 0
                            if (new File(imageLocation).length() != 0) {
                                if (!isGif) {
                                    //if not, create a new  album and add the new image element to its element list. We also add the new album to the album names list
                                    PhoneAlbum album = new PhoneAlbum();
                                    Log.i("DeviceImageManager", "A new album was created => " + albumName);
                                    // The album's id and cover come from this first qualifying
                                    // photo; with the descending sort, for example, the most
                                    // recently modified JPEG in the folder.
                                    album.setId(photo.getId());
                                    album.setName(albumName);
                                    album.setCoverUri(photo.getPhotoUri());
                                    album.getAlbumPhotos().add(photo);
                                    Log.i("DeviceImageManager", "A photo was added to album => " + albumName);

                                    albums.add(album);
                                    albumNames.add(albumName);
                                }
                            }

                        }
                    } while (cursor.moveToNext());

                    // albums is initialised at declaration, so in practice the branch depends on
                    // its size: rows that were all GIFs or empty files leave it empty and show the
                    // empty state.
                    if (albums != null && albums.size() > 0) {
                        albumAdapter.notifyDataSetChanged();
                    } else {
                        rcv_album.setVisibility(View.GONE);
                        iv_no_photo.setVisibility(View.VISIBLE);
                    }

                }

                // Closing here makes isClosed true, so the finally block skips a second close.
                cursor.close();

            } else {
                rcv_album.setVisibility(View.GONE);
                iv_no_photo.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void initView(View view) {
        rcv_album = view.findViewById(R.id.rcv_album);
        iv_no_photo = view.findViewById(R.id.iv_no_photo);
        // Two columns per row; GridLayoutManager takes its context from the Activity captured in
        // onCreateView, so onCreateView sets mActivity before calling initView.
        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        rcv_album.setLayoutManager(gridLayoutManager);
        // Turns off nested scrolling so the grid does not pass its scroll along to a scrolling
        // parent.
        rcv_album.setNestedScrollingEnabled(false);
        // The adapter keeps the albums reference it is given here; if albums is later reassigned,
        // as onCreateView does with the cached list, a new adapter has to be set, which
        // setUpAlbums does.
        albumAdapter = new PhoneAlbumAdapter(mActivity, albums);
        rcv_album.setAdapter(albumAdapter);
    }

    /**
     * Groups rows from a cursor supplied by the caller. Unlike getImageData it keeps bucket names
     * as they are, applies no GIF filter, and for existing albums adds a photo only if its
     * dimensions can be read. The cursor is closed here only when it had rows; exceptions are
     * printed.
     */
    private void initViewAction(Cursor cursor) {

        try {
            Log.i("DeviceImageManager", " query count=" + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                Log.i("DeviceImageManager", " query count=" + cursor.getCount());
                if (cursor.moveToFirst()) {
                    int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int imageLocationColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int photoIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                    do {
                        // Get the field values

                        String albumName = cursor.getString(bucketColumn);
                        String imageLocation = cursor.getString(imageLocationColumn);
                        String photoId = cursor.getString(photoIdColumn);
                        //next create a new image element for this folder
                        PhonePhoto photo = new PhonePhoto();
                        photo.setAlbumName(albumName);
                        photo.setPhotoUri(imageLocation);
                        // Integer.valueOf is unboxed into setId; a non-numeric id throws and ends
                        // up in the catch below.
                        photo.setId(Integer.valueOf(photoId));
                        //if so, add the new image element to the album's element list
                        if (albumNames.contains(albumName)) {
                            for (PhoneAlbum album : albums) {
                                if (album.getName().equals(albumName)) {
                                    //do not add image to album when size is 0
                                    if (new File(imageLocation).length() != 0) {
                                        Log.e("initViewAction: ", "data ==> " + imageLocation);

                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // With inJustDecodeBounds set, decodeFile reads only the
                                        // image header and returns no bitmap, but fills outWidth
                                        // and outHeight, which stay non-positive when the file
                                        // cannot be decoded.
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(new File(imageLocation).getAbsolutePath(), options);

                                        //try to get height and width and check if it can be read
                                        int imageHeight = options.outHeight;
                                        int imageWidth = options.outWidth;

                                        // A photo joining an existing album is added only when
                                        // both dimensions are positive; the log below runs either
                                        // way.
                                        if (imageHeight > 0 && imageWidth > 0) {
                                            album.getAlbumPhotos().add(photo);
                                        }
                                        Log.i("DeviceImageManager", "A photo was added to album => " + albumName);
                                    } else {
                                        Log.e("initViewAction: ", "data --> " + imageLocation + " size --> " + new File(imageLocation).length());
                                    }
                                    break;
                                }
                            }


                        } else {
                            //do not add to album when size is 0
                            if (new File(imageLocation).length() != 0) {
                                //if not, create a new  album and add the new image element to its element list. We also add the new album to the album names list
                                PhoneAlbum album = new PhoneAlbum();
                                Log.i("DeviceImageManager", "A new album was created => " + albumName);
                                album.setId(photo.getId());
                                album.setName(albumName);
                                album.setCoverUri(photo.getPhotoUri());
                                album.getAlbumPhotos().add(photo);
                                Log.i("DeviceImageManager", "A photo was added to album => " + albumName);

                                albums.add(album);
                                albumNames.add(albumName);
                            }

                        }
                    } while (cursor.moveToNext());

                }

                if (cursor != null) {
                    cursor.close();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns a fragment with an empty arguments Bundle; onCreateView does not read any arguments.
     */
    public static PhotoFragment newInstance() {
        Bundle args = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Publishes albums to Share.phoneAlbums and binds a new adapter to it, because the adapter
     * made in initView may hold a different vector.
     */
    private void setUpAlbums() {
        // init new list with all the albums
        if (albums != null && albums.size() > 0) {
            // A shared reference, not a copy: later fragment views find it non-empty and skip the
            // MediaStore query.
            Share.phoneAlbums = albums;
            albumAdapter = new PhoneAlbumAdapter(mActivity, albums);
            rcv_album.setAdapter(albumAdapter);
            rcv_album.setVisibility(View.VISIBLE);
        } else {
            rcv_album.setVisibility(View.GONE);
            iv_no_photo.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        // mActivity must be set before initView, which passes it to the layout manager and the
        // adapter.
        mActivity = getActivity();
        initView(view);
        // The shared cache decides the path: empty or null triggers a fresh synchronous load,
        // otherwise the cached albums are shown without querying.
        if (Share.phoneAlbums == null || Share.phoneAlbums.isEmpty()) {
            refresh();
        } else {
            // Assigning the cached vector makes this fragment and Share point at the same object,
            // so later changes through albums are visible in Share.phoneAlbums too.
            albums = Share.phoneAlbums;
            setUpAlbums();
        }


        return view;
    }

    /**
     * AsyncTask version of getImageData. onPreExecute runs on the main thread, shows the dialog
     * and runs the query; doInBackground walks the cursor on a worker thread and fills albums;
     * onPostExecute switches the views and dismisses the dialog. The Boolean result is true only
     * when the cursor had at least one row.
     */
    public class loadMyPhotos extends AsyncTask<Void, Void, Boolean> {

        Cursor cursor;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created only while the activity is alive; otherwise progressDialog
            // stays null, which the null check in onPostExecute allows for.
            if (mActivity != null && !mActivity.isFinishing()) {
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);

                progressDialog.show();
            }

            String columnNames[] = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The cursor is stored in a field so doInBackground, which runs after onPreExecute,
            // can read it.
            cursor = getActivity().getContentResolver().query(queryUri, columnNames, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            iv_no_photo.setVisibility(View.GONE);
            rcv_album.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            if (cursor != null && cursor.getCount() > 0) {
                Log.e("DeviceImageManager", " query count=" + cursor.getCount());
                if (cursor.moveToFirst()) {
                    int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int imageLocationColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int photoIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                    do {
                        // Get the field values

                        String albumName = "";

                        // Same "Storage" fallback as in getImageData, so both loaders give
                        // identical album names for the same rows.
                        if (cursor.getString(bucketColumn) != null && !cursor.getString(bucketColumn).equalsIgnoreCase("")) {
                            albumName = cursor.getString(bucketColumn);
                        } else {
                            albumName = "Storage";
                        }
                        String imageLocation = cursor.getString(imageLocationColumn);
                        String photoId = cursor.getString(photoIdColumn);
                        //next create a new image element for this folder
                        PhonePhoto photo = new PhonePhoto();
                        photo.setAlbumName(albumName);
                        photo.setPhotoUri(imageLocation);
                        photo.setId(Integer.parseInt(photoId));

                        // Unlike getImageData, this does not check for a dot before calling
                        // substring.
                        String extTriim = imageLocation.substring(imageLocation.lastIndexOf("."));

                        boolean isGif = false;
                        if (extTriim.equalsIgnoreCase(".gif")) {
                            isGif = true;
                        }
                        //if so, add the new image element to the album's element list
                        if (albumNames.contains(albumName)) {
                            for (PhoneAlbum album : albums) {
                                if (album.getName().equals(albumName)) {
                                    //do not add image to album when size is 0
                                    if (new File(imageLocation).length() != 0) {
                                        if (!isGif) {
                                            // do not add item when item is gif file
                                            album.getAlbumPhotos().add(photo);
                                        }

                                        Log.e("DeviceImageManager", "A photo was added to album => " + albumName);
                                    } else {
                                        Log.e("initViewAction: ", "data --> " + imageLocation + " size --> " + new File(imageLocation).length());
                                    }
                                    break;
                                }
                            }


                        } else {
                            //do not add to album when size is 0
                            if (new File(imageLocation).length() != 0) {

                                if (!isGif) {
                                    //if not, create a new  album and add the new image element to its element list. We also add the new album to the album names list
                                    PhoneAlbum album = new PhoneAlbum();
                                    Log.i("DeviceImageManager", "A new album was created => " + albumName);
                                    album.setId(photo.getId());
                                    album.setName(albumName);
                                    album.setCoverUri(photo.getPhotoUri());
                                    album.getAlbumPhotos().add(photo);
                                    Log.i("DeviceImageManager", "A photo was added to album => " + albumName);

                                    albums.add(album);
                                    albumNames.add(albumName);
                                }

                            }

                        }
                    } while (cursor.moveToNext());

                    // Returns true once any rows were read, even if all of them were filtered out;
                    // onPostExecute checks the album count separately.
                    cursor.close();
                    // albums list has been filled with data
                    return true;
                } else {
                    cursor.close();
                    return false;
                }
            } else {

                // Reached when the query produced no rows; the result false makes onPostExecute
                // show the empty state.
                cursor.close();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean) {

                // true with zero albums, for example a gallery of only GIFs, still ends in the
                // empty state.
                if (albums != null && albums.size() > 0) {
                    albumAdapter.notifyDataSetChanged();
                } else {
                    rcv_album.setVisibility(View.GONE);
                    iv_no_photo.setVisibility(View.VISIBLE);
                }

            } else {
                rcv_album.setVisibility(View.GONE);
                iv_no_photo.setVisibility(View.VISIBLE);
            }

            // When the activity is finishing the method returns early, so the dialog is dismissed
            // only while the activity is alive.
            if (mActivity != null && mActivity.isFinishing()) {
                return;
            }

            if (mActivity != null && !mActivity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }


    /**
     * Hides the list, then reloads in the calling thread; getImageData shows it again if the query
     * returns rows. albums and albumNames are not cleared, so rows from buckets already listed go
     * into their existing albums.
     */
    public void refresh() {
        rcv_album.setVisibility(View.GONE);
        getImageData();
    }

    /**
     * Looks up a thumbnail file path in two queries: first the image _ID behind the given content
     * Uri, then the MINI_KIND thumbnail row for that id. Returns null when no thumbnail row
     * exists.
     */
    public String getThumbnailPath(Uri uri) {

        Log.e("getThumbnailPath: ", "uri ==> " + uri);
        String[] projection = {MediaStore.Images.Media._ID};
        CursorLoader cursorLoader = new CursorLoader(this.mActivity, uri, projection, null, null, null);
        // loadInBackground runs the query in the calling thread and returns the cursor directly,
        // without any loader callbacks.
        Cursor cursor = cursorLoader.loadInBackground();

        long imageId;
        String thumbnailPath = null;

        int column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        // Only the first row is read, so the Uri is expected to point at a single image.
        cursor.moveToFirst();
        imageId = cursor.getLong(column_index_id);
        cursor.close();
        ContentResolver contentResolver = this.mActivity.getContentResolver();
        cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(contentResolver, imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The thumbnail row's DATA column holds the file path of the thumbnail image, not of
            // the original photo.
            thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow((MediaStore.Images.Media.DATA)));
            cursor.close();
        }
        return thumbnailPath;
    }
}
