/*
 * Runs once when the process starts, before any screen or service, and sets up the shared
 * singletons in order. First the request factory for WikiClient, then the image loader with an
 * unlimited disk cache, then the preferences, the two databases, the notification manager and the
 * download agent.
 */
package com.bradalor.wiki.app;

import android.app.Application;

import com.bradalor.wiki.api.RequestFactory;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.database.WikiDataCache;
import com.bradalor.wiki.manage.CTNNotificationManager;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.offline.WikiDownloadAgent;
import com.bradalor.wiki.offline.db.RequestUrlCacheDB;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.bradalor.wiki.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.androidannotations.annotations.EApplication;

/**
 * Sets up what the screens and the offline service take as given: the request factory, the
 * image loader, the preferences, the databases, the notifications and the download service.
 */
@EApplication
public class WikiApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// This factory uses the main-thread delivery, so responses to WikiClient calls arrive on
		// the UI thread.
		WikiClient.injectRequestFactory(new RequestFactory(this));
		// A flat disk cache in the image cache folder: offline images are written there under
		// the same file names, and "clear cache" deletes its files.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getDefaultCacheDir(this), null,
						ImageLoaderUtils.getDefaultFileNameGenerator()))
				.build());
		// The preferences are set up before the databases and services, so those later steps can
		// use them.
		SharedPreferencesManager.getInstance().init(this);
		WikiDataCache.createInstance(this);
		RequestUrlCacheDB.createInstance(this);
		CTNNotificationManager.getInstance().init(this);
		// Called last, so everything set up above already exists when the download agent starts.
		WikiDownloadAgent.getInstance().initDownload(this);
	}
}
