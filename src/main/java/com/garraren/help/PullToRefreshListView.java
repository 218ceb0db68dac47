/*
 * A list view whose first row is a header that the user drags into view. onTouchEvent turns drag
 * distance into a state and a header top padding, and setState applies the text, spinner and
 * padding for each state. A drag counts only while the first row is visible, and the finger
 * distance is halved before use. Letting go past the full header height enters REFRESHING and
 * calls the listener; the caller must then call onRefreshComplete to hide the header again.
 */
package com.garraren.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisatix.zg_guidaojiaotong.R;

/**
 * 下拉刷新列表: 第0行是刷新头, 下拉超过头部高度后松开即刷新
 */
public class PullToRefreshListView extends ListView {
	/**
	 * DONE hides the header. PULL and RELEASE follow a drag that is below or past the header
	 * height. REFRESHING pins the header fully open.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View headView;
	private TextView tipText;
	private ProgressBar progressBar;
	private int headHeight;
	private int state;
	private boolean tracking;
	private int startY;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, null);
		tipText = (TextView) headView.findViewById(R.id.pullTip);
		progressBar = (ProgressBar) headView.findViewById(R.id.pullProgress);
		// Measuring with unspecified specs (0, 0) gives the header's natural height before layout.
		// That height sets both the hidden offset and the release threshold.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		addHeaderView(headView);
		// Starts hidden: a top padding of minus one header height pushes the header out of view.
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 显示正在刷新, 不调用监听
	 */
	public void refreshing() {
		setState(REFRESHING);
	}

	/**
	 * Must be called once loading ends. Otherwise the header stays open, and MOVE events keep
	 * skipping the drag logic while the state is REFRESHING.
	 */
	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts here only when the list is at the top. If it is not, a later MOVE
			// picks tracking up once the first row comes into view and resets startY to that
			// moment, so the header does not jump.
			tracking = getFirstVisiblePosition() == 0;
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = (int) ev.getY();
			}
			if (tracking && state != REFRESHING) {
				// Halving makes the header follow at half the finger speed. Example with
				// headHeight 60: a move of 150 px gives dy 75, so state RELEASE and padding 15; a
				// move of 80 px gives dy 40, so state PULL and padding -20, with the header partly
				// shown.
				int dy = ((int) ev.getY() - startY) / 2;
				if (dy > 0) {
					setState(dy >= headHeight ? RELEASE : PULL);
					headView.setPadding(0, dy - headHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			// Only a release past the threshold starts a refresh; a shorter pull snaps back to
			// DONE. REFRESHING is left untouched, so a refresh in progress keeps its header.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		}
		// The event is always passed on, so normal scrolling and clicks still work during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * Keeps the text, spinner visibility and padding in step with the state. PULL and RELEASE
	 * change only the text, because onTouchEvent sets the padding itself right after calling this.
	 */
	private void setState(int newState) {
		state = newState;
		switch (state) {
		case DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipText.setText("下拉刷新");
			break;
		case PULL:
			tipText.setText("下拉刷新");
			break;
		case RELEASE:
			tipText.setText("松开刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipText.setText("正在刷新...");
			break;
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
