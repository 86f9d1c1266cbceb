/*
 * An image button that mirrors the download state of one destination item and lets the user act on
 * that download. setItem stores the item and its id, asks the download agent for the task's state
 * when the agent reports its service as connected, and draws the matching icon. The agent's
 * download callbacks arrive through the listener methods, and each one is filtered by the stored
 * id before it changes the state. Every constructor registers the button with the agent's shared
 * instance and installs the click handler. setState is where a state becomes an icon selector and
 * the button is made visible.
 */
package com.bradalor.wiki.view.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.bradalor.wiki.R;
import com.bradalor.wiki.model.DestinationInterface;
import com.bradalor.wiki.offline.WikiDownloadAgent;
import com.bradalor.wiki.offline.model.DownloadTask;
import com.bradalor.wiki.offline.model.IListener.IDownLoadEventListener;

public class CTNDownloadButton extends ImageButton implements
		IDownLoadEventListener {
	/**
	 * Last state given to setState, or assigned directly by setItem. The click handler reads it at
	 * tap time.
	 */
	private int state;
	/**
	 * Every download callback compares its uuid with this id, so events for other items are
	 * ignored. It is 0 until setItem or setDownloadID runs.
	 */
	private long downloadID;
	private boolean showfinishedIcon = true;
	private DestinationInterface item;

	public CTNDownloadButton(Context context) {
		super(context);
		addDownloadListener();
                
		setOnClickListener(downloadButtonClickListener);
	}

	public CTNDownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		addDownloadListener();

		setOnClickListener(downloadButtonClickListener);
	}

	public CTNDownloadButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		addDownloadListener();

		setOnClickListener(downloadButtonClickListener);
	}

	public void setDownloadID(long downloadID) {
		this.downloadID = downloadID;
	}

	public void addDownloadListener() {
		WikiDownloadAgent.getInstance().addListener(this);
	}

	@Override
	public void onDownloadProcessing(long uuid, int percent) {
		if (uuid == downloadID) {
			setState(DownloadTask.STATE_DOWNLOADING);
		}
	}

	@Override
	public void onDownloadSuccess(long uuid) {
		if (uuid == downloadID) {
			setState(DownloadTask.STATE_FINISHED);
		}
	}

	@Override
	public void onDownloadFailed(long uuid) {
		if (uuid == downloadID) {
			setState(DownloadTask.STATE_FAILED);
		}
	}

	@Override
	public void onDownloadPaused(long uuid) {
		if (uuid == downloadID) {
			setState(DownloadTask.STATE_PAUSE);
		}
	}

	@Override
	public void onDownloadStart(long uuid) {
		if (uuid == downloadID) {
			setState(DownloadTask.STATE_PENDING);
		}
	}

	@Override
	public void onDownloadPending(long uuid) {
		if (uuid == downloadID) {
			setState(DownloadTask.STATE_PENDING);
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Not-in-queue, failed and paused states show the download icon, while pending and downloading
	 * show the stop icon. Finished uses the finish drawable for both the normal and pressed slots.
	 * Any other value leaves the selector null, so the image is cleared but the button is still
	 * made visible.
	 */
	public void setState(int state) {
		this.state = state;

		StateListDrawable stateListDrawable = null;
		switch (this.state) {
		case DownloadTask.STATE_NOT_IN_QUEUE:
			stateListDrawable = newSelector(
					R.drawable.download_destination_normal,
					R.drawable.download_destination_pressed);
			break;
		case DownloadTask.STATE_PENDING:
			stateListDrawable = newSelector(
					R.drawable.stopdownload_destination_normal,
					R.drawable.stopdownload_destination_pressed);
			break;
		case DownloadTask.STATE_FINISHED:
			stateListDrawable = newSelector(
					R.drawable.downloadfinish_destination,
					R.drawable.downloadfinish_destination);
			break;
		case DownloadTask.STATE_DOWNLOADING:
			stateListDrawable = newSelector(
					R.drawable.stopdownload_destination_normal,
					R.drawable.stopdownload_destination_pressed);
			break;
		case DownloadTask.STATE_FAILED:
			stateListDrawable = newSelector(
					R.drawable.download_destination_normal,
					R.drawable.download_destination_pressed);
			break;
		case DownloadTask.STATE_PAUSE:
			stateListDrawable = newSelector(
					R.drawable.download_destination_normal,
					R.drawable.download_destination_pressed);
			break;
		}

		setImageDrawable(stateListDrawable);
		setVisibility(View.VISIBLE);
	}

	/**
	 * A StateListDrawable uses the first entry whose states all match, so the more specific
	 * pressed+enabled and enabled+focused sets must come before enabled alone. The empty set at
	 * the end matches anything. An id of -1 leaves that slot's drawable null. For example, a
	 * pressed enabled button shows idFocused, while an enabled, unpressed, unfocused one shows
	 * idNormal.
	 */
	public StateListDrawable newSelector(int idNormal, int idFocused) {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = idNormal == -1 ? null : getContext().getResources()
				.getDrawable(idNormal);
		Drawable pressed = idFocused == -1 ? null : getContext()
				.getResources().getDrawable(idFocused);
		Drawable focused = idFocused == -1 ? null : getContext()
				.getResources().getDrawable(idFocused);
		Drawable unable = idNormal == -1 ? null : getContext().getResources()
				.getDrawable(idNormal);
		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	@Override
	public void onDownloadDeleted(long uuid) {
		if (uuid == downloadID) {
			setState(DownloadTask.STATE_NOT_IN_QUEUE);
		}
	}

	public boolean isShowfinishedIcon() {
		return showfinishedIcon;
	}

	public void setShowfinishedIcon(boolean showfinishedIcon) {
		this.showfinishedIcon = showfinishedIcon;
	}

	/**
	 * Rebuilds the icon from the stored state without changing that state.
	 */
	public void updateView() {
		this.setState(this.getState());
	}

	private View.OnClickListener downloadButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps do nothing until setItem has given the button an item. The agent receives the
			// state as it stands at the moment of the tap.
			if (item != null) {
				WikiDownloadAgent.getInstance().operateDownloadTask(item, state);
			}
		}
	};

	/**
	 * The item must be non-null because its id is read. The state starts as not-in-queue and is
	 * only replaced by the agent's task state when its service is connected, so before that the
	 * download icon shows. The id is stored first so later callbacks for this item are matched.
	 */
	public void setItem(DestinationInterface item) {
		this.item = item;
		state = DownloadTask.STATE_NOT_IN_QUEUE;
		setDownloadID(item.getId());
		if (WikiDownloadAgent.getInstance().checkServiceConnectedState()) {
			state = WikiDownloadAgent.getInstance().getTaskState(item.getId());
		}
                setState(state);
	}
}
