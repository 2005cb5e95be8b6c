/*
 * Shows photos bundled as app assets in a scrolling list of thumbnails and lets the user open one,
 * set it as wallpaper or share it. PhotoAdapter fills the list from a string-array resource; a tap
 * sends the adapter position to onPhotoClick, and a long press builds a context menu whose item id
 * is that position and whose group id is the action. Setting a wallpaper first needs
 * WRITE_EXTERNAL_STORAGE, so the position waits in pendingPosition until permission is granted,
 * and then applyWallpaper copies the asset to public Pictures storage, registers it with
 * MediaStore and offers a "set as" chooser, falling back to a direct WallpaperManager stream. The
 * direct path raises wallpaperPending, which WallpaperReceiver turns into a success toast on the
 * next wallpaper-changed broadcast. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.mivorio.dev623844.app704122;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

public class Gallery217149 extends MivorioActivity
    implements PhotoClickListener {

  /**
   * Static because the static nested PhotoViewHolder reads it to decide which context menu entries
   * to offer; onContextItemSelected checks it again before sharing.
   */
  private static boolean shareEnabled = true;
  /**
   * Read once when the class is initialised; it gates the wallpaper menu entry, the wallpaper
   * action and applyWallpaper itself.
   */
  private static boolean wallpaperEnabled = !DeviceInfo.isWallpaperDisabled();

  /**
   * Shared by every instance; checkAccess asks it with the fixed key "none".
   */
  private static AccessPolicy accessPolicy = new AccessPolicy();

  PhotoAdapter adapter;

  protected RecyclerView recycler;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * -1 means no position loaded yet, so onCreate reads one from PositionStore only in that case.
   */
  int savedPosition = -1;

  /**
   * Set to 2 before each storage permission request; onRequestPermissionsResult reacts to the same
   * value, so the two must stay equal.
   */
  int permissionRequestCode;

  /**
   * Keeps the chosen position across the asynchronous permission dialog, so the wallpaper can be
   * applied once the result arrives.
   */
  private int pendingPosition;
  private int pendingIndex = -1;
  /**
   * True only while a direct WallpaperManager.setStream call is in flight or awaiting its
   * broadcast; cleared on IOException or by WallpaperReceiver.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  private int columnWidth = 0;
  private int columnCount = 0;
  /**
   * 1 equals PhotoAdapter.GRID_LAYOUT, so onCreate builds a grid with computed columns and
   * spacing.
   */
  private int layoutMode = 1;

  /**
   * Sets the photo at pos as wallpaper: on old platforms without a chooser it streams the asset
   * straight into WallpaperManager; otherwise it copies the file out and offers an
   * ACTION_ATTACH_DATA chooser, then the system wallpaper chooser, then the direct stream.
   */
  private void applyWallpaper(int pos) {
    if (!wallpaperEnabled) {
      return;
    }

    // Releases before Gingerbread that lack a chooser cannot be offered a file, so the asset
    // stream is applied directly.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
        && !WallpaperUtils.supportsChooser()) {
      // Set the wallpaper stream directly from the asset
      String asset = this.getPhotoAssetPath(pos);
      if (asset != "") {
        try {
          // Raised before setStream so the wallpaper-changed broadcast that follows finds it set
          // and shows the success toast.
          wallpaperPending = true;
          InputStream is = getResources().getAssets().open(asset);
          WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
          wallpaperManager.setStream(is);
          is.close();
          return;
        } catch (IOException e) {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          return;
        }
      }
      // An empty asset path does nothing.
      return;
    }

    String asset = this.getPhotoAssetPath(pos);
    if (asset != "") {
      Uri uri = this.copyPhotoToPictures(pos, wallpaperEnabled);
      File file = new File(uri.getPath());

      String filePath = file.getAbsolutePath();

      Uri uriToImage = null;
      // Looks for an existing MediaStore row for this exact path, so a file copied earlier is
      // reused rather than inserted twice.
      Cursor cursor =
          getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] {MediaStore.Images.ImageColumns._ID},
              MediaStore.Images.Media.DATA + "=? ",
              new String[] {filePath},
              null);
      if (cursor != null && cursor.moveToFirst()) {
        // The row id becomes a content Uri, e.g. id 42 gives EXTERNAL_CONTENT_URI with "/42"
        // appended.
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        uriToImage = Uri.withAppendedPath(baseUri, String.valueOf(id));
      } else if (file.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        uriToImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }
      if (cursor != null) {
        cursor.close();
      }

      if (uriToImage != null) {
        // A content Uri is offered rather than the file path, and the read and write grants let
        // whichever app is picked open it.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uriToImage, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        // Needed when a chooser is started outside an existing task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
          startActivity(chooser);
          return;
        } catch (ActivityNotFoundException e) {
          // No app handles ACTION_ATTACH_DATA, so the system wallpaper chooser is tried next, and
          // the direct stream last.
          if (WallpaperUtils.hasWallpaperChooser()) {
            WallpaperUtils.openWallpaperChooser(this);
            return;
          }

          // Revert to old behaviour
          try {
            if (asset != "") {
              try {
                wallpaperPending = true;
                InputStream is = getResources().getAssets().open(asset);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                wallpaperManager.setStream(is);
                is.close();
                return;
              } catch (IOException ioException) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
              }
            }
            return;
          } catch (NullPointerException npe) {
            return;
          }
        }
      } else {
        // Neither an existing nor a new MediaStore row could be obtained for the copy.
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
    }
  }

  /* Copies the photo from the APK assets to the Pictures directory on the device's external storage. */
  private Uri copyPhotoToPictures(int index, boolean isWallpaper) {
    String assetPath = this.getPhotoAssetPath(index);
    if (assetPath != "") {
      Uri sourceUri = Uri.parse(assetPath);
      if (sourceUri != null) {
        File targetFile = null;
        String fileName = sourceUri.getLastPathSegment();
        // Everything from the last dot, e.g. "sky.png" gives ".png".
        String extension = fileName.substring(fileName.lastIndexOf("."));

        String baseName = "";
        // Wallpaper copies are always named "wallpaper" plus the asset's extension, so repeated
        // copies become wallpaper.png, wallpaper1.png and so on.
        if (isWallpaper) {
          baseName = "wallpaper";
          if (fileName == null || "".equals(fileName)) {
            extension = ".jpg";
          } else {
            extension = fileName.substring(fileName.lastIndexOf("."));
          }
        } else {
          baseName = fileName;
          if (fileName == null || "".equals(fileName)) {
            baseName = "image";
            extension = ".jpg";
          }
        }

        File file;
        // From Froyo on the public Pictures directory is asked for; older releases build the same
        // location by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          file =
              new File(
                  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                  File.separator + "Amoled Wallpaper");
        } else {
          file =
              new File(
                  Environment.getExternalStorageDirectory()
                      + File.separator
                      + "Pictures"
                      + File.separator
                      + "Amoled Wallpaper");
        }

        if (!file.exists()) {
          file.mkdirs();
        }

        String targetUriString = file.getAbsolutePath();
        if (targetUriString != null) {
          // Picks a file name not yet taken in the folder, so earlier copies are never
          // overwritten.
          targetUriString = buildUriForFile(targetUriString, baseName, extension);
        }

        Uri targetUri = null;
        if (targetUriString != null) {
          targetUri = Uri.parse(targetUriString);
          if (targetUri != null) {
            targetFile = new File(targetUri.getPath());
          }
        }

        if (targetFile != null) {
          try {
            // openFd works only for assets stored uncompressed in the APK; otherwise it throws an
            // IOException and the catch below runs.
            copyAssetToFile(this.getResources().getAssets().openFd(assetPath), targetFile);
            // Asks the media scanner to index the new file so gallery apps can see it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
          } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed so that it is neither registered nor offered.
            targetFile.delete();
          }
        }
        // The Uri is returned even after a failed copy; applyWallpaper inserts a MediaStore row
        // only when the file exists, so a failed copy usually ends in the failure toast.
        return targetUri;
      }
    }
    return null;
  }

  /**
   * Copies the asset in 8 KB chunks until read returns -1; both streams are closed in finally, and
   * any error is printed and rethrown to the caller.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file)
      throws IOException {
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      byte[] buffer = new byte[8192];
      inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(file));
      int nRead;
      while ((nRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, nRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (outputStream != null) {
          // Closing the buffered output flushes its last partial buffer; without it the end of the
          // file would not be written.
          outputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  private static String buildUriForFile(String baseDirectory, String prefix, String suffix) {
    String fileName = prefix + suffix;
    File file = new File(baseDirectory, fileName);
    for (int i = 1; file.exists(); i++) {
      fileName = prefix + i + suffix;
      file = new File(baseDirectory, fileName);
    }
    return "file://" + baseDirectory + File.separator + fileName;
  }

  /**
   * index must lie inside the resource array, or Java throws ArrayIndexOutOfBoundsException; an
   * empty entry yields "".
   */
  private String getPhotoAssetPath(int index) {
    Resources res = getResources();
    String files[] = res.getStringArray(R.array.Gallery217149_photo_files);
    // This array is indexed by the same adapter position as the adapter's thumbnail array, so both
    // must list the photos in the same order.
    if (!"".equals(files[index])) {
      return "Gallery217149/gallery_704122_623844_217149/" + files[index];
    }
    return "";
  }

  /**
   * Resolves the detail activity by name at run time; if the class is missing the tap is ignored,
   * and otherwise the index travels as "index_position".
   */
  @Override
  public final void onPhotoClick(int index) {
    Class<?> cls;
    try {
      cls = Class.forName("com.mivorio.dev623844.app704122.Gallery217149_Content");
      Intent showContent = new Intent(this, cls);
      // CLEAR_TOP reuses an existing detail screen in the task instead of stacking another.
      showContent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      showContent.putExtra("index_position", index);
      ActivityLauncher.launch(this, showContent);
    } catch (ClassNotFoundException e) {
    }
  }

  @Override
  protected final boolean isAdEnabled() {
    return false;
  }

  @Override
  public final String[] getActivityClassNames() {
    Resources res = this.getResources();
    // The class names come from a resource array, not from code.
    return res.getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getScreenName() {
    return "Photo Index";
  }

  @Override
  protected final String getTitleText() {
    return getString(R.string.Gallery217149_activity_title);
  }

  @Override
  protected final boolean checkAccess() {
    // The "none" key is passed for every check from this screen.
    return accessPolicy.isAllowed(this, "none");
  }

  @Override
  protected final void setupContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public final void setupAds() {
    // onCreate also loads a banner into the same contentAdLayout.
    super.setupAds();
    LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
    AdBannerLoader.loadBanner(this, contentAdLayout);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id carries the adapter position and the group id carries the action (1 wallpaper, 3
    // share), as set in onCreateContextMenu.
    final int photoIndex = item.getItemId();
    // getAdapterPosition gives NO_POSITION (-1) for a holder that is no longer bound; such items
    // go to the superclass.
    if (photoIndex != RecyclerView.NO_POSITION) {
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperEnabled) {
            permissionRequestCode = 2;
            pendingPosition = photoIndex;
            int permissionCheck =
                ContextCompat
                    .checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck
                != PackageManager.PERMISSION_GRANTED) {

              // True after an earlier denial: a dialog explains first, OK issues the request with
              // the same code, and Cancel only closes it, leaving pendingPosition set.
              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                      // Any other button closes the dialog without requesting.
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery217149.this,
                        new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                              permissionRequestCode);
                    }
                  }
                };

            new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, dialogClick)
                        .setNegativeButton(android.R.string.cancel, dialogClick)
                        .create()
                        .show();
              } else {
                ActivityCompat.requestPermissions(this,
                new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
              }
              // The event is consumed now; the wallpaper is applied later in
              // onRequestPermissionsResult if access is granted.
              return true;
            } else {
              // Permission previously granted so apply now
              applyWallpaper(pendingPosition);
            }
          }
          return true;
        // onCreateContextMenu never adds group 2, so this only consumes the event.
        case 2:
          return true;
        case 3:
          if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String asset = this.getPhotoAssetPath(photoIndex);
            if (asset != "") {
              // The asset path is appended to the provider's content Uri, and the type is always
              // image/jpeg whatever the extension; an empty path starts nothing but still consumes
              // the event.
              shareIntent.putExtra(Intent.EXTRA_STREAM,
                  Uri.parse("content://com.mivorio.dev623844.app704122.provider.FileAssetProvider/" + asset));
              shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
              shareIntent = null;
            }
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
            return true;
          }
          return true;
      }
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered before anything else so the direct wallpaper path can get its confirmation toast;
    // onDestroy is the matching unregister.
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);

    if (savedPosition == -1) {
      savedPosition = PositionStore.readPosition(this);
    }

    this.setupActivity();

    recycler = findViewById(R.id.recycler);
    if (recycler != null) {
      Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      // Columns follow a third of the shorter side: 1080x1920 gives min(360, 640) = 360, 3
      // columns, 360 px each; 1920x1080 gives 360, 5.33 rounded up to 6 columns, and width 1920/6
      // = 320.
      columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / columnWidth;
      // Rounds the column count up when the width is not an exact multiple, so the recomputed
      // width below shrinks cells instead of leaving a gap.
      if (columnCount < (double) display.getWidth() / columnWidth) {
        columnCount++;
      }
      columnWidth = display.getWidth() / columnCount;

      recycler.setHasFixedSize(true);

      switch (layoutMode) {
        case PhotoAdapter.LIST_LAYOUT:
          layoutManager = new LinearLayoutManager(this);
          break;

        case PhotoAdapter.GRID_LAYOUT:
          layoutManager = new GridLayoutManager(this, columnCount);
          break;

        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recycler.setLayoutManager(layoutManager);

      // The column width becomes the side of every square thumbnail.
      adapter = new PhotoAdapter(this, columnWidth, this);
      if (layoutMode == PhotoAdapter.GRID_LAYOUT) {
        // Spacing of 4 dp is added only to the grid; the list layouts get none.
        float paddingDp = 4;
        recycler.addItemDecoration(new SpaceItemDecoration(this, paddingDp));
      }
      recycler.setAdapter(adapter);
    }

    LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
    AdBannerLoader.loadBanner(this, contentAdLayout);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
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
    switch (requestCode) {
      // Only a grant applies the pending wallpaper; a denial or an empty result, as after a
      // cancelled request, does nothing.
      case 2:
        if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Permission approved
          applyWallpaper(pendingPosition);
        }
        return;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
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

  /**
   * Static, so it reaches the outer class's static share and wallpaper flags but no activity
   * instance state; item count and order come from the thumbnail file array.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * Compared against the activity's layoutMode to choose the layout manager.
     */
    private static final int LIST_LAYOUT = 0;
    private static final int GRID_LAYOUT = 1;

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
        implements
        View.OnClickListener,
        View.OnCreateContextMenuListener {

      private PhotoClickListener clickListener;
      ImageView thumbnail = null;

      public PhotoViewHolder(View view, int itemSize, PhotoClickListener listener) {
        super(view);
        clickListener = listener;
        view.setOnClickListener(this);
        // The long-press menu is attached only when at least one of its actions is enabled.
        if (wallpaperEnabled
            || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }

        thumbnail = view.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Square thumbnails whose side is the item size given by the adapter.
          LinearLayout.LayoutParams params =
              new LinearLayout.LayoutParams(itemSize, itemSize);
          thumbnail.setLayoutParams(params);
        }
      }

      @Override
      public final void onClick(View view) {
        if (clickListener != null) {
          // The position may be NO_POSITION (-1) if the holder was just unbound; it is passed on
          // unchanged.
          int pos = this.getAdapterPosition();
          clickListener.onPhotoClick(pos);
        }
      }

      @Override
      public final void onCreateContextMenu(
          ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The position travels as the menu item id and the action as the group id (1 wallpaper, 3
        // share), which onContextItemSelected decodes.
        int pos = this.getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, pos, 0, R.string.photo_context_menu_share);
        }
      }
    }

    Resources resources;
    String[] fileNames;

    int fileArrayRes = R.array.Gallery217149_photo_index_files;
    private ImageCache imageCache = null;

    private final LayoutInflater inflater;
    private int itemSize;
    private PhotoClickListener clickListener;

    public PhotoAdapter(Context context, int itemSize, PhotoClickListener listener) {
      this.inflater = LayoutInflater.from(context);
      this.imageCache = ImageCache.getInstance(context);
      this.resources = context.getResources();
      this.fileNames = this.resources.getStringArray(this.fileArrayRes);
      this.itemSize = itemSize;
      this.clickListener = listener;
    }

    @Override
    public final int getItemCount() {
      return this.fileNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
      PhotoViewHolder photoHolder = (PhotoViewHolder) viewHolder;
      if (photoHolder != null && photoHolder.thumbnail != null) {
        // Built from the same asset folder as getPhotoAssetPath, but from the thumbnail array.
        String thumbnailUri = "Gallery217149/gallery_704122_623844_217149/" + this.fileNames[position];
        ThumbnailTarget target = new ThumbnailTarget(photoHolder.thumbnail, thumbnailUri);
        // The tag records the path this recycled view now expects; it is cleared again when the
        // cache returns a drawable at once.
        photoHolder.thumbnail.setTag(thumbnailUri);
        BitmapDrawable thumbnailImage =
            this.imageCache.loadDrawable(thumbnailUri, target);
        if (thumbnailImage != null) {
          photoHolder.thumbnail.setImageDrawable(thumbnailImage);
          photoHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.index_grid_entry, parent, false);
      // Every holder shares the adapter's item size and click listener.
      return new PhotoViewHolder(view, this.itemSize, this.clickListener);
    }
  }

  /**
   * Inner class so it can read and clear the activity's wallpaperPending flag.
   */
  private final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Only changes started through the direct stream path raise the flag; clearing it keeps to
      // one toast per request.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
