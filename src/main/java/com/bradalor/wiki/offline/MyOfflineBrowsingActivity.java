/*
 * Lists the destinations queued or downloaded for offline use, and lets the user open or delete
 * them. init builds the adapter once from the download agent's queue, and only when the agent
 * reports a bound service. A tap opens the destination screen. A long press asks for confirmation;
 * when confirmed, the agent deletes the task and the row is removed from the adapter.
 */
package com.bradalor.wiki.offline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.DestinationActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.DestinationListAdapter;
import com.bradalor.wiki.model.Destination;
import com.bradalor.wiki.model.DestinationInterface;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_destination_list)
public class MyOfflineBrowsingActivity extends BaseBackActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @ViewById(android.R.id.list)
    ListView mListView;

    DestinationListAdapter mAdapter;

    @AfterViews
    void init() {
        List<DestinationInterface> content = new ArrayList<DestinationInterface>();
        // checkServiceConnectedState also starts a new bind when it returns false. Binding
        // finishes later, and this list is filled only here, so in that case the screen shows the
        // empty view until init runs again.
        if (WikiDownloadAgent.getInstance().checkServiceConnectedState()) {

            content.addAll(WikiDownloadAgent.getInstance().getDestinationDownloadList());

        }
        mAdapter = new DestinationListAdapter(this, content);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        // The empty view is taken from the layout, so the list hides itself while the adapter
        // holds no items.
        mListView.setEmptyView(findViewById(android.R.id.empty));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position includes header rows, so the header count is subtracted to get the
        // adapter index; with no headers the two values are equal.
        DestinationInterface item = mAdapter.getItem(position - mListView.getHeaderViewsCount());
        // Only a Destination gets the overview suffix appended; any other DestinationInterface,
        // such as a DestinationChild, keeps its bare Chinese name as the title.
        String title = item.getNameZhCn() + (item instanceof Destination ? getString(R.string.overview) : "");
        DestinationActivity_.intent(this)
                .destinationId(item.getId())
                .destinationName(item.getNameZhCn())
                .title(title)
                .start();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // A position outside 0..count-1 shows no dialog, but the press is still consumed by the
        // return below.
        if (position >= 0 && position < mAdapter.getCount()) {
            final DestinationInterface item = mAdapter.getItem(position);
            SpannableStringBuilder ssBuilser = new SpannableStringBuilder(getString(R.string.app_name));
            // Sets the app-name title to 20 density-independent pixels across its full length.
            ssBuilser.setSpan(new AbsoluteSizeSpan(20, true), 0, ssBuilser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(ssBuilser)
                    .setMessage(getString(R.string.offline_destination_delete_warning, item.getNameZhCn()))
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // This returns without effect when the service is not connected; the
                            // row then stays and no success is shown.
                            WikiDownloadAgent.getInstance().deleteDownloadTask(item.getId());
                            if (item != null && WikiDownloadAgent.getInstance().checkServiceConnectedState()) {
                                mAdapter.removeItem(item);
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(getApplicationContext(), getString(R.string.offline_delete_success, item.getNameZhCn()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();


            dialog.show();
        }


        // Returning true consumes the long press, so onItemClick does not also fire and open the
        // destination.
        return true;

    }
}
