/*
 * Robolectric creates the manifest's Application before the test runs, so this test only checks
 * what its startup left behind: the shared instance, WikiClient's factory and cache, an
 * initialised ImageLoader, and three singleton stores whose calls fail if they were never created.
 */
package com.bradalor.wiki.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.database.WikiDataCache;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.offline.db.RequestUrlCacheDB;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application sets up what the screens take as given. */
@RunWith(RobolectricTestRunner.class)
public class WikiApplicationTest {

	@Test
	public void startSetsUpTheFactoryAndTheStores() {
		// The generated accessor must return the very Application that Robolectric created.
		assertSame(RuntimeEnvironment.getApplication(), WikiApplication_.getInstance());
		assertNotNull(WikiClient.getRequestFactory());
		assertNotNull(WikiClient.getCache());
		assertTrue(ImageLoader.getInstance().isInited());
		// each of these throws if its store was not set up
		SharedPreferencesManager.getInstance().getSharedDestinationIdsSB();
		WikiDataCache.getInstance().getAllAccountData(1L);
		// The query only has to return a list, which may be empty.
		assertNotNull(RequestUrlCacheDB.getInstance().queryAllDownloadObject());
	}
}
