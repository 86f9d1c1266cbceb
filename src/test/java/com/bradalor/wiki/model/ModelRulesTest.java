/*
 * Checks model rules through GsonHelper parsing. Destinations from two separate responses must
 * compare by id, a POI type string written by the code must parse back to the same enum value, and
 * distance rounding must not depend on the locale's decimal separator.
 */
package com.bradalor.wiki.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class ModelRulesTest {

    private static DestinationCategory category(String json) {
        return GsonHelper.jsonToType(json, DestinationCategory.class);
    }

    @Test
    public void newDestinationsAreFoundByIdAcrossResponses() {
        DestinationCategory shown = category("{\"category\":\"1\",\"destinations\":["
                + "{\"id\":1,\"name_zh_cn\":\"日本\",\"name_en\":\"Japan\"},"
                + "{\"id\":2,\"name_zh_cn\":\"泰国\",\"name_en\":\"Thailand\"}]}");
        DestinationCategory fresh = category("{\"category\":\"1\",\"destinations\":["
                + "{\"id\":2,\"name_zh_cn\":\"泰国\",\"name_en\":\"Thailand\"},"
                + "{\"id\":3,\"name_zh_cn\":\"韩国\",\"name_en\":\"Korea\"},"
                + "{\"id\":1,\"name_zh_cn\":\"日本\",\"name_en\":\"Japan\"}]}");

        // as MainActivity: everything in the fresh response minus what is shown
        List<Destination> ds = new ArrayList<Destination>(fresh.getDestinations());
        // removeAll uses Destination equality. The fresh list holds ids 2 and 1 again in another
        // order plus id 3. Only id 3 is left, which shows that separately parsed objects with the
        // same id count as equal.
        ds.removeAll(shown.getDestinations());

        assertEquals(1, ds.size());
        assertEquals(3, ds.get(0).getId());
    }

    @Test
    public void activityTypeWrittenByTheCodeReadsBackAsActivity() {
        // A round trip: the string the code writes for Activity is fed back through JSON and must
        // read as Activity. The AttractionNear enum is checked the same way without JSON.
        String written = DestinationPOIItem.DestinationPOIType.getUrlTypeString(
                DestinationPOIItem.DestinationPOIType.Activity);
        DestinationPOIItem item = GsonHelper.jsonToType(
                "{\"id\":5,\"name\":\"潜水\",\"type\":\"" + written + "\"}", DestinationPOIItem.class);
        assertEquals(DestinationPOIItem.DestinationPOIType.Activity, item.getType());

        assertEquals(AttractionNear.DestinationPOIType.Activity,
                AttractionNear.DestinationPOIType.getEnumFromString(
                        AttractionNear.DestinationPOIType.getUrlTypeString(
                                AttractionNear.DestinationPOIType.Activity)));
    }

    @Test
    public void distanceKeepsOneDecimalUnderACommaLocale() {
        Locale locale = Locale.getDefault();
        // Germany uses a comma as its decimal separator. Even so, 2.34 must come back as exactly
        // 2.3 (delta 0) for both model types.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(2.3, GsonHelper.jsonToType("{\"id\":5,\"distance\":2.34}", DestinationPOIItem.class)
                    .getDistance(), 0);
            assertEquals(2.3, GsonHelper.jsonToType("{\"id\":5,\"distance\":2.34}", AttractionNear.class)
                    .getDistance(), 0);
        } finally {
            // Restores the default locale so later tests in the same JVM run under it again.
            Locale.setDefault(locale);
        }
    }
}
