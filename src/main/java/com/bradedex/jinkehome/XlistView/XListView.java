/*
 * Extends ListView with a stretchable header that starts a refresh and a footer that loads more,
 * and reports both through IXListViewListener. onTouchEvent tracks vertical drag steps in raw
 * screen pixels. At the top of the list it grows the header by half of each step. At the end of
 * the list it adds up the upward pull in mPullUp. On release it compares either value against the
 * 60dp threshold and calls onRefresh or onLoadMore. The busy flags block repeat triggers until the
 * owner calls stopRefresh or stopLoadMore. The footer exists only after setAdapter, and it shows
 * and acts only after setPullLoadEnable(true).
 */
package com.bradedex.jinkehome.XlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradedex.jinkehome.R;

/**
 * Description: 下拉刷新、上拉加载更多的ListView
 * One header row (pull to refresh) comes before the adapter's rows, so click positions are
 * adapter positions + 1; the footer (load more) comes after them. Neither takes item clicks.
 */
public class XListView extends ListView {

    private IXListViewListener mListener;
    /**
     * Raw Y of the previous touch event; -1 means no gesture is tracked, so the next event seeds
     * it.
     */
    private float mLastY = -1;

    private View mHeaderContent;
    private TextView mHeaderHint, mHeaderTime;
    private int mHeaderHeight;        // pull the header past this height to refresh
    private boolean mEnablePullRefresh = true;
    /**
     * Set from a release past the threshold until stopRefresh; while set, the header stays open
     * and new pulls are ignored.
     */
    private boolean mPullRefreshing = false;

    private View mFooterView;
    private TextView mFooterHint;
    private float mPullUp;            // how far the list was pulled up at its end
    private boolean mEnablePullLoad = false;
    /**
     * Set by startLoadMore until stopLoadMore or setPullLoadEnable clears it; while set, it blocks
     * further onLoadMore calls.
     */
    private boolean mPullLoading = false;
    /**
     * Lets setAdapter add the footer only on its first call.
     */
    private boolean mFooterReady = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        mHeaderContent = header.findViewById(R.id.lay_xlistview_header);
        mHeaderHint = (TextView) header.findViewById(R.id.tv_xlistview_header_hint);
        mHeaderTime = (TextView) header.findViewById(R.id.tv_xlistview_header_time);
        // 60dp in pixels, for example 120 at density 2. It is also the height held open while
        // refreshing and the pull-up distance that loads more.
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // The header starts collapsed. setHeaderHeight casts to LinearLayout.LayoutParams, so the
        // header content must sit in a LinearLayout in its layout.
        setHeaderHeight(0);
        addHeaderView(header, null, false);

        mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.tv_xlistview_footer_hint);
        // Tapping the footer also loads more, under the same enable and busy guards as a pull-up.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The hint stays hidden until setPullLoadEnable(true).
        mFooterHint.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer is added once, after the adapter's rows
        if (!mFooterReady) {
            mFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses the header at once; a refresh already running keeps mPullRefreshing set
            // until stopRefresh.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears any running load so the footer can trigger again.
        mPullLoading = false;
        mFooterHint.setText("查看更多");
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running, so extra calls change nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights from upward drags clamp to 0, which hides the header.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Each trigger must be followed by stopLoadMore before onLoadMore can fire again.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            mFooterHint.setText("正在加载...");
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the last Y when the gesture began without an ACTION_DOWN reaching this view.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // A new gesture starts its pull-up count from zero.
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves down.
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Runs at the top of the list when the header is already open or the finger moves
                // down, so an open header also shrinks on upward drags. Example: from height 0, dy
                // 40 gives 20; at density 2, passing 120 needs more than 240 px of drag.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // pulling the header down (resisted by half)
                    setHeaderHeight((int) (getHeaderHeight() + dy / 2));
                    mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the header row pinned at the top while its height changes.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && dy < 0
                        && getLastVisiblePosition() == getCount() - 1) {
                    // pulling up at the end of the list
                    mPullUp -= dy;
                    // Each upward step adds its size while the last row is visible. Example: five
                    // steps of -30 px give 150, past a threshold of 120, so the release hint
                    // shows.
                    mFooterHint.setText(mPullUp > mHeaderHeight ? "松开载入更多" : "查看更多");
                }
                break;
            default:
                // Any other action, such as ACTION_UP or ACTION_CANCEL, ends the gesture and
                // settles both the header and the footer.
                mLastY = -1;
                // Releasing past the threshold starts a refresh and parks the header at exactly
                // mHeaderHeight until stopRefresh.
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
                    mPullRefreshing = true;
                    mHeaderHint.setText("正在刷新...");
                    setHeaderHeight(mHeaderHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!mPullRefreshing) {
                    // A short pull collapses the header; a running refresh keeps it open.
                    setHeaderHeight(0);
                }
                // startLoadMore itself checks the enable and busy flags.
                if (mPullUp > mHeaderHeight) {
                    startLoadMore();
                } else if (mEnablePullLoad && !mPullLoading) {
                    mFooterHint.setText("查看更多");
                }
                mPullUp = 0;
                break;
        }
        // The event always passes on, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * The owner ends each operation with stopRefresh or stopLoadMore, which re-arms its trigger.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
