/*
 * Shows a grid of photo thumbnails read from the app's assets, and lets the user open a photo, set
 * it as wallpaper or share it from a long-press menu. onCreate sizes square cells from the display
 * and attaches a PhotoAdapter, whose ThumbnailHolder sends taps to onPhotoClick and builds the
 * context menu with the adapter position as the menu item id. onContextItemSelected dispatches on
 * the menu group: the wallpaper group saves pendingPosition and checks the storage permission
 * before setAsWallpaper runs, either at once or from onRequestPermissionsResult. setAsWallpaper
 * copies the asset to external storage through prepareImageUri and offers a "set as" chooser,
 * falling back to WallpaperManager. The wallpaperSetPending flag it raises is cleared by
 * WallpaperReceiver when the wallpaper-changed broadcast arrives.
 */
package com.mivorio.dev623844.app750880;

import android.Manifest;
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

public class Gallery130109 extends MivorioActivity implements ItemClickListener {
	
	
	// START_PLAYMODE_IGNORE
	private static boolean shareEnabled = true;
	/**
	 * Read once when the class loads; it gates both the wallpaper menu entry and the body of
	 * setAsWallpaper.
	 */
	private static boolean wallpaperEnabled = !ShareIntents.isWallpaperDisabled();
	// END_PLAYMODE_IGNORE
				
	private static MivorioActivity.ContentHelper contentHelper = new MivorioActivity.ContentHelper();

	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	/**
	 * -1 marks "not fetched yet"; onCreate fills it from MenuHandler only in that case.
	 */
	int accentColor = -1;
	private int lastIndex = -1;

	/**
	 * Set to 2 just before the permission request, so onRequestPermissionsResult can match it in
	 * its case 2.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo picked for wallpaper, kept here because the permission result
	 * arrives later in a separate callback.
	 */
	private int pendingPosition;
	
	// START_PLAYMODE_IGNORE
	private boolean wallpaperSetPending = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it is live for the whole life of
	 * the activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	// END_PLAYMODE_IGNORE
	
	private int itemWidth = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a GridLayoutManager in onCreate; 0 or any other value gives a vertical list.
	 */
	private int layoutType = 1;
	
	// START_PLAYMODE_IGNORE
	
	/** Adapter supplying the gallery thumbnails; forwards clicks to the listener */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
		
        private final LayoutInflater inflater;
        /**
         * Side length in pixels of each square thumbnail, passed on to every ThumbnailHolder.
         */
        private int itemSize;    
        private ImageLoader imageLoader = null;
        private ItemClickListener listener;
        
        /**
         * File names from the thumbnail index array, one per cell; getItemCount is its length. The
         * activity uses the same position to index R.array.Gallery130109_photo_files in
         * getPhotoPath, so the two arrays are read in parallel.
         */
        String[] photoFiles;
        int indexArrayId = R.array.Gallery130109_photo_index_files;

        Resources resources;

		public PhotoAdapter(Context context, int itemSize, ItemClickListener listener) {
	        inflater = LayoutInflater.from(context);	        
            imageLoader = ImageLoader.create(context);
        	resources = context.getResources();
        	photoFiles = resources.getStringArray(indexArrayId);	    
            this.itemSize = itemSize;
            this.listener = listener;
	    }
		
        @Override public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        	// Builds the asset path for this cell and asks imageLoader for it, handing the view
        	// and path to an ImageLoadListener. The path stays in the view's tag only when load
        	// returns null, that is, when no drawable was ready at once.
        	final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
        	if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String thumbnailPath = "Gallery130109/gallery_750880_623844_130109/" + photoFiles[position];
                ImageLoadListener listener = new ImageLoadListener(thumbnailHolder.thumbnail, thumbnailPath);
                
                thumbnailHolder.thumbnail.setTag(thumbnailPath);
                BitmapDrawable image = imageLoader.load(thumbnailPath, listener);
                if (image != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(image);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }
        
        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row itself.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View rowItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);            
           
            // set the view's size, margins, paddings and layout parameters
            return new ThumbnailHolder(rowItem, itemSize, listener);
        }
		

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailHolder(View v, int itemSize, ItemClickListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);            
                // The long-press menu listener is registered only when at least one menu entry can
                // be offered.
                if (wallpaperEnabled || shareEnabled) {
                	v.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces each thumbnail to an itemSize by itemSize square.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an item is
					// being removed; the value is passed on unchanged.
					final int position = getAdapterPosition();					
					listener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The menu item id carries the adapter position and the group id picks the action
				// (1 wallpaper, 3 share); onContextItemSelected reads both back. A position of -1
				// is handed to the superclass there.
				final int position = getAdapterPosition();
				
                // Set the menu title
                menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}            
        }
    }
	
	// END_PLAYMODE_IGNORE

	
	private Uri prepareImageUri(int position, boolean setResult) {

        final String photoPath = getPhotoPath(position);
        
		
		Uri fileUri = null;
		File outputFile = null;
		String directory;
				
        if (photoPath != "") {
        	Uri photoUri = Uri.parse(photoPath);
        	if (photoUri != null) {
    	        String fileName = photoUri.getLastPathSegment();
    	        // The extension keeps its leading dot, for example ".png" from "x.png".
    	        String extension = fileName.substring(fileName.lastIndexOf("."));
    	        String filePrefix = fileName;
    	        if (setResult) {
	    	        if (fileName == null || "".equals(fileName)) {
	    	        	filePrefix = "wallpaper";
	    	        	extension = ".jpg";	        	
	    	        } else {
	    	        	extension = fileName.substring(fileName.lastIndexOf("."));
	    	        	filePrefix = "wallpaper";
	    	        }
    	        } else if (fileName == null || "".equals(fileName)) {
    	        	filePrefix = "image";
    	        	extension = ".jpg";
    	        }
    	        
    	        // Save as a file in external storage
    			File imageDir;
    			// From Froyo on, the public Pictures directory comes from the platform; older
    			// builds compose the same path by hand.
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
    				imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
    						File.separator + "Werewolf Wallpaper");
    			} else {
    				imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
    						+ File.separator + "Werewolf Wallpaper");
    			}
    			
    			// Creates the folder and any missing parents on first use.
    			if (!imageDir.exists()) {
    				imageDir.mkdirs();
    			}
    			
    			directory= imageDir.getAbsolutePath();
    			if (directory != null) {
    				fileName = uniqueFileUrl(directory, filePrefix, extension);
    			} else {
    				fileName = null;
    			}
    			if (fileName != null) {
    				fileUri = Uri.parse(fileName);
    				if (fileUri != null) {
    					outputFile  = new File(fileUri.getPath());
    				}
    			}
    			// Copy the asset file to the output file
    			if (outputFile != null) {
    				try {
    					
    					// openFd works only for assets stored uncompressed in the package;
    					// otherwise it throws an IOException, which ends in the catch below and a
    					// null result.
    					AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);        					
						copyAsset(afd, outputFile);
						// Asks the media scanner to index the new file; setAsWallpaper still
						// inserts its own MediaStore row if its query finds none.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
						
					} catch (IOException e) {
						e.printStackTrace();
						// A null URI tells setAsWallpaper to show the failure toast.
						fileUri = null;
					}
    			}    			
        	} 
        } 
        // Null when no output path could be built or the copy failed.
        return fileUri;		
	}	
	
	private static String uniqueFileUrl(String directory, String baseFileName, String extension) {
		
		String fileName = baseFileName + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = baseFileName + i + extension;

            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName; 
	}
	
	/**
	 * Streams the asset into target in 8 KB chunks, logs and rethrows any IOException, and closes
	 * both streams in the finally block.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File target) throws IOException {
		
		byte[] buffer = new byte[8192];

		InputStream is = null;
		OutputStream os = null;

		try {
			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(target));
			while (true) {
				int nbr = is.read(buffer);
				// read returns -1 only at end of stream; each pass writes exactly the nbr bytes
				// just read.
				if (nbr == -1) {
					break;
				}
				os.write(buffer, 0, nbr);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					// Closing the buffered output flushes any bytes still held in its buffer to
					// the file.
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}				
		}						
    
	}
	
    /**
     * Maps an adapter position to an asset path under the gallery folder, or "" when the array
     * entry is empty; callers treat "" as "no photo". position must lie within
     * R.array.Gallery130109_photo_files.
     */
    private String getPhotoPath(int position) {
		String photoPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery130109_photo_files);
    	if (!"".equals(photoFiles[position])) {
    		photoPath = "Gallery130109/gallery_750880_623844_130109/" + photoFiles[position];
    	}    
    	return photoPath;
	}    
	
	// START_PLAYMODE_IGNORE
    
    private void setAsWallpaper(int position) {
    	if (wallpaperEnabled) {
    		// From Gingerbread on, or when WallpaperHelper reports a usable chooser, the photo
    		// goes to a "set as" chooser; otherwise the else branch sets it directly through
    		// WallpaperManager.
    		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.canUseChooser()) && wallpaperEnabled) {
                
	            String photoPath = getPhotoPath(position);
	        	if (photoPath == "") {
	        		return;
	        	}
	            
	        	// The chooser target receives a MediaStore URI for this external copy, not the
	        	// asset itself.
	        	Uri internalImageUri = prepareImageUri(position, wallpaperEnabled);
	        	if (internalImageUri == null) {
	        		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	        		return;
	        	}
	    
	        	File imageFile = new File(internalImageUri.getPath());
	    		String imagePath = imageFile.getAbsolutePath();
	    		
	    		// Looks for an existing MediaStore row whose _data column equals the copy's path;
	    		// if none is found but the file exists, a new row is inserted to obtain a content
	    		// URI.
	    		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{imagePath}, null);
	    		Uri uri = null;
	    		if (c != null && c.moveToFirst()) {
	    		    int imageId = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
	    		    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
	    		} else if (imageFile.exists()) {
	    			ContentValues values = new ContentValues();
	    			values.put(MediaStore.Images.Media.DATA, imagePath);
	    		    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    		}
	    		// The cursor is closed on both the found and the not-found paths.
	    		if (c != null) {
	    			c.close();
	    		}
	    		
	    		if (uri != null) {
		    		// ACTION_ATTACH_DATA with an image type lets the user pick an app that sets
		    		// the image; the flags grant that app access to the URI.
		    		final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		    		intent.setDataAndType(uri, "image/*");
		    		intent.putExtra("mimeType", "image/*");
		            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		    		final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		    		// NEW_TASK lets the chosen app start in its own task.
		    		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		
		    		try {
		    			startActivity(chooserIntent); 
		    		} catch (ActivityNotFoundException e) { 
			    		// Without any activity for the chooser, an alternative picker is tried
			    		// first, and only then a direct WallpaperManager call on the asset stream.
			    		if (WallpaperHelper.hasAlternativePicker()) {
			    			WallpaperHelper.openAlternativePicker(this);
			    		} else {
					    	try {
					    		if (photoPath == "") {
	    		            		return;
	    		            	}
	        		            // Raised before setStream so the wallpaper-changed broadcast it
	        		            // triggers makes WallpaperReceiver show the success toast.
	        		            wallpaperSetPending = true;
	        		            
					    		InputStream is = getResources().getAssets().open(photoPath);
					    		WallpaperManager wpm = WallpaperManager.getInstance(this);
				            	try {
				            		wpm.setStream(is);
				            	} finally {
				            		// The asset stream is closed whether or not setStream throws.
				            		is.close();
				            	}
				            							            	
				            	
				            	
					         } catch (IOException ex) {
					        	 // Lowered again on failure so a later wallpaper change made
					        	 // elsewhere shows no success toast.
					        	 wallpaperSetPending = false;
					             Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					         } catch (NullPointerException ex) {
					         }
			    		}
		    		}	    		
	    		}	        
    		} else {		    		
    			// Direct path: no chooser, the asset stream goes straight to WallpaperManager,
    			// with the same pending flag and failure toast as the fallback above.
    			String photoPath = getPhotoPath(position);
    			if (photoPath == "") {
            		return;
            	}    			
	            try {
	            	wallpaperSetPending = true;
		            
		    		InputStream is = getResources().getAssets().open(photoPath);
		    		WallpaperManager wpm = WallpaperManager.getInstance(this);
	            	try {
	            		wpm.setStream(is);
	            	} finally {
	            		is.close();
	            	}
	            							            	
	            	
	            	
	         } catch (IOException ex) {
	        	 wallpaperSetPending = false;
	             Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	         }
    		}
    	}
    }
    
	// END_PLAYMODE_IGNORE	

	@Override
	public final void onPhotoClick(int position) {
		// Resolves the detail activity by class name at runtime; if the class cannot be found, the
		// tap does nothing.
		try {
		    // START_PLAYMODE_IGNORE
			Class contentClass = Class.forName("com.mivorio.dev623844.app750880.Gallery130109_Content");		
			Intent intent = new Intent(this, contentClass);
			// CLEAR_TOP closes any activities above an existing instance of the target in the
			// task, so repeated taps do not stack detail screens.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // "index_position" tells the detail activity which photo was tapped.
		    intent.putExtra("index_position", position);
		    ActivityStarter.start(this, intent);
			// END_PLAYMODE_IGNORE
		} catch (ClassNotFoundException e) {
				
		}
	}
	
	@Override
    protected final boolean isRootActivity() {
		// Reports this activity as not the app's root screen to MivorioActivity.
		return false;
	}
	
	@Override
	public final String[] getActivityClasses() {
		// Supplies the shared class list from R.array.activity_000_classes to the base class.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery130109_activity_title);
	}
	
	@Override
	protected final boolean shouldShowAds() {
		// START_PLAYMODE_IGNORE
		return contentHelper.isAdEnabled(this, "none");
		// END_PLAYMODE_IGNORE
	}
	
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}	
	
	@Override
	public final void loadContentAd() {
		super.loadContentAd();
		// After the base class work, places a content-placement ad in contentAdLayout.
		AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}
	
	@Override
	public void onBackPressed() {
	    // START_PLAYMODE_IGNORE
	    super.onBackPressed();
	    // END_PLAYMODE_IGNORE
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // START_PLAYMODE_IGNORE
	    final int position = item.getItemId();
		// Items without a position (id -1) are left to the superclass.
		if (position == -1) {
			return super.onContextItemSelected(item);
		}
		boolean handled = true;
        switch (item.getGroupId()) {
        case 1:
            if (wallpaperEnabled) {
                // The code and position are saved before any branch, because both permission paths
                // finish in onRequestPermissionsResult.
                permissionRequestCode = 2;
                this.pendingPosition = position;

                // If the write permission is missing, shows a rationale dialog whose OK button
                // requests it when the platform asks for one, or requests it at once otherwise; if
                // it is already granted, sets the wallpaper right away.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation to the user *asynchronously* -- don't block this thread waiting for the user's response! After the user sees the explanation, try again to request the permission.
                        String promptText = getString(R.string.file_save_permission_request);
                        android.content.DialogInterface.OnClickListener listener = 
                        		new DialogInterface.OnClickListener() {

							@Override
			                   public void onClick(DialogInterface dialog, int which) {
			                       // Only the positive button requests the permission; cancel
			                       // closes the dialog and leaves pendingPosition unused.
			                       switch (which) {
			                           case DialogInterface.BUTTON_POSITIVE:
			                               ActivityCompat.requestPermissions(Gallery130109.this,
			                                       new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
			                                       permissionRequestCode);
			                               break;
			
			                           case DialogInterface.BUTTON_NEGATIVE:
			                               // No button clicked
			                               break;
			                       }
			                   }
			               };
			
			               new android.support.v7.app.AlertDialog.Builder(this)
			                   .setMessage(promptText)
			                   .setPositiveButton(android.R.string.ok, listener)
			                   .setNegativeButton(android.R.string.cancel, listener)
			                   .create().show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }

                } else {
                    // Permission has already been granted
                    setAsWallpaper(pendingPosition);
                }
            }
            break;
        // Group 2 is consumed without any action, so the method still returns true.
        case 2:

            break;
        case 3:
            if (shareEnabled) {
                Intent shareIntent = null;
                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);

                    // The type is always image/jpeg, whatever the file's extension.
                    shareIntent.setType("image/jpeg");
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // The stream URI is a content URI under the provider authority followed by
                        // the asset path; an empty path yields no chooser at all.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" +
                                "com.mivorio.dev623844.app750880.provider.FileAssetProvider/" +
                                photoPath));
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }

                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
            }
            break;
        default:
            // Groups other than 1, 2 and 3 go to the superclass.
            return super.onContextItemSelected(item);
        }
        return handled;
		// END_PLAYMODE_IGNORE
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    // START_PLAYMODE_IGNORE
	    super.onCreate(savedInstanceState);
	    // Listens for wallpaper changes for the whole life of the activity; onDestroy removes this
	    // registration.
	    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperReceiver, filter);
	       
	    if (this.accentColor == -1) {
	    	this.accentColor = MenuHandler.getAccentColor(this);
	    }
	    
	    setupNavigation();
	    
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {        
               	
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    		
            // Cells start at a third of the shorter screen side, the column count is rounded up,
            // and the width is then spread evenly. On 1920×1080: itemWidth = min(640, 360) = 360,
            // spanCount = 1920 / 360 = 5, and since 5 < 5.33 it becomes 6, giving itemWidth = 1920
            // / 6 = 320. On 1080×1920 the result stays 3 columns of 360.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemWidth;
            if (spanCount < (double) display.getWidth() / itemWidth) {
        		spanCount += 1;
            }
            itemWidth = display.getWidth() / spanCount;
			 
			
            // Tells RecyclerView that adapter changes do not change its own size, so it skips a
            // relayout on updates.
            recyclerView.setHasFixedSize(true);
                        
            switch(layoutType) {
            
            	case 0:
            		layoutManager = new LinearLayoutManager(this);
            		break;
            	case 1:
            		layoutManager = new GridLayoutManager(this, spanCount);
            		break;
            	default:
            		layoutManager = new LinearLayoutManager(this);
            		break;
            }
            
            recyclerView.setLayoutManager(layoutManager);
                                                
            adapter = new PhotoAdapter(this, itemWidth, this);
            if (layoutType == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
                                                
        }
   
        
        // Loads the content ad into the same contentAdLayout that loadContentAd uses.
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	    // END_PLAYMODE_IGNORE   
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
	    // START_PLAYMODE_IGNORE
	    super.onDestroy();
	    // Pairs with the registration in onCreate.
	    this.unregisterReceiver(wallpaperReceiver);
	    // END_PLAYMODE_IGNORE
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
	    // START_PLAYMODE_IGNORE
	    super.onPause();
	    // END_PLAYMODE_IGNORE
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
	    // START_PLAYMODE_IGNORE
		switch (requestCode) {
	        // Matches the code stored in permissionRequestCode; a cancelled request gives empty
	        // arrays, which the length check turns into "not granted".
	        case 2: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                // Retries the photo saved in onContextItemSelected before the request was
	                // made.
	                setAsWallpaper(pendingPosition);
	            } 
	            break;
	        }
	
	        default: {
	            // Other request codes go to the superclass.
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        }
	    // END_PLAYMODE_IGNORE        
		}
	}
	
	@Override
	protected void onResume() {
	    // START_PLAYMODE_IGNORE
	    super.onResume();
	    // END_PLAYMODE_IGNORE
	}
	
	@Override
	protected void onStart() {
	    // START_PLAYMODE_IGNORE
	    super.onStart();
	    // END_PLAYMODE_IGNORE
	}
	
	@Override
	protected void onStop() {
	    // START_PLAYMODE_IGNORE
	    super.onStop();
	    // END_PLAYMODE_IGNORE
	}
	
	// START_PLAYMODE_IGNORE
	private final class WallpaperReceiver extends BroadcastReceiver {
		private WallpaperReceiver() {}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Toasts only while this activity has a wallpaper set in progress, so changes made
			// elsewhere stay silent; clearing the flag gives one toast per set.
			if (Gallery130109.this.wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery130109.this.wallpaperSetPending = false;
			}
		}
	}
	// END_PLAYMODE_IGNORE
}
