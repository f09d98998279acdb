/*
 * Shows a grid of photo thumbnails drawn from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or to share it. onCreate sizes
 * the grid from the display and attaches PhotoAdapter, whose view holders send taps to onItemClick
 * and build the menu that onContextItemSelected dispatches by group id. Setting a wallpaper may
 * first ask for storage permission, so the position waits in selectedPosition until
 * onRequestPermissionsResult calls setAsWallpaper. That method copies the asset into Pictures,
 * finds or inserts a MediaStore row and offers an attach-data chooser, or writes the asset to
 * WallpaperManager directly. wallpaperPending is shared with the receiver registered in onCreate
 * and unregistered in onDestroy, and it decides whether a success toast appears when the wallpaper
 * changes.
 */
package com.mivorio.dev542547.app893581;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery185319 extends MivorioActivity implements OnItemClickListener {
    /**
     * Static flag for the share action. When both it and canSetWallpaper are false, view holders
     * register no context menu listener, so a long press does nothing.
     */
    private static boolean canShare = true;
    /**
     * Read once when the class loads. It gates the wallpaper menu entry, the group 1 branch of
     * onContextItemSelected and every path through setAsWallpaper.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    /**
     * One checker shared by all instances; only isParentReachable queries it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a wallpaper permission request. The rationale dialog passes it to
     * requestPermissions so that the answer reaches case 2 of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Item index kept across the asynchronous permission request so the wallpaper can be set once
     * access is granted.
     */
    private int selectedPosition;
    /**
     * -1 means not yet resolved; onCreate fills it in once.
     */
    int themeColor = -1;
    private int lastIndex = -1;

    /**
     * Set true just before a direct WallpaperManager write. It is cleared on IOException or by the
     * receiver after it shows the toast, so the toast follows only writes made here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration. 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutStyle = 1;

    private Uri copyImageToPictures(int index, boolean asWallpaper) {
        File picturesDir;
        AssetFileDescriptor descriptor;
        Uri uri;
        File imageFile;
        // A relative asset path, or "" when the array entry is empty.
        String location = getPhotoPath(index);
        if (location != "") {
            String fileName;
            Uri src = Uri.parse(location);
            if (src != null) {
                fileName = src.getLastPathSegment();
                int position = fileName.lastIndexOf(".");
                // The extension keeps its dot, so "photo.png" gives ".png".
                String extension = fileName.substring(position);
                // As a wallpaper the base name becomes "wallpaper" but keeps the source extension.
                // Otherwise the asset's own name is kept.
                if (asWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                // From FROYO on, the public Pictures directory comes from the platform API.
                // Earlier releases build the same place by joining the external storage root with
                // "Pictures".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Powerful Lesson From Hen");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Powerful Lesson From Hen");
                }
                if (!picturesDir.exists()) {
                    // The result of mkdirs is not checked. If it fails, opening the output file
                    // throws an IOException, which the catch below handles.
                    picturesDir.mkdirs();
                }
                String dirPath = picturesDir.getAbsolutePath();
                if (dirPath != null) {
                    dirPath = uniqueFileUri(dirPath, fileName, extension);
                }
                if (dirPath != null) {
                    uri = Uri.parse(dirPath);
                    if (uri != null) {
                        imageFile = new File(uri.getPath());
                        if (imageFile != null) {
                            try {
                                // openFd works only on assets stored uncompressed. For any other
                                // asset it throws an IOException, which lands in the catch below.
                                descriptor = getResources().getAssets().openFd(location);
                                copyAssetToFile(descriptor, imageFile);
                                // The scan request with the file URI makes the media provider
                                // index the new file, so the _data lookup in setAsWallpaper can
                                // later find it.
                                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                            } catch (IOException e) {
                                e.printStackTrace();
                                imageFile.delete();
                            }
                        }
                        return uri;
                    }
                }
                return null;
            }
        }
        return null;
    }

    // Returns a file URI in dir that does not collide with an existing file, appending a counter if needed.
    private static String uniqueFileUri(String dir, String fileName, String ext) {
        String newFileName = fileName + ext;
        File file = new File(dir, newFileName);
        int index = 0;
        while (file.exists()) {
            index++;
            newFileName = fileName + ("" + index) + ext;
            file = new File(dir, newFileName);
        }
        newFileName = dir + File.separator + newFileName;
        return "file://" + newFileName;
    }

    /**
     * Streams the asset into outfile in 8 KB chunks and closes both streams in finally. Any
     * IOException from copying or closing is logged and rethrown, so the caller can delete a
     * partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outfile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outfile));
            while (true) {
                // read returns -1 at end of stream. Otherwise it returns a count, and only that
                // many bytes of the buffer are written.
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }
        }
    }

    /**
     * Maps a list index to an asset path under the gallery folder. The index is an adapter
     * position, so this array is read at the same positions as the adapter's thumbnail array. An
     * index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        String[] stringArray = getResources().getStringArray(R.array.Gallery185319_photo_files);
        // An empty entry yields "", which every caller checks for so that it does nothing.
        if (stringArray[index] != "") {
            return "Gallery185319/gallery_893581_542547_185319/" + stringArray[index];
        }
        return "";
    }

    /**
     * Before GINGERBREAD, when the helper rules out a chooser, the asset stream goes straight to
     * WallpaperManager. Otherwise the asset is copied to Pictures, a content URI is resolved and
     * an ATTACH_DATA chooser is shown. If no app can take it, a helper fallback or the same direct
     * write is used.
     */
    private void setAsWallpaper(int index) {
        String path;
        if (!canSetWallpaper) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            if (!WallpaperHelper.useChooser()) {
                path = getPhotoPath(index);
                if (path != "") {
                    try {
                        // The flag is raised before the write because the WALLPAPER_CHANGED
                        // broadcast may arrive while setStream is still running or soon after. The
                        // receiver needs the flag already set to show the toast.
                        this.wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
        }
        if (canSetWallpaper) {
            path = getPhotoPath(index);
            if (path != "") {
                // canSetWallpaper is true here, so the copy is always named wallpaper, wallpaper1
                // and so on. The URI can come back even when the copy failed, which is why the
                // file's existence is checked below: a failed copy is deleted.
                Uri imageUri = copyImageToPictures(index, canSetWallpaper);
                File imageFile = new File(imageUri.getPath());
                String filePath = imageFile.getAbsolutePath();
                ContentResolver cr = getContentResolver();
                Uri uri = null;
                // Looks for an existing MediaStore row whose _data column equals the copied file's
                // path, as left by the scanner or by an earlier insert.
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put("_data", filePath);
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    // A missing file means the copy failed. No chooser is offered and the method
                    // returns without any message.
                    uri = null;
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (uri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants are added so that
                    // the receiving app can open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                        return;
                    } catch (ActivityNotFoundException notFoundException) {
                        // No app accepts ATTACH_DATA. The helper's fallback screen comes first;
                        // without one, the asset is written directly as in the older-release
                        // branch.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                            return;
                        }
                        try {
                            if (path != "") {
                                try {
                                    this.wallpaperPending = true;
                                    InputStream in = getResources().getAssets().open(path);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(in);
                                    } finally {
                                        in.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                            return;
                        } catch (NullPointerException nullPointerException) {
                            return; // NOOP
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail activity
            // instead of stacking another one. If the class is not found, the click does nothing.
            Intent intent = new Intent(this, Class.forName("com.mivorio.dev542547.app893581.Gallery185319_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The position may be RecyclerView.NO_POSITION (-1) if the tap came during a layout
            // change, and it is passed on as it is.
            intent.putExtra("index_position", position);
            IntentLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The title comes from a string resource, so it follows the device locale.
        return getString(R.string.Gallery185319_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared checker with the "material" key as given.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String[] rationalePermissions;
        String[] permissions;
        switch (item.getItemId()) {
            case RecyclerView.NO_POSITION:
                return super.onContextItemSelected(item);
            default:
                switch (item.getGroupId()) {
                    case 1:
                        if (!canSetWallpaper) {
                            return true;
                        }
                        // The literal 2 is also passed at the direct request below, so both routes
                        // end in case 2 of onRequestPermissionsResult.
                        this.permissionRequestCode = 2;
                        selectedPosition = item.getItemId();
                        // Without write access the copy
                        // into Pictures cannot be made, so permission is asked for first.
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // True when the user has already denied once without choosing not to
                            // be asked again, so an explanation dialog is shown before asking.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                rationalePermissions = new String[1];
                                rationalePermissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int whichButton) {
                                        // Only OK asks for the permission. Cancel closes the
                                        // dialog without requesting anything.
                                        if (whichButton != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }
                                        // The request is asynchronous, and its answer arrives in
                                        // onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(Gallery185319.this, rationalePermissions, Gallery185319.this.permissionRequestCode);
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                                return true;
                            }
                            permissions = new String[1];
                            permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
                            ActivityCompat.requestPermissions(this, permissions, 2);
                            return true;
                        }
                        // Permission is already held, so the wallpaper is set at once.
                        setAsWallpaper(selectedPosition);
                        return true;
                    case 2:
                        return true;
                    case 3:
                        Intent shareIntent;
                        if (canShare) {
                            shareIntent = null;
                            if (canShare) {
                                Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType("image/jpeg");
                                String location = getPhotoPath(item.getItemId());
                                if (location != "") {
                                    // The stream is a content URI made of this app's provider
                                    // authority followed by the asset path. No copy to storage and
                                    // no storage permission are needed for sharing.
                                    intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev542547.app893581.provider.FileAssetProvider/" + location));
                                    shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                                }
                            }
                        } else {
                            shareIntent = null;
                        }
                        // With an empty asset path no chooser was built, and the menu item is
                        // consumed silently.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                        return true;
                    default:
                        return super.onContextItemSelected(item);
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first thing and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        if (this.themeColor == -1) {
            this.themeColor = ThemeResolver.getThemeColor(this);
        }
        setToolbarTitle(R.string.Gallery185319_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
            // The thumbnail starts as a third of the shorter side. Example: on 1080x1920, min(360,
            // 640) = 360 and 1080/360 gives 3 columns with no remainder, so the thumbnails stay
            // 360. On 1920x1080, 360 gives 5.33, which rounds up to 6 columns, and the thumbnails
            // shrink to 1920/6 = 320.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // Rounds the column count up when the width does not divide evenly. The next step then
            // shrinks each thumbnail so that the columns fill the width, less any integer
            // truncation.
            if (((double) this.columnCount) < ((double) display.getWidth()) / ((double) this.thumbnailSize)) {
                this.columnCount++;
            }
            this.thumbnailSize = display.getWidth() / this.columnCount;
            // The item count is fixed once the adapter is built, so a fixed size lets the list
            // skip relayout when content changes.
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutStyle) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
            if (this.layoutStyle == 1) {
                // Spacing is added only in grid mode.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // Ads go into contentAdLayout here, and onDelayedAdLoad loads them into the same layout
        // again.
        AdHelper.loadAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Leaving the receiver registered would leak the
        // activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the storage permission request for the wallpaper, made in
        // onContextItemSelected.
        switch (requestCode) {
            case 2:
                // A denial or an empty result ends here with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.selectedPosition);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * One square thumbnail per entry of the photo index array, with the count fixed at
     * construction. As a static nested class it reaches the activity only through the listener
     * passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader = null;
        int photoFilesArrayId = R.array.Gallery185319_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private OnItemClickListener listener;

        public PhotoAdapter(Context context, int size, OnItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            // Loaded once. getItemCount returns its length, and onBindViewHolder indexes it by
            // position.
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbnailSize = size;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // The view's tag holds the path being loaded. When load returns a drawable at
                // once, it is shown right away and the tag is cleared. A null result leaves the
                // tag and callback in place for a later image.
                String fpath = "Gallery185319/gallery_893581_542547_185319/" + this.photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, fpath);
                viewHolder.thumbnail.setTag(fpath);
                BitmapDrawable result = this.imageLoader.load(fpath, callback);
                if (result != null) {
                    viewHolder.thumbnail.setImageDrawable(result);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder gets the same square size that onCreate computed from the display.
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), this.thumbnailSize, this.listener);
        }


        /**
         * Forwards taps to the listener and builds the long-press menu. The menu listener is
         * registered only when at least one action is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnItemClickListener listener;

            public PhotoViewHolder(View itemView, int thumbSize, OnItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Each thumbnail is given equal width and height, thumbSize pixels each.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.listener != null) {
                    // getAdapterPosition can be NO_POSITION while a layout change is pending, and
                    // that value is forwarded unchanged.
                    int position = getAdapterPosition();
                    this.listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The item id carries the position and the group id marks the action (1 for
                    // wallpaper, 3 for share), as onContextItemSelected expects.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows a success toast on WALLPAPER_CHANGED only while this activity has a direct write
     * pending, then clears the flag so each write gives at most one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
