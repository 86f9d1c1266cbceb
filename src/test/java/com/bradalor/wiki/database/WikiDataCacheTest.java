/*
 * Exercises the translation history in WikiDataCache on Robolectric's database. It inserts two
 * rows with different update times and checks they come back newest first with both texts intact.
 * It then deletes one row by its model and clears the rest.
 */
package com.bradalor.wiki.database;

import static org.junit.Assert.assertEquals;

import com.bradalor.wiki.voice.TranslationModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WikiDataCacheTest {

    @Test
    public void translationHistoryIsKeptNewestFirstAndCanBeDeletedAndCleared() {
        // createInstance has to run before getInstance in this test's context.
        WikiDataCache.createInstance(RuntimeEnvironment.getApplication());
        WikiDataCache cache = WikiDataCache.getInstance();
        // Clearing first makes the later counts exact whatever rows were already stored.
        cache.clearAllTranslationData();
        TranslationModel first = new TranslationModel("hello", "你好");
        first.setUpdate_time(1000L);
        TranslationModel second = new TranslationModel("thanks", "谢谢");
        // Update time 2000 is newer than 1000, so this row is expected first in the listing.
        second.setUpdate_time(2000L);
        cache.insertTranslationData(first);
        cache.insertTranslationData(second);

        List<TranslationModel> all = cache.getAllTranslationData();
        assertEquals(2, all.size());
        assertEquals("thanks", all.get(0).getSrcData());
        assertEquals("你好", all.get(1).getDstData());

        // Deletes by passing the model that was inserted, leaving only the older row.
        cache.deleteTranslationData(second);
        all = cache.getAllTranslationData();
        assertEquals(1, all.size());
        assertEquals("hello", all.get(0).getSrcData());

        cache.clearAllTranslationData();
        assertEquals(0, cache.getAllTranslationData().size());
    }
}
