/*
 * Opens an article through a view link against the stub API and checks what the screen renders:
 * the title, the sectioned list and the text spans of a content row. It then checks that tapping a
 * mention, a location and an image each starts the expected screen. A second test checks a mention
 * whose name holds a dollar sign and a backslash.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.bradalor.wiki.model.Photo;
import com.bradalor.wiki.span.ClickableUrlSpan;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article opened from a link, from the stub API (article 301: a titled section, then an untitled one). */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    @BeforeClass
    public static void server() {
        // One stub server serves every test in the class.
        StubApi.start();
    }

    @Test
    public void articleLinkShowsSectionsMentionsAndOpensAttractionAndPhoto() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://travelwiki.example/articles/301"));
        // The link must resolve through the manifest to the generated activity, which is how it
        // opens from outside the app.
        assertEquals(ArticleActivity_.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        final ArticleActivity_ article = Robolectric.buildActivity(ArticleActivity_.class, link).setup().get();
        // The article loads asynchronously, and every later check needs mArticle to be set.
        StubApi.waitFor(() -> article.mArticle != null);
        assertEquals(301, article.articleId);
        assertEquals("浅草一日", article.mName.getText().toString());
        assertEquals(View.VISIBLE, article.mContent.getVisibility());
        assertEquals("1", article.mFooterCount.getText().toString());
        HeaderLayout.assertFirstRowBelowHeader(article);

        // header "雷门", then both items under it
        assertEquals(3, article.mAdapter.getCount());
        // Section headers share the adapter with the items, so positions and the count include
        // them.
        assertTrue(article.mAdapter.isSectionHeader(0));
        View header = article.mAdapter.getView(0, null, article.mListView);
        assertEquals("雷门", ((TextView) header.findViewById(R.id.article_detail_title)).getText().toString());

        View first = article.mAdapter.getView(1, null, article.mListView);
        Spanned desc = (Spanned) ((TextView) first.findViewById(R.id.article_content_desc)).getText();
        ClickableUrlSpan[] mention = desc.getSpans(0, desc.length(), ClickableUrlSpan.class);
        // The clickable span must cover exactly the mention, @ included, and no text around it.
        assertEquals("@旅行的猫", desc.subSequence(desc.getSpanStart(mention[0]), desc.getSpanEnd(mention[0])).toString());
        // The hashtag is styled: at least one StyleSpan lies at or after its start.
        assertTrue(desc.getSpans(desc.toString().indexOf("#浅草#"), desc.length(), StyleSpan.class).length > 0);
        mention[0].onClick(first);
        // Tapping the mention opens the user's page as a URL intent.
        assertEquals("http://travelwiki.example/users/9002", shadowOf(article).getNextStartedActivity().getDataString());

        // The location line opens the attraction detail, with the attraction id as a long extra.
        first.findViewById(R.id.article_content_location_text).performClick();
        Intent attraction = shadowOf(article).getNextStartedActivity();
        assertEquals(AttractionDetailActivity_.class.getName(), attraction.getComponent().getClassName());
        assertEquals(501, attraction.getLongExtra("attraction_id", 0));

        // The image opens the viewer with the section photo and the note id it belongs to.
        first.findViewById(R.id.article_content_image_layout).performClick();
        Intent viewer = shadowOf(article).getNextStartedActivity();
        assertEquals(SingleImageActivity_.class.getName(), viewer.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<Photo> photos = (ArrayList<Photo>) viewer.getExtras().get("photos");
        assertTrue(photos.get(0).getImageUrl().endsWith("/img/a301s1.jpg"));
        assertEquals(8101, photos.get(0).getNoteId());
    }

    @Test
    public void mentionOfANameWithDollarAndBackslashShowsTheName() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://travelwiki.example/articles/304"));
        final ArticleActivity_ article = Robolectric.buildActivity(ArticleActivity_.class, link).setup().get();
        StubApi.waitFor(() -> article.mArticle != null);
        // The mention sits in the last row, so the test reads the row at count minus one.
        View row = article.mAdapter.getView(article.mAdapter.getCount() - 1, null, article.mListView);
        Spanned desc = (Spanned) ((TextView) row.findViewById(R.id.article_content_desc)).getText();
        ClickableUrlSpan[] mention = desc.getSpans(0, desc.length(), ClickableUrlSpan.class);
        // Dollar and backslash are special in Java regex replacement text, and the span must still
        // show them unchanged.
        assertEquals("@$小面\\馆", desc.subSequence(desc.getSpanStart(mention[0]), desc.getSpanEnd(mention[0])).toString());
    }
}
