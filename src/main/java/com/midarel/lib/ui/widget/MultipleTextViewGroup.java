/*
 * A ViewGroup that lays text tags out in rows, starting a new row when the next tag would cross
 * the right padding edge. The constructor reads the styling attributes once, with defaults, and
 * setTextViews builds one TextView per string from those settings. onMeasure and onLayout walk the
 * children with the same wrapping rule, so the rows measured are the rows laid out. Each tag
 * toggles its own selected state on tap before the listener is told its index.
 */
package com.midarel.lib.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midarel.lib.R;

import java.util.List;

/**
 * 标签组: one text tag per string, laid out left to right and wrapped into lines. A tap flips the
 * tag's selected state, then the listener hears of the tag and its position.
 */
public class MultipleTextViewGroup extends ViewGroup {
    /**
     * Falls back to a single grey colour when the attribute is absent.
     */
    private ColorStateList textColor;
    private float textSize;
    private int wordMargin;
    private int lineMargin;
    /**
     * Kept as a ConstantState so each tag gets its own drawable from newDrawable, letting tags
     * hold separate selected states and bounds.
     */
    private Drawable.ConstantState textBackground;
    private int textPaddingLeft;
    private int textPaddingRight;
    private int textPaddingTop;
    private int textPaddingBottom;
    private OnMultipleTVItemClickListener listener;

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleTextViewGroup);
        textColor = a.getColorStateList(R.styleable.MultipleTextViewGroup_textColor);
        if (textColor == null) {
            textColor = ColorStateList.valueOf(0xFF666666);
        }
        // The default is 14 sp converted to pixels (at scaledDensity 2.0, 28 px) and is later
        // applied as a pixel size.
        textSize = a.getDimension(R.styleable.MultipleTextViewGroup_textSize, 14 * getResources().getDisplayMetrics().scaledDensity);
        // Defaults, in dp converted to px: 10 between tags and between rows, padding 10 left and
        // right, 5 top and bottom.
        wordMargin = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textWordMargin, (int) (10 * density));
        lineMargin = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textLineMargin, (int) (10 * density));
        Drawable background = a.getDrawable(R.styleable.MultipleTextViewGroup_textBackground);
        textBackground = background == null ? null : background.getConstantState();
        textPaddingLeft = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textPaddingLeft, (int) (10 * density));
        textPaddingRight = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textPaddingRight, (int) (10 * density));
        textPaddingTop = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textPaddingTop, (int) (5 * density));
        textPaddingBottom = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textPaddingBottom, (int) (5 * density));
        // recycle hands the TypedArray back to the system; it must not be read after this.
        a.recycle();
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the tags; null leaves the group empty.
     */
    public void setTextViews(List<String> textList) {
        setTextViews(textList, null);
    }

    /**
     * Replaces the tags; those whose text is in selectList start selected.
     */
    public void setTextViews(List<String> textList, List<String> selectList) {
        removeAllViews();
        if (textList == null) {
            return;
        }
        for (int i = 0; i < textList.size(); i++) {
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setText(textList.get(i));
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
            if (textBackground != null) {
                textView.setBackground(textBackground.newDrawable());
            }
            // A tag starts selected when its text equals any entry in selectList, so duplicate
            // texts in textList are all selected together.
            textView.setSelected(selectList != null && selectList.contains(textList.get(i)));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    // The listener has no null check, so it must be set before tags can be tapped;
                    // position is the tag's index in textList.
                    listener.onMultipleTVItemClick(v, position);
                }
            });
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may be at most the inner width and as tall as it wants, so a tag never
            // measures wider than one row.
            child.measure(MeasureSpec.makeMeasureSpec(maxRight - getPaddingLeft(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A tag wraps only when it is not first on its row and would cross maxRight; a first
            // tag stays put. Worked case: inner width 300, wordMargin 10 and tags 120, 120 and 100
            // wide give x values 0, 130 and 260; since 260 + 100 > 300, the third tag moves to a
            // new row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
            }
            // wordMargin is added after every tag, but only the tag's own width is checked, so a
            // trailing gap past the edge does not force a wrap.
            x += child.getMeasuredWidth() + wordMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Width is always the spec size. Height is the bottom of the last row plus the bottom
        // padding, fitted to the spec by resolveSize; with no tags it is just the top and bottom
        // padding.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the measured sizes from onMeasure and the same wrap test, with the width taken from
        // the layout bounds; the two passes must agree for the rows to match the measured height.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + wordMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }
}
