/*
 * Shows a fixed set of bundled asset photos in a swipeable pager, with a title and an optional
 * caption on each page, and offers sharing and set-as-wallpaper for the current photo. The adapter
 * builds one viewer fragment per entry of the photo file array and keeps weak references to the
 * live pages. The caption toggle and the page-change callbacks use those references to push the
 * shared captionsVisible flag to each page. Before setting a wallpaper the code checks the storage
 * permission, copies the asset into the public Pictures folder and registers it with the media
 * store. It then opens an attach-data chooser, and writes through WallpaperManager directly on old
 * platforms or when no activity handles the chooser. The caption flag survives recreation through
 * the saved-instance bundle.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery185319_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
   PhotoPagerAdapter pagerAdapter;
   PhotoViewPager pager;
   
   /**
    * Static, so one checker is shared by every instance of this activity.
    */
   private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

   int pendingPosition = -1;
   
   /**
    * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
    */
   private boolean useIntentPosition = true;
   private boolean shareEnabled = true;  
   /**
    * Read once when the instance is built. It gates the options menu item, the context menu item
    * and setAsWallpaper itself.
    */
   private boolean wallpaperEnabled = (!FeatureFlags.isWallpaperDisabled());
   /**
    * Sets the starting caption state and also decides whether the captions menu item is kept.
    */
   private boolean captionsDefault = true;
   /**
    * Registered in onCreate and unregistered in onDestroy, so it is only live while the activity
    * exists.
    */
   private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

   /**
    * Set just before a direct WallpaperManager write, so the receiver's toast appears only for
    * wallpaper changes this activity started. It is cleared after the toast or on an IOException.
    */
   private boolean wallpaperPending = false;
   /**
    * Stored before the rationale dialog is shown, so the dialog listener requests with the same
    * code that onRequestPermissionsResult matches.
    */
   private int permissionRequestCode;
   private boolean captionsVisible = captionsDefault;

   /**
    * Assigned in onCreate before the adapter exists, then handed to every fragment that getItem
    * creates.
    */
   private ImageLoader imageLoader = null;
	
   private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 2;

   /**
    * FragmentStatePagerAdapter may destroy off-screen pages and keep only their saved state. The
    * weak map lets the activity reach pages that are still alive without keeping destroyed ones in
    * memory.
    */
   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      /**
       * Keyed by page position. Entries are cleared but never removed, so a lookup can return a
       * reference whose get() is null.
       */
      Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap();

      public PhotoPagerAdapter(FragmentManager fm) {
         super(fm);
      }
      
      /**
       * Reads the three parallel resource arrays on each call and indexes all three with the same
       * position. Position 2, for example, pairs photoFiles[2] with photoTitles[2] and
       * photoCaptions[2]. The titles and captions arrays therefore need at least as many entries
       * as the files array that getCount uses.
       */
      public final Fragment getItem(int position) {
         Resources resources = Gallery185319_Content.this.getResources();
         if (resources == null) {
            return null;
         }
         String[] photoFiles = resources.getStringArray(R.array.Gallery185319_photo_files);
         String[] photoTitles = resources.getStringArray(R.array.Gallery185319_photo_titles);
         String[] photoCaptions = resources.getStringArray(R.array.Gallery185319_photo_captions);
         if (photoFiles != null && photoTitles != null && photoCaptions != null) {
            // Path relative to the assets folder; getPhotoPath builds the same path, and the share
            // and wallpaper code open it.
            String photoPath = "Gallery185319/gallery_893581_542547_185319/" + photoFiles[position];
            return PhotoViewerFragment.newInstance(photoPath, photoTitles[position], photoCaptions[position], Gallery185319_Content.this.captionsVisible, Gallery185319_Content.this.imageLoader);
         } else {
            return null;
         }
      }
      
      public final int getCount() {
         return Gallery185319_Content.this.getResources().getStringArray(R.array.Gallery185319_photo_files).length;
      }
      
      /**
       * The superclass returns the existing fragment for this position or creates one through
       * getItem. The old weak reference is cleared before the new one is stored.
       */
      public final Object instantiateItem(ViewGroup container, int position) {
         Object fragment = super.instantiateItem(container, position);
         if (fragment != null) {
            WeakReference<Fragment> fragref = this.fragmentRefs.get(position);
            if (fragref != null) {
               fragref.clear();
            }

            this.fragmentRefs.put(position, new WeakReference((Fragment)fragment));
         }

         return fragment;
      }

      /**
       * Clears the reference so later lookups see no fragment, while the map key stays in place.
       */
      public final void destroyItem(ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);
         WeakReference<Fragment> fragmentWeak = this.fragmentRefs.get(position);
         if (fragmentWeak != null) {
            fragmentWeak.clear();
         }

      }
   }
   
   /**
    * WALLPAPER_CHANGED arrives for any wallpaper change, including ones made by other apps, so the
    * toast waits on wallpaperPending.
    */
   private final class WallpaperReceiver extends BroadcastReceiver {

      public final void onReceive(Context context, Intent intent) {
         if (Gallery185319_Content.this.wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery185319_Content.this.wallpaperPending = false;
         }
      }

      private WallpaperReceiver() {
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setToolbarTitle(R.string.Gallery185319_activity_title);
      // The caption state must be settled before the adapter is attached, because getItem copies
      // captionsVisible into each new fragment. A missing key falls back to true.
      if (savedInstanceState != null) {
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      } else {
         this.captionsVisible = this.captionsDefault;
      }

      this.imageLoader = ImageLoader.getInstance(this);
      IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
      // Paired with unregisterReceiver in onDestroy.
      this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);
      this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
      this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
      // Converts 16 dp to pixels for the current display; at a density of 2.0 this gives a 32 px
      // gap between pages.
      this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
      this.pager.setAdapter(this.pagerAdapter);
      this.pager.setOnPageChangeListener(this);
      if(this.useIntentPosition) {
         int startPosition = -1;
         Bundle extras = this.getIntent().getExtras();
         if(extras != null) {
            startPosition = extras.getInt("index_position", -1);
         }

         // -1 is both the default for a missing extra and the "no position" value, so the pager
         // stays on its first page.
         if(startPosition != -1) {
            // false jumps straight to the page with no scroll animation.
            this.pager.setCurrentItem(startPosition, false);
         }
      }

      AdHelper.showAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
   }

   protected void onStart() {
      super.onStart();
   }

   protected void onResume() {
      super.onResume();
   }

   protected void onPause() {
      super.onPause();
   }

   protected void onStop() {
      super.onStop();
   }

   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      // Repeats the ad placement that onCreate made, into the same container.
      AdHelper.showAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
   }

   public void onDestroy() {
      super.onDestroy();
      this.unregisterReceiver(this.wallpaperReceiver);
   }

   protected void setContentView() {
      // This layout must provide the R.id.pager and R.id.contentAdLayout views that onCreate looks
      // up.
      this.setContentView(R.layout.photo_main);
   }

   /**
    * Swaps each unpinned style for its pinned form and returns any other style unchanged.
    */
   protected int getDetailOverridesResId() {
      int resId = super.getDetailOverridesResId();
      if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
         resId = R.style.DetailOverrides_PinnedNoImage;
      }

      return resId;
   }

   protected boolean isToolbarEnabled() {
      return true;
   }

   protected boolean isParentReachable() {
      return parentChecker.isReachable(this, "material");
   }

   protected boolean isDetailActivity() {
      return true;
   }

   public String[] getParentClassNamesArray() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   /**
    * The captions and wallpaper items come from the menu resource and are removed when their flags
    * are off. The share item is added in code and shown as an action.
    */
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      if(menu != null) {
         if(!this.captionsDefault) {
            menu.removeItem(R.id.captions);
         }

         if(!this.wallpaperEnabled) {
            menu.removeItem(R.id.set_as_wallpaper);
         }
      }

      if(this.shareEnabled) {
         MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
         if(item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if(item != null) {
               item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
               item.setIcon(R.drawable.ic_share_black_24dp);
            }
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   /**
    * Captions toggles the shared flag, animates the visible page and updates the other live pages
    * without animation. Wallpaper goes through the permission check first, and share opens a
    * chooser for the current page.
    */
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
         case R.id.captions:
            // XOR with true flips the flag.
            this.captionsVisible ^= true;
            int picIndex = this.pager.getCurrentItem();
            this.applyCaptionState(picIndex, this.captionsVisible, true);
            int count = this.pagerAdapter.getCount();

            for(int position = 0; position < count; ++position) {
               // Only pages that already exist are updated; no new fragments are created here
               WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentRefs.get(position);
               PhotoViewerFragment page = fragmentRef != null ? (PhotoViewerFragment)fragmentRef.get() : null;
               if(position != picIndex && page != null) {
                  page.setCaptionsVisible(this.captionsVisible, false);
               }
            }

            return true;
         case R.id.set_as_wallpaper:
            this.checkPermissionThenSetWallpaper();
            return true;
         case R.id.share:
            Intent shareIntent = this.createShareIntent(this.pager.getCurrentItem());
            this.startActivity(shareIntent);
            return true;
         default:
            return super.onOptionsItemSelected(item);
      }
   }

   public void onBackPressed() {
      super.onBackPressed();
   }

   /**
    * Saved under "CaptionState", the same key that onCreate and onRestoreInstanceState read.
    */
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(outState != null) {
         outState.putBoolean("CaptionState", this.captionsVisible);
      }

   }

   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      if(savedInstanceState != null) {
         // Set before the superclass restore runs, with true as the default for a missing key.
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      }

      super.onRestoreInstanceState(savedInstanceState);
   }

   /**
    * Entries differ only by group id: 1 for wallpaper and 3 for share. Every item id is 0, so
    * onContextItemSelected switches on the group.
    */
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if(this.wallpaperEnabled) {
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }

      if(this.shareEnabled) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }

   }

   public boolean onContextItemSelected(MenuItem item) {
      int picIndex = this.pager.getCurrentItem();
      if(picIndex != -1) {
         switch(item.getGroupId()) {
            case 1:
               if(this.wallpaperEnabled) {
                  this.checkPermissionThenSetWallpaper();
               }

               return true;
            // Group 2 is consumed without doing anything; onCreateContextMenu never adds it.
            case 2:
               return true;
            case 3:
               if(this.shareEnabled) {
                  Intent shareIntent = this.createShareIntent(picIndex);
                  if(shareIntent != null) {
                     this.startActivity(shareIntent);
                  }
               }

               return true;
            default:
               return super.onContextItemSelected(item);
         }
      } else {
         return super.onContextItemSelected(item);
      }
   }

   private void applyCaptionState(int index, boolean state, boolean animate) {
      // Out-of-range indexes are ignored, so callers may pass position + 1 past the last page.
      if(index >= 0 && index < this.pagerAdapter.getCount()) {
         // instantiateItem returns the existing page or creates it, and in both cases refreshes
         // the weak reference in fragmentRefs.
         PhotoViewerFragment page = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, index);
         if(page != null) {
            page.setCaptionsVisible(state, animate);
         }
      }

   }

   /**
    * During a drag, position is the page on the left. Dragging from page 3 toward page 4 therefore
    * updates pages 3 and 4 before page 4 comes into view.
    */
   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // Updates this page and the next without animation. On the last page, the second call
      // is ignored by the range check.
      this.applyCaptionState(position, this.captionsVisible, false);
      this.applyCaptionState(position + 1, this.captionsVisible, false);
   }

   @Override
   public void onPageSelected(int position) {
      // Re-applies the flag to the page that settled, without animation.
      this.applyCaptionState(position, this.captionsVisible, false);
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   protected String getActivityTypeForAnalytics() {
      return "Photo";
   }

   protected String getActivityTitleForAnalytics() {
      return this.getString(R.string.Gallery185319_activity_title);
   }

   /**
    * Returns a chooser that wraps an ACTION_SEND with a stream URI. The URI is the file asset
    * provider authority followed by the asset path. The result is null when sharing is off or the
    * position has no photo path.
    */
   private Intent createShareIntent(int position) {
      Intent result = null;
      if(!this.shareEnabled) {
         return null;
      } else {
         if(this.shareEnabled) {
            result = new Intent("android.intent.action.SEND");
            result.setType("image/jpeg");
            String photoPath = this.getPhotoPath(position);
            // Catches the empty result that getPhotoPath returns for an out-of-range index or an
            // empty entry.
            if(photoPath != "") {
               result.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev542547.app893581.provider.FileAssetProvider/" + photoPath));
            } else {
               result = null;
            }
         }

         if(result != null) {
            return Intent.createChooser(result, this.getString(R.string.share_using));
         }

         return null;
      }
   }

   private void setAsWallpaper(int position) {
      if(!this.wallpaperEnabled) {
         return;
      }

      // Old platforms that do not use the chooser stream the asset straight into WallpaperManager.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
              && !WallpaperHelper.useChooser()) {
         String photoPath = this.getPhotoPath(position);
         if(photoPath != "") {
            try {
               // Set before the write so that the WALLPAPER_CHANGED broadcast finds the flag and
               // shows the success toast.
               this.wallpaperPending = true;
               InputStream stream = this.getResources().getAssets().open(photoPath);
               WallpaperManager wallMgr = WallpaperManager.getInstance(this);
               try {
                  wallMgr.setStream(stream);
               } finally {
                  // Runs even if setStream throws, so the asset stream is closed on both paths.
                  stream.close();
               }
               this.getActivityTitleForAnalytics();
            } catch (IOException ioException) {
               this.wallpaperPending = false;
               Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

            return;
         }

         return;
      }

      if (!this.wallpaperEnabled) {
         return;
      } else {

         String photoPath = this.getPhotoPath(position);
         if(photoPath != "") {
            Uri mediaUri = null;
            // Every call makes a new copy, because uniqueFileUri never reuses an existing name.
            Uri imageUri = this.copyPhotoToPictures(position, this.wallpaperEnabled);
            File f = new File(imageUri.getPath());
            String absolutePath = f.getAbsolutePath();
            ContentResolver cr = this.getContentResolver();
            String selection = "_data=? ";
            // Reuses an existing media row for this exact path. If none exists and the file was
            // written, a new row is inserted instead.
            Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, selection, new String[]{absolutePath}, null);
            if(imageCursor != null && imageCursor.moveToFirst()) {
               int idColumn = imageCursor.getColumnIndex("_id");
               int id = imageCursor.getInt(idColumn);
               // A row id of 57, for example, gives the images content URI with "/57" appended.
               mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if(f.exists()) {
               ContentValues values = new ContentValues();
               values.put("_data", absolutePath);
               mediaUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if(imageCursor != null) {
               imageCursor.close();
            }

            // When neither the lookup nor the insert produced a URI, the method returns without
            // any feedback.
            if(mediaUri != null) {
               Intent intent = new Intent("android.intent.action.ATTACH_DATA");
               intent.setDataAndType(mediaUri, "image/*");
               intent.putExtra("mimeType", "image/*");
               // Lets the chosen app read and write the media row it is handed.
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
               intent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               this.getActivityTitleForAnalytics();

               try {
                  this.startActivity(intent);
                  return;
               } catch (ActivityNotFoundException notFoundException) {
                  // The helper's fallback, when present, takes priority over the direct write
                  // below.
                  if(WallpaperHelper.hasFallback()) {
                     WallpaperHelper.showFallback(this);
                     return;
                  }

                  // No activity can handle the chooser, so set the wallpaper directly
                  try {
                     if(photoPath != "") {
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                           wallpaperManager.setStream(stream);
                        } finally {
                           stream.close();
                        }
                        this.getActivityTitleForAnalytics();
                     }
                  } catch (IOException ioException) {
                     this.wallpaperPending = false;
                     Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  } catch (NullPointerException nullPointerException) {
                  }

                  return;
               }
            }
         }
      }
   }

   private Uri copyPhotoToPictures(int position, boolean asWallpaper) {
      Uri destUri = null;
      String photoPath = this.getPhotoPath(position);
      if(photoPath != "") {
         destUri = Uri.parse(photoPath);
         if(destUri != null) {
            String fileName = destUri.getLastPathSegment();
            // The extension keeps its leading dot, for example ".png".
            String extension = fileName.substring(fileName.lastIndexOf("."));
            if(asWallpaper) {
               if(fileName != null && !"".equals(fileName)) {
                  extension = fileName.substring(fileName.lastIndexOf("."));
                  fileName = "wallpaper";
               } else {
                  fileName = "wallpaper";
                  extension = ".jpg";
               }
            } else if(fileName == null || "".equals(fileName)) {
               fileName = "image";
               extension = ".jpg";
            }

            File picturesDir = null;
            // From Froyo on, the public Pictures directory comes from the platform API; older
            // builds assemble the same path by hand.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Powerful Lesson From Hen");
            } else {
               picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Powerful Lesson From Hen");
            }

            if(!picturesDir.exists()) {
               // Creates the folder and any missing parent folders before a file name is chosen.
               picturesDir.mkdirs();
            }

            String dirPath = picturesDir.getAbsolutePath();
            if(dirPath != null) {
               dirPath = uniqueFileUri(dirPath, fileName, extension);
            }

            File destFile = null;
            if(dirPath != null) {
               destUri = Uri.parse(dirPath);
               if(destUri != null) {
                  destFile = new File(destUri.getPath());
               }
            } else {
               destUri = null;
            }

            if(destFile != null) {
               try {
                  // openFd throws IOException when the asset is stored compressed, and that case
                  // goes to the catch below.
                  AssetFileDescriptor descriptor = this.getResources().getAssets().openFd(photoPath);
                  copyAssetToFile(descriptor, destFile);
                  // The broadcast asks the media scanner to index the new file.
                  Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", destUri);
                  this.sendBroadcast(mediaScanIntent);
               } catch (IOException ioException) {
                  ioException.printStackTrace();
                  // Removes any partly written copy.
                  destFile.delete();
               }
            }
         }
      }

      return destUri;
   }

   /**
    * Copies in 8 KB chunks until read returns -1. Errors are printed and rethrown. The finally
    * block closes the input stream first and then the output stream, which flushes the buffered
    * data to the file.
    */
   private static void copyAssetToFile(AssetFileDescriptor assetFD, File destination) throws IOException {
      InputStream inputStream = null;
      OutputStream outStream = null;

      try {
         byte[] buf = new byte[8192];
         // Reads only the byte range that the descriptor covers inside the APK.
         inputStream = new BufferedInputStream(assetFD.createInputStream());
         outStream = new BufferedOutputStream(new FileOutputStream(destination));

         int len;
         while(-1 != (len = inputStream.read(buf))) {
            outStream.write(buf, 0, len);
         }
      } catch (IOException copyException) {
         copyException.printStackTrace();
         throw copyException;
      } finally {
         try {
            if(inputStream != null) {
               inputStream.close();
            }

            if(outStream != null) {
               outStream.close();
            }
         } catch (IOException closeException) {
            closeException.printStackTrace();
            throw closeException;
         }

      }

   }

   private static String uniqueFileUri(String parentDir, String filenameBase, String extension) {
      String fileName = filenameBase + extension;
      File file = new File(parentDir, fileName);

      for(int fileCount = 0; file.exists(); file = new File(parentDir, fileName)) {
         ++fileCount;
         fileName = filenameBase + fileCount + extension;
      }

      return "file://" + parentDir + File.separator + fileName;
   }

   /**
    * Gives the asset-relative path, or "" for a negative or too-large position or an empty entry.
    * With five photos, position 5 gives "".
    */
   private String getPhotoPath(int position) {
      String[] photos = this.getResources().getStringArray(R.array.Gallery185319_photo_files);
      return position >= 0 && position < photos.length && photos[position] != ""?"Gallery185319/gallery_893581_542547_185319/" + photos[position]:"";
   }

   /**
    * If the permission is already granted, the wallpaper is set at once. Otherwise a rationale
    * dialog or a direct request follows, and onRequestPermissionsResult sets the wallpaper for
    * whatever page is current when the grant arrives.
    */
   private void checkPermissionThenSetWallpaper() {
      this.permissionRequestCode = PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE;
      int hasWriteExternalPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
      if(hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
         if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            String dialogMessage = this.getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener dialogListener = new Gallery185319_PermissionListener();
            (new AlertDialog.Builder(this)).setMessage(dialogMessage).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
         } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
         }
      } else {
         this.setAsWallpaper(this.pager.getCurrentItem());
      }

   }
   
   /**
    * A non-static inner class, so it can read the activity's stored request code.
    */
   private class Gallery185319_PermissionListener implements DialogInterface.OnClickListener {
       private Gallery185319_PermissionListener() {
       }

       /**
        * Only the OK button requests the permission. Any other value closes the dialog without a
        * request.
        */
       public void onClick(DialogInterface dialog, int which) {
          switch(which) {
             case DialogInterface.BUTTON_POSITIVE:
                String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                ActivityCompat.requestPermissions(Gallery185319_Content.this, permissions, Gallery185319_Content.this.permissionRequestCode);
             // The positive case falls through into these empty labels, which does nothing more.
             case DialogInterface.BUTTON_NEGATIVE:
             default:
          }
       }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial does nothing, and
        // other codes go to the superclass.
        if(requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE) {
           // An empty result array, as when the request is interrupted, is handled like a denial.
           if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              this.setAsWallpaper(this.pager.getCurrentItem());
           }
        } else {
           super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

}
