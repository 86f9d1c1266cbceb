/*
 * Shows one zoomable photo inside a full-screen viewer and closes the activity on any tap. init
 * loads the photo, shows a progress or network-error view, and reveals the "more" button once a
 * bitmap arrives. That button opens a context menu that saves the photo to the device album or
 * opens the photo's trip. Saving runs on a background thread and reports back through the
 * UI-thread toast. menuVisible makes sure only the page currently shown acts on a menu choice.
 */
package com.bradalor.wiki.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalor.wiki.R;
import com.bradalor.wiki.WebActivity_;
import com.bradalor.wiki.model.Photo;
import com.bradalor.wiki.utils.AlbumManager;
import com.bradalor.wiki.utils.BitmapUtils;
import com.bradalor.wiki.utils.FileUtils;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.PackageUtils;
import com.bradalor.wiki.view.ProgressablePhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoViewAttacher;

@EFragment(R.layout.fragment_single_image)
public class SingleImageFragment extends Fragment{
	
	@ViewById(R.id.single_image)
	ProgressablePhotoView photoView;
	
	@FragmentArg("photo")
	Photo photo;
	
	@ViewById(R.id.single_desc)
	TextView descView;
	
	@ViewById(R.id.morebutton)
	View download;
	
	@ViewById(R.id.single_net_error)
	View netError;
	
	@FragmentArg("only_download")
	boolean onlyDownload = false;

	@AfterViews
	void init(){
		photoView.getImageView().setMaximumScale(10);
		// The "more" button stays hidden until a bitmap has loaded, so the menu cannot be used
		// before there is an image to save.
		download.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(photo.getDescription())){
			descView.setText(photo.getDescription());
			descView.setVisibility(View.VISIBLE);
		}else{
			descView.setVisibility(View.GONE);
		}
		photoView.getImageView().setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				getActivity().finish();
			}
		});
		photoView.getImageView().setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
			}
		});
		// The display request uses the photo URL with "-o" appended and RGB_565 bitmaps. The
		// listener toggles the progress bar, the error view and the "more" button.
		ImageLoaderUtils.displayPic(photo.getImageUrl() + "-o", photoView, false, true, true, Bitmap.Config.RGB_565, null, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				photoView.getProgressBar().setVisibility(View.VISIBLE);
				netError.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				netError.setVisibility(View.VISIBLE);
				photoView.getProgressBar().setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A completed load with a null bitmap is treated the same as a failed load.
				if(loadedImage != null){
					download.setVisibility(View.VISIBLE);
					netError.setVisibility(View.GONE);
				}else{
					netError.setVisibility(View.VISIBLE);
					photoView.getProgressBar().setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		// Registering the button is what lets onDownloadClicked open the menu for it.
		registerForContextMenu(download);
	}
	
	boolean menuVisible = true;

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		this.menuVisible = menuVisible;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The trip entry appears only for photos with a positive trip id; saving is always
		// offered.
		if(photo.getTripId() > 0)menu.add(Menu.NONE, R.id.view_photo_trip, Menu.NONE, R.string.viewtrip);
		menu.add(Menu.NONE, R.id.save_image_to_local, Menu.NONE, R.string.saveimage);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Fragment context-menu callbacks go to each fragment until one returns true. Only the
		// fragment visible to the user handles the item: the pager adapter marks it through
		// setMenuVisibility (this support library's FragmentStatePagerAdapter sets no user visible hint).
		if(menuVisible){
			setWallpaperOrDownload(item);
			return true;
		}else{
			return false;
		}
	}
	
	@Background
	void setWallpaperOrDownload(MenuItem item){
		switch (item.getItemId()) {
		case R.id.save_image_to_local:
			// Looks up the plain photo URL in the loader's disk cache, not the "-o" URL that was
			// displayed.
			File file = DiskCacheUtils.findInCache(photo.getImageUrl(), ImageLoader.getInstance().getDiskCache());
			if(file == null){
				// When that URL is not cached, the bitmap currently on screen is written into the
				// cache directory under the loader's generated name, so the album copy keeps the
				// same file name.
				file = new File(StorageUtils.getCacheDirectory(getActivity()), ImageLoaderUtils.getDefaultFileNameGenerator().generate(photo.getImageUrl()));
				Drawable d = photoView.getImageView().getDrawable();
				if(d instanceof BitmapDrawable){
					BitmapUtils.saveBitmap(((BitmapDrawable)d).getBitmap(), file, false);
				}
			}
			try {
				if(file != null){
					// Copies only when the album has no file with that name, so saving the same
					// photo twice adds one file but still shows the success toast.
					if(!AlbumManager.getInstance(getActivity().getApplicationContext()).imageFileExist(file.getName())){
						File dest = AlbumManager.getInstance(getActivity().getApplicationContext()).createImageFile(file.getName());
						FileUtils.copy(file.getAbsolutePath(), dest.getAbsolutePath());
						AlbumManager.getInstance(getActivity().getApplicationContext()).galleryAddPic(dest);
					}
				}
			} catch (IOException e) {
				// Not saved: no success toast nor download event.
				break;
			}
			toast(R.string.save_image_success);
			MobclickAgent.onEvent(getActivity(), "wallpaper_download");
			break;
		case R.id.view_photo_trip:
			openTrip();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the trip-opening action with the trip id, a from_server flag and an empty name, but
	 * only when that package is installed. If startActivity throws, or the package is absent, it
	 * opens the trip's web page built from the trip and note ids instead.
	 */
	void openTrip(){
		if(PackageUtils.isPackageAvailable(getActivity(), "com.bradalor.android")){
			try{
				Intent intent = new Intent();
				intent.setAction("com.bradalor.android.OPEN_TRIP");
				intent.putExtra("trip_id", photo.getTripId());
				intent.putExtra("from_server", true);
				intent.putExtra("trip_name", "");
				startActivity(intent);
			}catch(Exception e){
				WebActivity_.intent(getActivity()).url(String.format("http://travelnotes.example/trips/%d#nt/%d", photo.getTripId(), photo.getNoteId())).start();
			}
		}else{
			WebActivity_.intent(getActivity()).url(String.format("http://travelnotes.example/trips/%d#nt/%d", photo.getTripId(), photo.getNoteId())).start();
		}
	}
	
	@UiThread
	void toast(int msg){
		Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	@Click(R.id.single_image)
	void onPageClicked(){
		getActivity().finish();
	}
	
	@Click(R.id.morebutton)
	void onDownloadClicked(){
		// Opens the menu built by onCreateContextMenu for the button registered in init.
		getActivity().openContextMenu(download);
	}
	
}
