/*
 * Shows the gallery's bundled photo assets full-screen in a swipeable pager, one
 * PhotoViewerFragment per entry of the photo_files string array, and lets the user share or set
 * the current photo as wallpaper from the options or context menu. Sharing copies the asset into
 * private storage and sends it through a FileProvider content Uri. Setting a wallpaper first
 * checks the external-storage write permission. It then copies the asset into public Pictures,
 * looks up or adds its MediaStore row and offers an ATTACH_DATA chooser, or streams the asset
 * straight into WallpaperManager. The captionsShown flag is shared by every page; it is saved
 * under "CaptionState" and pushed to live fragments through the adapter's weak references.
 * wallpaperPending links a direct wallpaper write to the receiver registered in onCreate, which
 * toasts success on the next wallpaper-changed broadcast.
 */
package com.mivorio.dev623844.app704122;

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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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

public class Gallery217149_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    int currentPosition = -1;

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * When true, onCreate jumps the pager to the "index_position" extra of the launching intent.
     */
    private boolean restorePosition = true;
    /**
     * Evaluated once when the activity is constructed; it gates both menus and applyWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceInfo.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * True only between a direct WallpaperManager write and the next ACTION_WALLPAPER_CHANGED
     * broadcast, so the success toast appears only for writes made here.
     */
    private boolean wallpaperPending = false;
    /**
     * Starting value only; onCreate and onRestoreInstanceState overwrite it from saved state.
     */
    private boolean captionsShown = captionsEnabled;

    /**
     * Static, so one instance serves every activity of this class; checkAccess queries it.
     */
    private static AccessPolicy accessChecker = new AccessPolicy();

    private Uri saveToPictures(int position, boolean asWallpaper) {
        String assetName = getPhotoAssetPath(position);
        if (assetName == "") return null;

        final Uri inUri = Uri.parse(assetName);
        if (inUri == null) return null;

        final File dir;

        // figure out this app's file output location and name
        String fileName = inUri.getLastPathSegment();
        // The extension runs from the last dot, e.g. "sunset.jpg" gives ".jpg".
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));
        // Wallpaper copies keep the asset's extension but take the base name "wallpaper", so
        // "sunset.png" becomes "wallpaper.png", or "wallpaper1.png" if that exists.
        if (asWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExtension = ".jpg";
            }
        }

        // From Froyo on, the public Pictures directory comes from the platform API; older releases
        // build the same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Amoled Wallpaper");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Amoled Wallpaper");
        }

        // The mkdirs result is not checked; if it fails, opening the output stream throws an
        // IOException, which is handled below.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String outFile = dir.getAbsolutePath();
        if (outFile != null) {
            outFile = buildUniqueFileUri(outFile, fileName, fileExtension);
        }

        Uri outUri = null;
        File out = null;
        if (outFile != null) {
            outUri = Uri.parse(outFile);
            if (outUri != null) {
                out = new File(outUri.getPath());
            }
        }

        if (out != null) {
            try {
                // openFd only works for assets stored uncompressed in the APK; a compressed asset
                // throws an IOException and reaches the catch below.
                final AssetFileDescriptor fd = getResources().getAssets().openFd(assetName);

                copyAssetToFile(fd, out);

                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
                sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed so that it is neither registered nor offered.
                out.delete();
            }
        }
        return outUri;
    }

    private static String buildUniqueFileUri(final String targetDir, final String fileName, final String fileExtension) {
        String newFileName = fileName + fileExtension;
        File newFile = new File(targetDir, newFileName);

        int n = 0;
        while (newFile.exists()) {
            newFileName = fileName + ++n + fileExtension;
            newFile = new File(targetDir, newFileName);
        }
        return "file://" + targetDir + File.separator + newFileName;
    }

    /**
     * Indices outside the adapter range are ignored, so callers may pass i + 1 from the last page.
     * instantiateItem returns the fragment already held for that position or builds one through
     * getItem, and either way records it in fragmentRefs.
     */
    private void setCaptionsVisibleAt(final int pageIndex, final boolean visible, boolean immediate) {

        if (pageIndex < 0 || pageIndex >= pagerAdapter.getCount())
            return;

        PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, pageIndex);
        if (frag != null) {
            frag.setCaptionVisible(visible, immediate);
        }
    }

    /**
     * Copies in 8 KB buffered chunks until read returns -1. Errors are logged and rethrown so
     * saveToPictures can delete the partial file, and the finally block closes the streams whether
     * or not the copy succeeded.
     */
    private static void copyAssetToFile(final AssetFileDescriptor srcFd, final File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            final byte[] buffer = new byte[8192];

            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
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
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory under the current time in
     * milliseconds plus the asset's extension, e.g. "<millis>.jpg", so repeated shares do not
     * overwrite each other. It returns a SEND intent carrying a content Uri for that file. The
     * result is null when sharing is off, the position has no asset or any step throws.
     */
    private Intent createShareIntent(int position) {
        if (!shareEnabled)
            return null;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        String assetName = getPhotoAssetPath(position);
        if (assetName != "") {
            String extension = assetName.substring(assetName.lastIndexOf("."));
            String filename = System.currentTimeMillis() + extension;
            File sharefile = new File(getFilesDir(), filename);
            try {
                InputStream stream = getAssets().open(assetName);
                int size = 0;
                byte[] buffer = new byte[1024];
                FileOutputStream fileOutputStream =
                        new FileOutputStream(sharefile);
                // Reads 1 KB at a time; the loop stops on the end-of-stream -1.
                while ((size = stream.read(buffer, 0, 1024)) > 0) {
                    fileOutputStream.write(buffer, 0, size);
                }
                fileOutputStream.close();
                stream.close();

                // A private file cannot be read by another app by path, so it is exposed as a
                // content Uri under the authority package name + ".provider", and the next line
                // grants read access to whichever app receives the intent.
                Uri contentUri = FileProviderWrapper.getUriForFile(
                        getApplicationContext(),
                        getPackageName() + ".provider", sharefile
                );
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                return shareIntent;

            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled share_using; a null share intent gives
     * null.
     */
    private Intent createShareChooser(int position) {
        if (!shareEnabled)
            return null;

        Intent shareIntent = createShareIntent(position);
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a pager position to an asset path by prefixing the gallery's asset folder to the
     * matching photo_files entry. Out-of-range positions and empty entries give "", which every
     * caller here treats as "no photo".
     */
    private String getPhotoAssetPath(int position) {
        String[] assetList = getResources().getStringArray(R.array.Gallery217149_photo_files);
        if (position >= 0 && position < assetList.length) {
            if (!"".equals(assetList[position])) {
                final String assetBaseDir = "Gallery217149/gallery_704122_623844_217149/";
                return assetBaseDir + assetList[position];
            }
        }
        return "";
    }

    /**
     * Two routes. Below Gingerbread without chooser support, the asset is streamed straight into
     * WallpaperManager. Otherwise a public copy is saved, its MediaStore row is found or added,
     * and an ATTACH_DATA chooser lets the user pick the app that sets it. If no activity handles
     * that, the system wallpaper chooser is opened, or else the direct stream write is used.
     */
    private void applyWallpaper(int position) {
        if (!wallpaperEnabled) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.supportsChooser()) {
            String assetName = getPhotoAssetPath(position);
            if (assetName == "") return;
            try {
                // Set before the write so the broadcast that follows is recognised, and reset on
                // failure so a later unrelated wallpaper change does not toast success.
                wallpaperPending = true;
                InputStream stream = getResources().getAssets().open(assetName);
                WallpaperManager wm = WallpaperManager.getInstance(this);
                wm.setStream(stream);
                stream.close();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(Gallery217149_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }

        final String assetName = getPhotoAssetPath(position);
        if (assetName == "") return;

        // wallpaperEnabled is already known to be true here, so the copy is always named
        // "wallpaper" plus the extension.
        Uri pictureUri = saveToPictures(position, wallpaperEnabled);
        Uri uri;

        File file = new File(pictureUri.getPath());
        String filePath = file.getAbsolutePath();

        ContentResolver cr = getContentResolver();
        // The media scanner runs asynchronously, so the file may or may not be indexed yet. An
        // existing row is matched by its DATA column (the absolute path), and its _ID builds the
        // content Uri.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{BaseColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath},
                null
        );
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (file.exists()) {
            ContentValues value = new ContentValues();
            value.put(MediaStore.Images.ImageColumns.DATA, filePath);
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
        } else {
            uri = null;
        }
        if (cursor != null) {
            cursor.close();
        }

        if (null == uri) {
            Toast.makeText(Gallery217149_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        wallpaperIntent.setDataAndType(uri, "image/*");
        wallpaperIntent.putExtra("mimeType", "image/*");
        // The receiving app needs these grants to open the MediaStore Uri handed to it.
        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            // Fallbacks in order: the system wallpaper chooser if WallpaperUtils finds one,
            // otherwise the same direct stream write as the pre-Gingerbread route, with the same
            // pending-flag handling.
            if (WallpaperUtils.hasWallpaperChooser()) {
                WallpaperUtils.openWallpaperChooser(this);
                return;
            }
            try {
                if (assetName == "") return;
                try {
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(assetName);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    wm.setStream(stream);
                    stream.close();
                } catch (IOException fbe) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery217149_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException npe) {
            }
        }
    }

    /**
     * Acts only while wallpaperPending is set and clears it, so each direct write yields at most
     * one success toast; wallpaper changes made elsewhere are ignored.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.Gallery217149_activity_title);
    }

    private int permissionRequestCode;

    /**
     * saveToPictures writes to public external storage, so WRITE_EXTERNAL_STORAGE is checked
     * first. If it is held, the wallpaper is applied at once; otherwise a rationale dialog or a
     * direct request follows. A grant arrives in onRequestPermissionsResult, which applies the
     * page current at that moment.
     */
    private void requestPermissionAndApply() {

        // Must equal the case value handled in onRequestPermissionsResult, as must the literal 2
        // used in the direct request below.
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE")) {

                String rationaleText = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery217149_Content.this,
                                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(rationaleText)
                        .setPositiveButton(android.R.string.ok, dialogClick)
                        .setNegativeButton(android.R.string.cancel, dialogClick).create()
                        .show();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }

    }

    @Override
    protected final boolean checkAccess() {
        return accessChecker.isAllowed(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart; any other theme passes through
     * unchanged.
     */
    @Override
    protected final int getThemeResource() {
            int result = super.getThemeResource();
            if(result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
                result = R.style.DetailOverrides_PinnedWithBackgroundImage;
            } else if(result == R.style.DetailOverrides_UnpinnedNoImage) {
                result = R.style.DetailOverrides_PinnedNoImage;
            }
        return result;
    }

    @Override
    public final void setupAds() {
        super.setupAds();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, layout, AdConstants.AdPlacement.CONTENT);
    }

    @Override
    protected final boolean isAdEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Items are told apart by the group id set in onCreateContextMenu: group 1 sets the wallpaper
     * and group 3 shares. Group 2 is consumed without action, and any other group goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemGroup = item.getGroupId();
        final int selectedPhotoIndex = pager.getCurrentItem();
        if (selectedPhotoIndex != -1) {
            switch (itemGroup) {
                case 1:
                    if (wallpaperEnabled) {
                        requestPermissionAndApply();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        final Intent shareIntent = createShareChooser(selectedPhotoIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();

        // A restored bundle without the key falls back to showing captions; a fresh start uses
        // captionsEnabled.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        imageCache = ImageCache.getInstance(this);

        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // 16 dp converted to pixels for this screen, e.g. 32 px at density 2.0.
        int pixelsMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pixelsMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            // -1 means the extra is missing or there are no extras, and the pager stays on page 0;
            // false jumps without the scroll animation.
            final int targetIndex = getIntent().getExtras() != null ? getIntent().getExtras().getInt("index_position", -1) : -1;
            if (targetIndex != -1) {
                pager.setCurrentItem(targetIndex, false);
            }
        }
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, layout, AdConstants.AdPlacement.CONTENT);
    }

    /**
     * The group ids 1 and 3 given here are what onContextItemSelected switches on; the item ids
     * are all 0 and are not used.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) menu.removeItem(R.id.captions);

            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        // The share action is added in code, shown in the action bar with an icon, and its id
        // R.id.share is matched in onOptionsItemSelected.
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The page count is the length of photo_files, and each page is built from the same index in
     * three parallel arrays (files, titles, captions), so those arrays must be equally long.
     * fragmentRefs holds each live page's fragment weakly, so a caption toggle can reach pages in
     * memory without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Only the referent is cleared; the map entry stays, so a later lookup returns a
            // reference whose get() is null until instantiateItem replaces it.
            WeakReference<Fragment> frag = fragmentRefs.get(position);
            if (frag != null) frag.clear();
        }

        @Override
        public final int getCount() {
            // Read from resources on every call rather than cached.
            String[] files = getResources().getStringArray(R.array.Gallery217149_photo_files);
            return files.length;
        }

        @Override
        public final Fragment getItem(int i) {
            Resources r = getResources();
            if (r == null) return null;

            final String[] assets = r.getStringArray(R.array.Gallery217149_photo_files);

            final String[] titles = r.getStringArray(R.array.Gallery217149_photo_titles);
            final String[] captions = r.getStringArray(R.array.Gallery217149_photo_captions);
            if (assets == null || titles == null || captions == null)
                return null;

            final String assetBaseDir = "Gallery217149/gallery_704122_623844_217149/";
            // Each new page is created with the current captionsShown value, so pages built after
            // a toggle already match it.
            return PhotoViewerFragment.newInstance(assetBaseDir + assets[i], titles[i], captions[i], captionsShown, imageCache);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);

            if (result != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) result;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                // A stale reference for this slot is cleared before the fresh one replaces it.
                if (ref != null) ref.clear();

                fragmentRefs.put(position, new WeakReference<>(frag));
            }

            return result;
        }

    }

    /**
     * Set in onCreate and handed to every fragment the adapter creates, so all pages share one
     * cache.
     */
    private ImageCache imageCache = null;

    @Override
    public final void onPageSelected(int i) {
        setCaptionsVisibleAt(i, captionsShown, false);
    }

    @Override
    public final void onPageScrolled(int i, float v, int pixels) {
        // Update the captions of the current and the next page while scrolling
        setCaptionsVisibleAt(i, captionsShown, false);
        // On the last page i + 1 is out of range and is dropped by setCaptionsVisibleAt.
        setCaptionsVisibleAt(i + 1, captionsShown, false);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.share:
                final Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                break;

            case R.id.set_as_wallpaper:
                requestPermissionAndApply();
                break;

            // The current page switches immediately, while other live pages found through the weak
            // references switch without the immediate flag. Pages not in memory pick up the new
            // state when getItem builds them.
            case R.id.captions:
                captionsShown = !captionsShown;
                int currentPosition = pager.getCurrentItem();
                setCaptionsVisibleAt(currentPosition, captionsShown, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    if (i != currentPosition && frag != null) {
                        frag.setCaptionVisible(captionsShown, false);
                    }
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code set in requestPermissionAndApply; only a grant of the first (and
            // only) requested permission applies the wallpaper.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    applyWallpaper(pager.getCurrentItem());
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The default of true matches the one used in onCreate for a bundle without the key.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read back.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
