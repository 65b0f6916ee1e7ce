/*
 * Shows a swipeable gallery of images bundled as assets, with file names, titles and captions
 * taken from string-array resources and a caption toggle pushed to each page fragment.
 * PhotoPagerAdapter builds one PhotoViewerFragment per page and keeps weak references to them by
 * position, which applyFragmentState and the captions menu use to reach live pages. Setting a
 * wallpaper starts in requestStoragePermissionAndSet. setImageAsWallpaper then either streams the
 * asset into WallpaperManager, or copies it to public Pictures storage, registers it with
 * MediaStore and offers it through an ACTION_ATTACH_DATA chooser. The wallpaperPending flag is
 * shared with the receiver registered in onCreate, and it turns the next wallpaper-changed
 * broadcast into a success toast.
 */
package com.mivorio.dev623844.app750880;

import android.Manifest;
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
import android.content.res.AssetManager;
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery130109_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Gets the image file and copies it to the Pictures directory.
	 * @param index the index of the image in the asset list.
	 * @param forWallpaper whether the copy is named as a wallpaper.
	 * @return the uri of the exported file, or null if there is no image at the index or the copy
	 * failed.
     */
	private Uri exportPhotoUri(int index, boolean forWallpaper) {
		// getPhotoPath returns the asset-relative path, or an empty string for an index out of
		// range or an empty array entry.
		String path = getPhotoPath(index);
		if (path != ""){
			//try to load the image
			Uri imgUri = Uri.parse(path);
			if (imgUri != null) {
				String filename = imgUri.getLastPathSegment();
				final String defaultFileName = "image";
				String basename = filename;
				// The extension keeps its leading dot, so "sunset.png" gives ".png".
				String extension = filename.substring(filename.lastIndexOf("."));

				// A wallpaper export is always named "wallpaper" plus the source extension, so
				// repeated exports become wallpaper.png, wallpaper1.png and so on through
				// uniqueFilePath.
				if (forWallpaper) {
					if ((filename != null) && (!"".equals(filename))) {
						basename = "wallpaper";
						extension = filename.substring(filename.lastIndexOf("."));
					} else {
						basename = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if ((filename == null) || ("".equals(filename))) {
						basename = defaultFileName;
						extension = ".jpg";
					}
				}

				File picturesFile = null;
				// API 8 and later ask the platform for the public Pictures directory; older
				// releases build the same kind of path under the external storage root, with a
				// fixed subfolder in both cases.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					picturesFile = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Werewolf Wallpaper");
				} else {
					picturesFile = new File(Environment.getExternalStorageDirectory() + File.separator +  "Pictures" + File.separator + "Werewolf Wallpaper");
				}

				// The mkdirs result is ignored; if the folder cannot be created, the copy below
				// fails with an IOException and null is returned.
				if (!picturesFile.exists()) {
					picturesFile.mkdirs();
				}

				String parentPath = picturesFile.getAbsolutePath();
				String resultPath = null;
				if (parentPath != null) {
					resultPath = uniqueFilePath(parentPath, basename, extension);
				}

				File img = null;
				if (resultPath != null) {
					imgUri = Uri.parse(resultPath);
					if (imgUri != null) {
						img = new File(imgUri.getPath());
					}
				} else {
					imgUri = null;
				}

				if (img != null) {
					try {
						AssetManager assetManager = this.getResources().getAssets();
						AssetFileDescriptor source = assetManager.openFd(path);
						copyAssetToFile(source, img);
						// The media scanner broadcast lets the new file be indexed;
						// getExportedImageContentUri later looks the file up by the same absolute
						// path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri));
					} catch (IOException e) {
						e.printStackTrace();
						imgUri = null;
					}
				}

				// Null when the copy failed.
				return imgUri;
			}
		}

		return null;
	}

	private static String uniqueFilePath(String parentPath, String baseFilename, String extension) {
		String filename = baseFilename + extension;
		File existing = new File(parentPath, filename);
		int version = 0;
		while (existing.exists()) {
			version++;
			filename = baseFilename + version + extension;
			existing = new File(parentPath, filename);
		}

		return ContentResolver.SCHEME_FILE + "://" + parentPath + File.separator + filename;
	}

	/**
	 * Pushes caption visibility to the page fragment at index and ignores indexes outside the
	 * adapter range, such as position + 1 on the last page. The adapter's instantiateItem returns
	 * the pager's fragment for that position, creating it if needed, and refreshes the weak
	 * reference in the adapter's map.
	 */
	private void applyFragmentState(int index, boolean captionsShown, boolean force) {
		if ((index >= 0) && (index < adapter.getCount())) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
			if (fragment != null) {
				fragment.setCaptionsShown(captionsShown, force);
			}
		}
	}

	/**
	 * Copies in 8 KB chunks through buffered streams; any read, write or close failure is logged
	 * and rethrown to the caller. Closing the output stream in finally flushes the last buffered
	 * bytes to the file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {

		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			int read;

			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			// read returns -1 at end of stream, and only the bytes actually read in each pass are
			// written.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException ioex) {
			ioex.printStackTrace();
			throw ioex;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ioex) {
				ioex.printStackTrace();
				throw ioex;
			}
		}
	}

	/**
	 * Returns a chooser wrapping an image/jpeg ACTION_SEND whose stream is a content URI, or null
	 * when sharing is off or the index has no image; onContextItemSelected checks for null before
	 * starting it.
	 */
	private Intent createShareIntent(int index) {
		Intent intent = null;
		if (shareEnabled){
			final String mime = "image/jpeg";
			if (shareEnabled){
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType(mime);
				String path = getPhotoPath(index);
				if (path != ""){
					// The asset-relative path is appended directly after the provider authority,
					// so the URI carries the same path that exportPhotoUri passes to openFd.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app750880.provider.FileAssetProvider/" + path));
				} else {
					intent = null;
				}
			}

			if (intent != null) {
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}

		return intent;
	}

	/**
	 * The index is checked against the resource array, so any int is accepted: with entries
	 * {"a.jpg", "b.jpg"}, index 2 returns "".
	 */
	private String getPhotoPath(int index){
		String photoPath = "";
		String[] files = getResources().getStringArray(R.array.Gallery130109_photo_files);
		if ((index >= 0) && (index < files.length) && (!"".equals(files[index]))) {
			photoPath = "Gallery130109/gallery_750880_623844_130109/" + files[index];
		}

		return photoPath;
	}

	/**
	 * Sets the image at the given position as the wallpaper.
	 * The wallpaper is first exported to the Pictures directory.
	 * @param position index of the image in the asset list.
	 */
	private void setImageAsWallpaper(int position) {
		if (!wallpaperEnabled) {
			return;
		}

		// Before API 9, unless an activity takes the attach-data intent, the asset is
		// streamed straight into WallpaperManager with no export and no permission needed.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.canUseChooser()) {
			String path = getPhotoPath(position);
			if (path != ""){
				try {
					// The flag is set before setStream so that the broadcast triggered by the
					// change finds it true; an IOException resets it and shows a failure toast
					// instead.
					wallpaperPending = true;
					InputStream is = getResources().getAssets().open(path);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					try {
						wm.setStream(is);
					} finally {
						is.close();
					}
					// Success is reported by the wallpaper change receiver
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
				}
			}
			return;
		}

		if (!wallpaperEnabled){
			return;
		}

		String path = getPhotoPath(position);
		if (path != ""){
			Intent wallpaperIntent = null;
			String mime = "image/*";
			// wallpaperEnabled is known to be true at this point, so the copy is always named as a
			// wallpaper.
			Uri contentUri = exportPhotoUri(position, wallpaperEnabled);
			// exportPhotoUri returns null when the export failed.
			if (contentUri == null) {
				Toast.makeText(this, getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
				return;
			}
			contentUri = getExportedImageContentUri(contentUri);
			wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
			wallpaperIntent.setDataAndType(contentUri, mime);
			wallpaperIntent.putExtra("mimeType", mime);
			// The two flags are distinct bits, so adding them gives the same value as OR-ing them.
			wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION + Intent.FLAG_GRANT_READ_URI_PERMISSION);

			if (contentUri != null) {
				Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(chooser);
				} catch (ActivityNotFoundException anfex) {
					// When no activity handles the chooser, control falls back to the helper's
					// picker if one exists; otherwise it uses the same direct setStream path as
					// the pre-API 9 branch.
					if (WallpaperHelper.hasAlternativePicker()) {
						WallpaperHelper.openAlternativePicker(this);
					} else {
						try {
							String path2 = getPhotoPath(position);
							if (path2 != ""){
								try {
									wallpaperPending = true;
									InputStream is = getResources().getAssets().open(path2);
									WallpaperManager wm = WallpaperManager.getInstance(this);
									try {
										wm.setStream(is);
									} finally {
										is.close();
									}
									// Success is reported by the wallpaper change receiver
								} catch (IOException e) {
									wallpaperPending = false;
									Toast.makeText(this, getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException npex) {
							//Squash it
						}
					}
				}
			}
		}
	}

	/**
	 * Maps an exported file to a MediaStore content URI: it reuses an existing row matched by DATA
	 * path, or inserts a new row if the file exists. Returns null when there is neither a row nor
	 * a file.
	 */
	private Uri getExportedImageContentUri(Uri imageFileUri) {
		// The query compares the DATA column with the exported file's absolute path, so a row
		// already created by the scanner broadcast is reused instead of being inserted again.
		String filePath = imageFileUri.getPath();
		File imageFile = new File(filePath);
		String absolutePath = imageFile.getAbsolutePath();
		String[] projection = {MediaStore.Images.Media._ID};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { absolutePath }, null);

		Uri result = null;
		// Only the first matching row is used, and its _ID is appended to the images URI; for
		// example, id 42 gives .../images/media/42.
		if (cursor != null && cursor.moveToFirst()) {
			int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
		} else {
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, absolutePath);
				// insert can return null, in which case the method returns null as well.
				result = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		// The cursor is closed on both the found and the insert branch.
		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	/**
	 * Stores the request code so the rationale dialog's listener can use it. If the permission is
	 * already held, it goes straight to setImageAsWallpaper for the current page; otherwise
	 * onRequestPermissionsResult resumes the flow after a grant.
	 */
	private void requestStoragePermissionAndSet(){
		storagePermissionRequest = IMAGE_WRITE_EXPORT_RC;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			//Permission not granted
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener onPositiveClick = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same listener is attached to both dialog buttons, but only
						// BUTTON_POSITIVE triggers the request, so Cancel just closes the dialog.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								String [] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
								ActivityCompat.requestPermissions(Gallery130109_Content.this, perms, storagePermissionRequest);
								break;
						}
					}
				};
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				builder.setMessage(message).setPositiveButton(android.R.string.ok, onPositiveClick).setNegativeButton(android.R.string.cancel, onPositiveClick).create().show();
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},
						IMAGE_WRITE_EXPORT_RC);
			}
		} else {
			//Permission already granted
			setImageAsWallpaper(pager.getCurrentItem());
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag both the current page and the next one can be visible, so both receive the
		// caption state; force is false here, whereas the captions menu forces the current page.
		applyFragmentState(position, captionsShown, false);
		applyFragmentState(position + 1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int position) {
		applyFragmentState(position, captionsShown, false);
	}

	/************************************************************************************************
	 * Content specific fields
	 ***********************************************************************************************/
	private static final int IMAGE_WRITE_EXPORT_RC = 2;
	
	/**
	 * Static, so one helper instance is shared by every instance of this activity.
	 */
	private static MivorioActivity.ContentHelper helper = new MivorioActivity.ContentHelper();


	/**
	 * Assigned in onCreate, and the menu, paging and permission handlers use them without null
	 * checks.
	 */
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int selectedIndex = -1;
	private boolean restorePosition = true;
	/**
	 * Read once when the activity object is constructed, so a change later in its life has no
	 * effect here.
	 */
	private boolean wallpaperEnabled = !ShareIntents.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set only on the direct setStream paths; the chooser path leaves it false, so no success
	 * toast follows a wallpaper set through another app.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsEnabled; onCreate and onRestoreInstanceState replace it with the saved
	 * "CaptionState" value, which defaults to true.
	 */
	private boolean captionsShown = captionsEnabled;
	private ImageLoader imageLoader = null;

	private int storagePermissionRequest;

	/**
	 * Any ACTION_WALLPAPER_CHANGED that arrives while a set is pending shows one toast and clears
	 * the flag, so later wallpaper changes made elsewhere stay silent.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean shouldShowAds() {
		return helper.isAdEnabled(this, "none");
	}
	
	@Override
	protected boolean isTransitionEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery130109_activity_title);
	}
	
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected int getThemeResource() {
		int baseTheme = super.getThemeResource();

		// Maps the two unpinned detail styles to their pinned counterparts; any other base theme
		// is returned unchanged.
		switch (baseTheme){
			case R.style.DetailOverrides_UnpinnedNoImage:
				return R.style.DetailOverrides_PinnedNoImage;
			case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
				return  R.style.DetailOverrides_PinnedWithBackgroundImage;
		}

		return baseTheme;
	}

	@Override
	public void loadContentAd() {
		super.loadContentAd();
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adLayout, AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled;

		int index = pager.getCurrentItem();
		if (index != -1) {
			// Group ids match those added in onCreateContextMenu (1 for wallpaper, 3 for share);
			// group 2 is consumed without any action. These groups count as handled even when the
			// feature is disabled.
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						//Set wallpaper
						requestStoragePermissionAndSet();
					}
					handled = true;
					break;
				case 2:
					handled = true;
					break;
				case 3:
					// Share
					if (shareEnabled) {
						Intent intent = createShareIntent(index);
						if (intent != null) {
							startActivity(intent);
						}
					}
					handled = true;
					break;
				default:
					handled = super.onContextItemSelected(item);
					break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupNavigation();

		//Capture the caption state restoration logic from savedInstanceState
		captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

		// Init the image loader
		imageLoader = ImageLoader.create(this);

		// Register for wallpaper change broadcasts
		IntentFilter fltr = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver only reacts while
		// wallpaperPending is set.
		registerReceiver(wallpaperReceiver, fltr);
		
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = (PhotoViewPager) findViewById(R.id.pager);

		float pageMarginDp = 16;
		// 16 dp is converted with the display density; for example, a density of 2.0 gives a 32 px
		// gap between pages.
		int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageMarginDp, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMarginPx);
		pager.setAdapter(adapter);
		// The activity itself receives paging callbacks, which keep caption state in step on each
		// page that comes into view.
		pager.setOnPageChangeListener(this);
		
		// Scroll to the starting position passed in the intent, if any
		if(restorePosition){
			Bundle extras = getIntent().getExtras();
			int startIndex = -1;
			if (extras != null) {
				// The "index_position" extra comes from the launching intent; -1, or a missing
				// extra, leaves the pager on its first page.
				startIndex = extras.getInt("index_position", -1);
			}
			
			if (startIndex != -1) {
				pager.setCurrentItem(startIndex, false);
			}
		}
                
        // Load an ad into the content ad layout.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout, AdConfig.AdPlacement.CONTENT);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// The group id carries the action; onContextItemSelected switches on it and ignores
			// the item id of 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			// Share
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (shareEnabled) {
			// Add the share icon with an id of "share"
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
					R.string.options_menu_share);

			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		final int id = item.getItemId();

		switch (id) {
			// /////////////////////////////////////////////////////////////////////////////
			// Recognized menu items
			// /////////////////////////////////////////////////////////////////////////////
			case R.id.share:
				Intent intent = createShareIntent(pager.getCurrentItem());
				startActivity(intent);
				handled = true;
				break;

			case R.id.set_as_wallpaper:
				//Set wallpaper
				requestStoragePermissionAndSet();
				handled = true;
				break;

			case R.id.captions:
				int index = pager.getCurrentItem();
				// Flips the shared flag, forces the visible page, and then updates every other
				// cached fragment without forcing. Pages the pager has already destroyed pick up
				// the new flag later through getItem's captionsShown argument.
				captionsShown = !captionsShown;
				applyFragmentState(index, captionsShown, true);
				for (int i = 0; i < adapter.getCount(); i++) {
					Fragment cached = null;
					// References cleared by destroyItem, or collected by the garbage collector,
					// give null and are skipped.
					WeakReference<Fragment> reference = adapter.fragments.get(i);
					if (reference != null) {
						cached = reference.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
					if ((fragment != null) && (i != index)) {
						fragment.setCaptionsShown(captionsShown, false);
					}
				}
				handled = true;
				break;

			// /////////////////////////////////////////////////////////////////////////////
			// Unrecognized menu items (maybe our parent will handle it)
			// /////////////////////////////////////////////////////////////////////////////
			default:
				// Just let the activity handle it via its parent
				handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == IMAGE_WRITE_EXPORT_RC) {
			// Only the first result is checked because a single permission was requested; a denial
			// leaves the wallpaper unset with no message.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				// retry the image export.
				setImageAsWallpaper(pager.getCurrentItem());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		//Capture the caption state restoration logic from savedInstanceState
		if (savedInstanceState != null) {
			// Missing keys default to true, which is the same default used in onCreate.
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

		// Save the caption state
		if (outState != null) {
			// This key is read back in onCreate and in onRestoreInstanceState.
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

	/**
	 * FragmentStatePagerAdapter saves and destroys off-screen fragments. The map keeps only weak
	 * references by position, so the activity can reach live fragments without keeping them in
	 * memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {


		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> reference = fragments.get(position);
			if (reference != null) {
				reference.clear();
			}
		}

		@Override
		public int getCount() {
			// The page count is the length of the files array; getItem indexes the titles and
			// captions arrays with the same position, so they must be at least as long.
			return getResources().getStringArray(R.array.Gallery130109_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				String[] files = res.getStringArray(R.array.Gallery130109_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery130109_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery130109_photo_captions);
				if ((files != null) && (titles != null) && (captions != null)) {
					// Uses the same folder prefix as getPhotoPath and passes the current
					// captionsShown, so a newly created page starts in the current caption state.
					return PhotoViewerFragment.newInstance("Gallery130109/gallery_750880_623844_130109/" + files[position], titles[position], captions[position], captionsShown, imageLoader);
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) super.instantiateItem(container, position);
			if (fragment != null) {
				WeakReference<Fragment> reference = fragments.get(position);
				if (reference != null) {
					reference.clear();
				}
				// Any earlier reference for this position is cleared first, so the map holds one
				// reference per position, pointing to the latest fragment.
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}

			return fragment;
		}

	}
}
