/*
 * Robolectric tests of the plan screen for plan 401 on the stub API. plan401 starts PlanActivity_
 * with a plan_id extra and polls until mPlan is set, because the plan arrives from a background
 * request. The tests then inspect the adapter's sections and the row views it builds. nodeTypes
 * flattens a day's child items to their nodeType numbers, so a whole day can be compared as one
 * string. HeaderLayout checks the header against the list and the action bar.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradalor.wiki.destination.DestinationPlanMapActivity_;
import com.bradalor.wiki.model.DestinationPlanListItem;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plan 401 of the stub API: day 1 a memo, two stops and a candidate; day 2 a stop and a hotel; the plan's tips. */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    @BeforeClass
    public static void server() {
        StubApi.start();
    }

    private static PlanActivity_ plan401() {
        Intent intent = new Intent().putExtra("plan_id", 401L);
        final PlanActivity_ plan = Robolectric.buildActivity(PlanActivity_.class, intent).setup().get();
        StubApi.waitFor(() -> plan.mPlan != null);
        return plan;
    }

    private static int[] nodeTypes(List<DestinationPlanListItem> rows) {
        int[] types = new int[rows.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = rows.get(i).nodeType;
        }
        return types;
    }

    @Test
    public void planShowsDaysNodesTipsAndOpensNodeAndMap() {
        PlanActivity_ plan = plan401();
        assertEquals("东京三日经典游", plan.mName.getText().toString());
        assertEquals("2天 / 预算3000元 / 5个旅行地", plan.mSummary.getText().toString());
        assertEquals(View.GONE, plan.mLoadingView.getVisibility());
        assertEquals(2, plan.adapter.getSectionCount());
        // Node types are compared in list order: day 1 reads 2, 1, 1, 4 and day 2 reads 1, 1, 3.
        assertEquals("[2, 1, 1, 4]", java.util.Arrays.toString(nodeTypes(plan.contenItemList.get(0).getChildItems())));
        assertEquals("[1, 1, 3]", java.util.Arrays.toString(nodeTypes(plan.contenItemList.get(1).getChildItems())));
        HeaderLayout.assertFirstRowBelowHeader(plan);
        // scrolled to the tips and back, the list shows its first day again
        plan.mListView.setSelection(plan.mListView.getCount() - 1);
        HeaderLayout.layOut(plan);
        plan.mListView.setSelection(0);
        HeaderLayout.layOut(plan);
        assertEquals("DAY1", ((TextView) plan.mListView.findViewById(R.id.day_index)).getText().toString());

        // Passing no convertView inflates fresh rows: position 0 is day 1's header and position 2
        // its first stop, whose title carries its order number.
        View day1 = plan.adapter.getView(0, null, plan.mListView);
        assertEquals("DAY1", ((TextView) day1.findViewById(R.id.day_index)).getText().toString());
        assertEquals("东京", ((TextView) day1.findViewById(R.id.destination)).getText().toString());
        View sensoji = plan.adapter.getView(2, null, plan.mListView);
        assertEquals("1. 浅草寺", ((TextView) sensoji.findViewById(R.id.plan_note_title)).getText().toString());
        // Clicking the title layout must open the attraction screen with the stop's attraction id
        // from the stub data.
        sensoji.findViewById(R.id.plan_note_title_layout).performClick();
        Intent attraction = shadowOf(plan).getNextStartedActivity();
        assertEquals(AttractionDetailActivity_.class.getName(), attraction.getComponent().getClassName());
        assertEquals(501, attraction.getLongExtra("attraction_id", 0));

        shadowOf(plan).clickMenuItem(R.id.action_plan_map);
        Intent map = shadowOf(plan).getNextStartedActivity();
        assertEquals(DestinationPlanMapActivity_.class.getName(), map.getComponent().getClassName());
        // The map action passes the number of days, 2 for this plan.
        assertEquals(2, map.getIntExtra("daysCount", 0));
    }

    @Test
    public void tipsRowTakingAStopRowShowsOnlyTheTips() {
        PlanActivity_ plan = plan401();
        View stop = plan.adapter.getView(2, null, plan.mListView);
        // Passing the stop row as convertView makes the adapter reuse it for the last, tips row.
        // The reused row must lose the stop's title and all four compound drawables and show only
        // the tips text.
        View tips = plan.adapter.getView(plan.adapter.getCount() - 1, stop, plan.mListView);
        TextView title = (TextView) tips.findViewById(R.id.plan_note_title);
        assertEquals("", title.getText().toString());
        assertEquals(java.util.Arrays.asList(null, null, null, null), java.util.Arrays.asList(title.getCompoundDrawables()));
        TextView text = (TextView) tips.findViewById(R.id.plan_note_text);
        assertEquals("买一张Suica卡会方便很多。", text.getText().toString());
    }
}
