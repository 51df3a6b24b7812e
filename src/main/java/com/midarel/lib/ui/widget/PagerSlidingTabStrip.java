/*
 * A scrollable strip of text tabs, one per page of a ViewPager, with a coloured indicator bar
 * under the current tab. setViewPager stores the pager, listens to its scrolling and selection,
 * and builds the tabs through notifyDataSetChanged, so the pager must already have its adapter.
 * Scroll events record the current position and offset, which onDraw uses to slide the indicator
 * between tabs, and also scroll the strip to keep the tab in view. Style setters either call
 * updateTabStyles to restyle the existing tabs or invalidate to redraw the bars and dividers.
 */
package com.midarel.lib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midarel.lib.R;

/**
 * 页签条: one text tab per page title of the ViewPager it is bound to. A tap on a tab turns to its
 * page; the indicator under the tabs follows the pager as it scrolls, and the selected tab's text
 * takes the selected colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * currentPosition and currentPositionOffset come from the latest onPageScrolled; onDraw reads
     * them to place the indicator.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private Paint rectPaint = new Paint();
    private Paint dividerPaint = new Paint();

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int scrollOffset;
    private int tabBackgroundResId = R.drawable.background_tab;
    private boolean shouldExpand = false;
    private boolean textAllCaps = true;
    private int tabTextSize;
    /**
     * Both text colours start as the same grey, so the selected tab looks no different until
     * setSelectedTextColor is called.
     */
    private int tabTextColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport stretches the tab row to the strip's width when the tabs are narrower,
        // so expanded tabs can share that width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this turns it on so the indicator, underline and
        // dividers get drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        // Defaults, in dp converted to px: indicator 8, underline 2, divider inset 12, tab side
        // padding 24, scroll offset 52.
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, (int) (8 * density));
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, (int) (2 * density));
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, (int) (12 * density));
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, (int) (24 * density));
        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, (int) (52 * density));
        tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        a.recycle();
        // Tab text is 12 sp converted to px; no attribute sets it, only setTextSize.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        // Dividers are one dp wide.
        dividerPaint.setStrokeWidth(density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The listener is added rather than set, so other listeners on the pager keep working.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Keeps the current tab, moved on by the scrolled fraction of its width,
                    // scrollOffset px from the left edge: left 300, width 200, offset 0.5 and
                    // scrollOffset 156 give scrollTo(244). HorizontalScrollView clamps
                    // out-of-range values.
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - scrollOffset, 0);
                }
                // Redraws so that onDraw moves the indicator to the new offset.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Restyles all tabs so only the newly selected one takes selectedTextColor.
                updateTabStyles();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        // Old tabs are dropped and rebuilt in adapter order, so each tab's index equals its page
        // index.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            // PagerAdapter's getPageTitle returns null unless overridden, which leaves the tab
            // empty.
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, i);
        }
        // Syncs the indicator position with the pager before the first draw.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    /**
     * Layout, padding, background, size, caps and colour are applied again to every tab on each
     * call. With no tabs the loop body never runs, so setters that call this are fine before
     * setViewPager.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Expanding gives each tab width 0 and weight 1, so all tabs share the row equally;
            // otherwise each tab wraps its text.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setAllCaps(textAllCaps);
            tab.setTextColor(i == pager.getCurrentItem() ? selectedTextColor : tabTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // Nothing is drawn in the layout editor, or when no tab exists at the current position.
        if (isInEditMode() || currentTab == null) {
            return;
        }
        int height = getHeight();
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // 滑动中时指示条在当前页签与下一页签之间插值
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && nextTab != null) {
            // Worked case: the current tab spans 0 to 200, the next spans 200 to 350, and the
            // offset is 0.25, so left becomes 50 and right 237.5.
            lineLeft += currentPositionOffset * (nextTab.getLeft() - lineLeft);
            lineRight += currentPositionOffset * (nextTab.getRight() - lineRight);
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        rectPaint.setColor(underlineColor);
        // The underline is drawn after the indicator and spans the whole tab row, so it paints
        // over the indicator's bottom where they overlap.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        dividerPaint.setColor(dividerColor);
        // Draws a divider at the right edge of every tab but the last, inset dividerPadding from
        // top and bottom.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    /**
     * Colour, height and indicator setters change only what onDraw paints, so they invalidate
     * instead of restyling the tabs.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * The size is in pixels and is applied with COMPLEX_UNIT_PX.
     */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectedTextColor(int textColor) {
        this.selectedTextColor = textColor;
        updateTabStyles();
    }

    /**
     * resId 0 leaves the tabs without a background.
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
