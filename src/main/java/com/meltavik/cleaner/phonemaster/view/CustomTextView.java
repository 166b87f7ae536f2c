/*
 * A RelativeLayout row that reads its texts, sizes, colors, drawables and divider settings from
 * XML attributes into public fields, then creates only the children that have content. Those
 * children are placed with RelativeLayout rules that point at the ids leftImg, leftTv and
 * rightImg. The fields must be filled before any add method runs, because each add method builds
 * its child from the current field values. The chainable setters update a field and then either
 * refresh the child or create it when it is missing. Clicks on the row, either image or the right
 * text go to an optional ClickListener.
 */
package com.meltavik.cleaner.phonemaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavik.cleaner.phonemaster.R;

public class CustomTextView extends RelativeLayout {
    public TextView topTextView;
    public TextView leftTextView;
    public TextView centerTextView;
    public TextView rightTextView;
    public ImageView leftImageView;
    public ImageView rightImageView;

    /**
     * Each text is null when its attribute is absent, and the setters never change it back to
     * empty, because empty input keeps the old value.
     */
    public String leftText, rightText, centerText, topText, bottomText;
    public int leftTextColor, centerTextColor, rightTextColor, topTextColor, bottomTextColor;
    /**
     * Pixel values from getDimensionPixelOffset, applied with COMPLEX_UNIT_PX. The fallback of 16
     * is raw pixels, not sp.
     */
    public int leftTextSize, rightTextSize, centerTextSize, topTextSize, bottomTextSize;
    /**
     * A value of 0 here means WRAP_CONTENT in addLeftImage and addRightImage, so an explicit 0
     * cannot give a zero-sized image.
     */
    public int leftImageWidth, leftImageHeight, rightImageWidth, rightImageHeight;
    public int leftImageMarginStart, rightImageMarginEnd;
    public int leftTextMarginStart, rightTextMarginEnd;
    public int topTextMarginTop;
    public Drawable leftImage, rightImage;
    /**
     * Read only by initViews; setDividerColor adds a divider whether or not this is set.
     */
    public boolean showDivider;

    /**
     * Null until setListener is called. Every click handler checks for null first, so clicks
     * without a listener do nothing.
     */
    public ClickListener listener;
    public TextView bottomTextView;
    public View dividerView;

    public int centerTextMarginStart;


    public int topTextMarginStart;
    public int bottomTextMarginStart;
    public int bottomTextMarginEnd;
    public int dividerHeight;
    public int dividerColor;
    public int dividerMargin;
    public Context context;
    /**
     * Fully opaque ARGB fallback for every text and divider color. Field initializers run right
     * after super(), so it is set before readAttributes uses it.
     */
    public int defaultColor = 0xff373737;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // This must come before initViews, since every add method reads the fields that
        // readAttributes fills.
        readAttributes(attrs);
        initViews();
        // A click on the row itself reaches onViewClick. The images and the right text have their
        // own click listeners, so they take their own taps, and those taps do not also fire this
        // one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomTextView.getListener(CustomTextView.this) != null) {
                    CustomTextView.getListener(CustomTextView.this).onViewClick();
                }
            }
        });
    }


    /**
     * The listener is read at click time, not when the handler is created, so a listener set after
     * construction still gets clicks.
     */
    public static ClickListener getListener(CustomTextView view) {
        return view.listener;
    }

    /**
     * Anchored RIGHT_OF the left image. When no view with leftImg exists, RelativeLayout ignores
     * that rule and the text sits at the parent's left. The id leftTv set here is the anchor
     * addCenterText may use.
     */
    public final void addLeftText() {
        leftTextView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.leftImg);
        layoutParams.setMargins(leftTextMarginStart, 0, 0, 0);
        leftTextView.setLayoutParams(layoutParams);
        leftTextView.setTextColor(leftTextColor);
        leftTextView.setId(R.id.leftTv);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        leftTextView.setText(leftText);
        addView(leftTextView);
    }

    public final void readAttributes(AttributeSet attrs) {
        // The TypedArray must be recycled, and it is, only after the last read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        leftText = array.getString(R.styleable.CustomTextView_leftText);
        rightText = array.getString(R.styleable.CustomTextView_rightText);
        centerText = array.getString(R.styleable.CustomTextView_centerText);
        topText = array.getString(R.styleable.CustomTextView_topText);
        bottomText = array.getString(R.styleable.CustomTextView_bottomText);

        // A size attribute written in sp or dp comes back here already converted to whole pixels.
        leftTextSize = array.getDimensionPixelOffset(R.styleable.CustomTextView_leftTextSize, 16);
        rightTextSize = array.getDimensionPixelOffset(R.styleable.CustomTextView_rightTextSize, 16);
        centerTextSize = array.getDimensionPixelOffset(R.styleable.CustomTextView_centerTextSize, 16);

        leftImage = array.getDrawable(R.styleable.CustomTextView_leftImage);
        rightImage = array.getDrawable(R.styleable.CustomTextView_rightImage);

        leftTextColor = array.getColor(R.styleable.CustomTextView_leftTextColor, defaultColor);
        rightTextColor = array.getColor(R.styleable.CustomTextView_rightTextColor, defaultColor);
        centerTextColor = array.getColor(R.styleable.CustomTextView_centerTextColor, defaultColor);

        leftImageWidth = array.getDimensionPixelOffset(R.styleable.CustomTextView_leftImageWidth, 0);
        leftImageHeight = array.getDimensionPixelOffset(R.styleable.CustomTextView_leftImageHeight, 0);
        rightImageWidth = array.getDimensionPixelOffset(R.styleable.CustomTextView_rightImageWidth, 0);
        rightImageHeight = array.getDimensionPixelOffset(R.styleable.CustomTextView_rightImageHeight, 0);

        leftTextMarginStart = array.getDimensionPixelOffset(R.styleable.CustomTextView_leftTextMarginStart, 0);
        rightTextMarginEnd = array.getDimensionPixelOffset(R.styleable.CustomTextView_rightTextMarginEnd, 0);
        leftImageMarginStart = array.getDimensionPixelOffset(R.styleable.CustomTextView_leftImageMarginStart, 0);
        rightImageMarginEnd = array.getDimensionPixelOffset(R.styleable.CustomTextView_rightImageMarginEnd, 0);


        //set divider height margin color show
        dividerMargin = array.getDimensionPixelOffset(R.styleable.CustomTextView_dividerMargin, 0);
        showDivider = array.getBoolean(R.styleable.CustomTextView_showDivider, false);
        // The default divider is 1 pixel high.
        dividerHeight = array.getDimensionPixelOffset(R.styleable.CustomTextView_dividerHeight, 1);
        dividerColor = array.getColor(R.styleable.CustomTextView_dividerLineColor, defaultColor);
        centerTextMarginStart = array.getDimensionPixelOffset(R.styleable.CustomTextView_centerTextMarginStart, 0);

        topTextMarginTop = array.getDimensionPixelOffset(R.styleable.CustomTextView_topTextMarginTop, 0);
        topTextMarginStart = array.getDimensionPixelOffset(R.styleable.CustomTextView_topTextMarginStart, 0);

        bottomTextMarginStart = array.getDimensionPixelOffset(R.styleable.CustomTextView_bottomTextMarginStart, 0);
        bottomTextMarginEnd = array.getDimensionPixelOffset(R.styleable.CustomTextView_bottomTextMarginEnd, 0);

        topTextSize = array.getDimensionPixelOffset(R.styleable.CustomTextView_topTextSize, 16);
        bottomTextSize = array.getDimensionPixelOffset(R.styleable.CustomTextView_bottomTextSize, 16);

        topTextColor = array.getColor(R.styleable.CustomTextView_topTextColor, defaultColor);
        bottomTextColor = array.getColor(R.styleable.CustomTextView_bottomTextColor, defaultColor);

        array.recycle();
    }

    /**
     * A View of dividerHeight pixels pinned to the bottom edge, with the same dividerMargin on the
     * left and right. Each call adds a new View and overwrites dividerView.
     */
    public final void addDivider() {
        dividerView = new View(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dividerHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.setMargins(dividerMargin, 0, dividerMargin, 0);
        dividerView.setLayoutParams(layoutParams);
        dividerView.setBackgroundColor(dividerColor);
        addView(dividerView);
    }

    public final void addCenterText() {
        centerTextView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchors right of the left text only when a start margin is given and left text exists;
        // otherwise centers in the parent.
        layoutParams.addRule(centerTextMarginStart != 0 && !TextUtils.isEmpty(leftText) ? RelativeLayout.RIGHT_OF : RelativeLayout.CENTER_IN_PARENT, centerTextMarginStart != 0 && !TextUtils.isEmpty(leftText) ? R.id.leftTv : RelativeLayout.TRUE);
        // The one-argument addRule sets CENTER_VERTICAL to TRUE.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // This margin applies in both branches. For example, a margin of 20 with no left text
        // gives centered text shifted by a 20-pixel left margin.
        layoutParams.setMargins(centerTextMarginStart, 0, 0, 0);
        centerTextView.setLayoutParams(layoutParams);
        centerTextView.setTextColor(centerTextColor);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTextSize);
        centerTextView.setText(centerText);
        // Text later passed through setCenterText is cut to 10 characters, so a 12-character
        // string keeps its first 10.
        centerTextView.setFilters((new InputFilter[]{new InputFilter.LengthFilter(10)}));
        addView(centerTextView);
    }


    /**
     * Pinned to the bottom and right of leftImg. bottomTextMarginEnd is used as the bottom margin,
     * not a right margin.
     */
    public final void addBottomText() {
        bottomTextView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.leftImg);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.setMargins(bottomTextMarginStart, 0, 0, bottomTextMarginEnd);
        bottomTextView.setLayoutParams(layoutParams);
        bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);
        bottomTextView.setTextColor(bottomTextColor);
        bottomTextView.setText(bottomText);
        addView(bottomTextView);
    }

    /**
     * Each child is added only when its text is non-empty or its drawable is non-null; views added
     * later draw over earlier ones where they overlap. Children skipped here can still be created
     * later by the matching setter.
     */
    public final void initViews() {
        if (leftImage != null)
            addLeftImage();

        if (!TextUtils.isEmpty(leftText))
            addLeftText();

        if (!TextUtils.isEmpty(centerText))
            addCenterText();

        if (!TextUtils.isEmpty(topText))
            addTopText();

        if (!TextUtils.isEmpty(bottomText))
            addBottomText();

        if (rightImage != null)
            addRightImage();

        if (!TextUtils.isEmpty(rightText))
            addRightText();

        if (showDivider)
            addDivider();

    }

    public final void addLeftImage() {
        leftImageView = new ImageView(context);
        // For example, a leftImageWidth of 48 stays 48 pixels, while an unset width of 0 becomes
        // WRAP_CONTENT.
        int width = leftImageWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : leftImageWidth;
        int height = leftImageHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : leftImageHeight;
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.setMargins(leftImageMarginStart, 0, 0, 0);
        // FIT_XY stretches the drawable to fill the area inside the padding, without keeping its
        // aspect ratio.
        leftImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Top text, bottom text and left text all anchor RIGHT_OF this id.
        leftImageView.setId(R.id.leftImg);
        leftImageView.setLayoutParams(layoutParams);
        leftImageView.setImageDrawable(leftImage);
        // A padding of 10 raw pixels lies inside the view's size. For example, a 48-pixel-wide
        // image leaves 28 pixels for the drawable.
        leftImageView.setPadding(10, 10, 10, 10);
        // Because this view handles its own click, a tap on it calls onLeftImageClick and not
        // onViewClick.
        leftImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomTextView.getListener(CustomTextView.this) != null) {
                    CustomTextView.getListener(CustomTextView.this).onLeftImageClick();
                }
            }
        });
        addView(leftImageView);
    }

    /**
     * Pinned to the top and right of leftImg, with only left and top margins.
     */
    public final void addTopText() {
        topTextView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.leftImg);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.setMargins(topTextMarginStart, topTextMarginTop, 0, 0);
        topTextView.setLayoutParams(layoutParams);
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
        topTextView.setTextColor(topTextColor);
        topTextView.setText(topText);
        addView(topTextView);
    }

    /**
     * Mirror of addLeftImage on the right edge. Its id rightImg is the anchor addRightText uses
     * when a right image exists.
     */
    public final void addRightImage() {
        rightImageView = new ImageView(context);
        int width = rightImageWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : rightImageWidth;
        int height = rightImageHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : rightImageHeight;
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The margin goes on the right side only.
        layoutParams.setMargins(0, 0, rightImageMarginEnd, 0);
        rightImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        rightImageView.setId(R.id.rightImg);
        rightImageView.setLayoutParams(layoutParams);
        rightImageView.setImageDrawable(rightImage);
        rightImageView.setPadding(10, 10, 10, 10);
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomTextView.getListener(CustomTextView.this) != null) {
                    CustomTextView.getListener(CustomTextView.this).onRightImageClick();
                }
            }
        });
        addView(rightImageView);

    }

    public final void addRightText() {
        rightTextView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Decided once, from rightImage at creation time; adding a right image later does not move
        // an existing right text.
        layoutParams.addRule(rightImage != null ? RelativeLayout.LEFT_OF : RelativeLayout.ALIGN_PARENT_RIGHT, rightImage != null ? R.id.rightImg : RelativeLayout.TRUE);
        // The one-argument addRule sets CENTER_VERTICAL to TRUE.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, rightTextMarginEnd, 0);
        rightTextView.setLayoutParams(layoutParams);
        rightTextView.setTextColor(rightTextColor);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        rightTextView.setText(rightText);
        // The right text takes its own taps, so it calls onRightTextClick instead of onViewClick.
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomTextView.getListener(CustomTextView.this) != null) {
                    CustomTextView.getListener(CustomTextView.this).onRightTextClick();
                }
            }
        });
        addView(rightTextView);

    }

    /**
     * A null or empty color keeps the current dividerColor; any other string goes through
     * Color.parseColor, which throws IllegalArgumentException on a format it does not know. If no
     * divider exists yet, one is created even when showDivider is false.
     */
    public CustomTextView setDividerColor(String color) {
        dividerColor = TextUtils.isEmpty(color) ? dividerColor : Color.parseColor(color);
        if (dividerView == null) {
            addDivider();
        } else dividerView.setBackgroundColor(dividerColor);
        return this;
    }

    /**
     * Unlike the other setters this has no empty check, so the string is always parsed, for
     * example "#RRGGBB" or "#AARRGGBB".
     */
    public CustomTextView setBackgroundHex(String color) {
        this.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    /**
     * A null or empty argument leaves that part unchanged, so passing "" cannot clear the text. A
     * newly created center view picks its anchor from the current leftText and
     * centerTextMarginStart.
     */
    public CustomTextView setCenterText(String text, String color) {
        centerText = TextUtils.isEmpty(text) ? centerText : text;
        centerTextColor = TextUtils.isEmpty(color) ? centerTextColor : Color.parseColor(color);
        if (centerTextView == null)
            addCenterText();
        else {
            centerTextView.setText(centerText);
            centerTextView.setTextColor(centerTextColor);
        }
        return this;
    }

    /**
     * Same keep-on-empty rule as the other text setters; the view is created on first use with the
     * current margins and size.
     */
    public CustomTextView setBottomText(String text, String color) {
        bottomText = TextUtils.isEmpty(text) ? bottomText : text;
        bottomTextColor = TextUtils.isEmpty(color) ? bottomTextColor : Color.parseColor(color);
        if (bottomTextView == null)
            addBottomText();
        else {
            bottomTextView.setTextColor(bottomTextColor);
            bottomTextView.setText(bottomText);
        }
        return this;
    }

    /**
     * The image is stored even when null. With no existing view, a null image still adds an empty
     * ImageView that later calls can fill.
     */
    public CustomTextView setLeftImage(Drawable image) {
        this.leftImage = image;
        if (leftImageView == null) {
            addLeftImage();
        } else {
            leftImageView.setImageDrawable(image);
        }
        return this;
    }

    /**
     * A left text created here does not move a center text that was already laid out in the
     * parent's center.
     */
    public CustomTextView setLeftText(String text, String color) {
        leftText = TextUtils.isEmpty(text) ? leftText : text;
        leftTextColor = TextUtils.isEmpty(color) ? leftTextColor : Color.parseColor(color);
        if (leftTextView == null)
            addLeftText();
        else {
            leftTextView.setText(leftText);
            leftTextView.setTextColor(leftTextColor);
        }
        return this;
    }

    public CustomTextView setTopText(String text, String color) {
        topText = TextUtils.isEmpty(text) ? topText : text;
        topTextColor = TextUtils.isEmpty(color) ? topTextColor : Color.parseColor(color);
        if (topTextView == null)
            addTopText();
        else {
            topTextView.setTextColor(topTextColor);
            topTextView.setText(topText);
        }
        return this;
    }


    /**
     * Returns this so it can be chained with the other setters.
     */
    public CustomTextView setListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Creates the right text when missing, placing it by the current rightImage field.
     */
    public CustomTextView setRightText(String text, String color) {
        rightText = TextUtils.isEmpty(text) ? rightText : text;
        rightTextColor = TextUtils.isEmpty(color) ? rightTextColor : Color.parseColor(color);
        if (rightTextView == null)
            addRightText();
        else {
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightTextColor);
        }
        return this;
    }

    /**
     * Passing null when no right image view exists still adds an empty ImageView with the rightImg
     * id.
     */
    public CustomTextView setRightImage(Drawable image) {
        this.rightImage = image;
        if (rightImageView == null) {
            addRightImage();
        } else {
            rightImageView.setImageDrawable(image);
        }
        return this;
    }

    /**
     * A concrete class with empty callbacks, so callers override only the clicks they care about.
     */
    public static class ClickListener {
        public void onViewClick() {
        }

        public void onRightTextClick() {
        }

        public void onRightImageClick() {
        }

        public void onLeftImageClick() {
        }
    }
}
