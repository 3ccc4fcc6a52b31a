/*
 * A list view for a sectioned adapter that draws the current section's header pinned at the top.
 * The next section's header pushes it up as it arrives. onScroll picks the section of the first
 * visible row, fetches and measures a header view for it, and works out an upward offset.
 * dispatchDraw then paints that header over the list rows. The adapter must be a
 * SectionedBaseAdapter; the nested click listener relies on the same type to turn raw positions
 * into section and row indexes.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvitix.cjd.adapter.SectionedBaseAdapter;

/**
 * 分组列表：当前分组的表头固定在列表顶部，下一个表头到来时把它顶上去
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private SectionedBaseAdapter mAdapter;
    private View mHeaderView;
    private boolean mShowHeader = false;
    private int mHeaderOffset;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type throws a ClassCastException here.
        mAdapter = (SectionedBaseAdapter) adapter;
        mShowHeader = false;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cleared first, so an empty list or one with no visible rows draws no pinned header.
        mShowHeader = false;
        if (mAdapter == null || mAdapter.getCount() == 0 || visibleItemCount == 0) {
            return;
        }
        int section = mAdapter.getSectionForPosition(firstVisibleItem);
        // Passing the previous header back lets the adapter reuse it instead of inflating a new
        // one.
        mHeaderView = mAdapter.getSectionHeaderView(section, mHeaderView, this);
        // 固定表头不在列表里，自己给它布局参数
        if (mHeaderView.getLayoutParams() == null) {
            mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The header is measured to the list's content width and its own natural height, because
        // it is never laid out as a list child.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(widthSpec, heightSpec);
        mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());

        // 下一个分组的表头把当前表头顶上去
        mHeaderOffset = 0;
        int next = firstVisibleItem + 1;
        // Child 1 is the second visible row. If it is a section header, its top edge is where the
        // pinned header must end.
        if (next < totalItemCount && mAdapter.isSectionHeader(next) && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < mHeaderView.getMeasuredHeight()) {
                // Example: header height 40 and next header top 25 give offset -15, so the pinned
                // header is drawn 15 px higher and the two headers touch.
                mHeaderOffset = nextTop - mHeaderView.getMeasuredHeight();
            }
        }
        mShowHeader = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows draw first, so the pinned header covers them.
        super.dispatchDraw(canvas);
        if (mShowHeader && mHeaderView != null) {
            int saveCount = canvas.save();
            // Shifts to the content area plus the push-up offset; the header was laid out at (0,
            // 0).
            canvas.translate(getPaddingLeft(), getPaddingTop() + mHeaderOffset);
            mHeaderView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * 把列表位置换成（分组，组内位置）回调；点到表头时回调 onSectionClick
     */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter = (SectionedBaseAdapter) adapterView.getAdapter();
            int section = adapter.getSectionForPosition(rawPosition);
            int position = adapter.getPositionInSectionForPosition(rawPosition);
            // A position of -1 from the adapter marks a section header row, which goes to
            // onSectionClick instead of onItemClick.
            if (position == -1) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, position, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }
}
