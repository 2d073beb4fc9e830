/*
 * Builds a configurable list row from XML attributes. The two-argument constructor first converts
 * the default sizes to pixels, then reads every attribute into fields. After that, init() creates
 * only the child views whose text, drawable or flag is set, and positions them with RelativeLayout
 * rules. Child views find each other through fixed resource ids, and a centre strip splits the row
 * so the top and bottom left texts sit above and below the middle. Text clicks go to an optional
 * TextClickListener, and the checkbox state and the right text string can be read back later.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderio.ui.R;

public class SuperTextView extends RelativeLayout {

    private TextClickListener clickListener;
    private boolean showCheckBox;
    private boolean selectable;
    /**
     * Picks the dividers in init(): 1 adds a top line, 2 a bottom line and 3 both; 0 or any other
     * value adds none.
     */
    private int linePosition;
    private Drawable leftIconDrawable;
    private String leftTextString;
    private String leftTopTextString;
    private String leftBottomTextString;
    private String leftBottomText2String;
    private String centerTextString;
    private String rightTextString;
    private Drawable rightTextDrawable;
    private int rightTextDrawablePadding;
    private Drawable rightIconDrawable;
    private Drawable checkBoxDrawable;
    private int lineColor = 0xffe8e8e8;
    /**
     * Replaced in the two-argument constructor with 16dp in pixels, and used as the fallback for
     * all three line margins.
     */
    private int defaultLineMargin = 0;
    private int topLineMargin;
    private int bottomLineMargin;
    private int lineMargin;
    private int leftIconMargin;
    private int leftTextMargin;
    private int leftTopTextMargin;
    private int leftBottomTextMargin;
    private int leftBottomText2Margin;
    private int rightTextMargin;
    private int rightIconMargin;
    private int checkBoxMargin;
    private int backgroundColor;
    private int leftTextColor;
    private int leftTopTextColor;
    private int leftBottomTextColor;
    private int leftBottomText2Color;
    private int rightTextColor;
    private int centerTextColor;
    private int leftTextSize;
    private int leftTopTextSize;
    private int leftBottomTextSize;
    private int leftBottomText2Size;
    private int rightTextSize;
    private int centerTextSize;
    /**
     * Set by the constructor to 14sp in pixels before attributes are read, so that unset sizes
     * fall back to it.
     */
    private int defaultTextSize = 0;
    private int defaultTextColor = 0xff373737;
    private int defaultMargin = 0;
    private int defaultBackgroundColor = 0xffffffff;
    private TextView leftText;
    private TextView leftTopText;
    private TextView leftBottomText;
    private TextView leftBottomText2;
    private TextView rightText;
    private TextView centerText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private CheckBox checkBox;
    private RelativeLayout.LayoutParams leftIconParams;
    private RelativeLayout.LayoutParams leftTextParams;
    private RelativeLayout.LayoutParams leftTopTextParams;
    private RelativeLayout.LayoutParams leftBottomTextParams;
    private RelativeLayout.LayoutParams leftBottomText2Params;
    private RelativeLayout.LayoutParams centerTextParams;
    private RelativeLayout.LayoutParams rightTextParams;
    private RelativeLayout.LayoutParams rightIconParams;
    private RelativeLayout.LayoutParams checkBoxParams;
    private RelativeLayout.LayoutParams topLineParams;
    private RelativeLayout.LayoutParams bottomLineParams;
    private RelativeLayout.LayoutParams centerLineParams;
    private boolean checked;
    /**
     * One set of line limits, read once and applied by applyLineLimits to every text child alike.
     */
    private boolean singleLine = true;
    private int maxLines = 1;
    private int maxEms = 10;
    /**
     * Assigned only by the two-argument constructor; every add method creates its child views with
     * it.
     */
    private Context context;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Defaults must already be in pixels before loadAttributes runs, because they are passed
        // as fallbacks to getDimensionPixelSize. At density 2.75, 16dp becomes (int)(44 + 0.5) =
        // 44 px.
        defaultLineMargin = dpToPx(context, 16);
        defaultMargin = dpToPx(context, 16);
        defaultTextSize = spToPx(context, 14);
        // Fields must be filled before init() reads them to decide which children to create.
        loadAttributes(attrs);
        init();
    }

    private void loadAttributes(AttributeSet attrs) {
        // attribute indices within R.styleable.SuperTextView
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);

        leftIconDrawable = typedArray.getDrawable(17);
        rightIconDrawable = typedArray.getDrawable(33);
        checkBoxDrawable = typedArray.getDrawable(30);
        leftTextString = typedArray.getString(21);
        centerTextString = typedArray.getString(5);
        rightTextString = typedArray.getString(37);
        rightTextDrawable = typedArray.getDrawable(38);
        // Gap between the right text and its end drawable; it falls back to 5dp.
        rightTextDrawablePadding = typedArray.getDimensionPixelSize(39, dpToPx(context, 5));
        leftTopTextString = typedArray.getString(25);
        leftBottomTextString = typedArray.getString(14);
        leftBottomText2String = typedArray.getString(15);
        showCheckBox = typedArray.getBoolean(31, false);
        checked = typedArray.getBoolean(6, false);
        selectable = typedArray.getBoolean(41, false);
        // An unset line position reads as 0, which draws no divider.
        linePosition = typedArray.getInt(26, 0);
        topLineMargin = typedArray.getDimensionPixelSize(40, defaultLineMargin);
        bottomLineMargin = typedArray.getDimensionPixelSize(2, defaultLineMargin);
        lineMargin = typedArray.getDimensionPixelSize(1, defaultLineMargin);
        leftIconMargin = typedArray.getDimensionPixelSize(16, defaultMargin);
        leftTextMargin = typedArray.getDimensionPixelSize(19, defaultMargin);
        leftTopTextMargin = typedArray.getDimensionPixelSize(23, defaultMargin);
        leftBottomTextMargin = typedArray.getDimensionPixelSize(10, defaultMargin);
        leftBottomText2Margin = typedArray.getDimensionPixelSize(11, defaultMargin);
        rightTextMargin = typedArray.getDimensionPixelSize(35, defaultMargin);
        rightIconMargin = typedArray.getDimensionPixelSize(32, defaultMargin);
        checkBoxMargin = typedArray.getDimensionPixelSize(29, defaultMargin);
        backgroundColor = typedArray.getColor(0, defaultBackgroundColor);
        leftTextColor = typedArray.getColor(18, defaultTextColor);
        leftTopTextColor = typedArray.getColor(22, defaultTextColor);
        leftBottomTextColor = typedArray.getColor(8, defaultTextColor);
        leftBottomText2Color = typedArray.getColor(9, defaultTextColor);
        rightTextColor = typedArray.getColor(34, defaultTextColor);
        centerTextColor = typedArray.getColor(3, defaultTextColor);
        // Sizes are read as whole pixels, so setTextSizeInPx later applies them without further
        // scaling.
        leftTextSize = typedArray.getDimensionPixelSize(20, defaultTextSize);
        leftTopTextSize = typedArray.getDimensionPixelSize(24, defaultTextSize);
        leftBottomTextSize = typedArray.getDimensionPixelSize(12, defaultTextSize);
        leftBottomText2Size = typedArray.getDimensionPixelSize(13, defaultTextSize);
        rightTextSize = typedArray.getDimensionPixelSize(36, defaultTextSize);
        centerTextSize = typedArray.getDimensionPixelSize(4, defaultTextSize);
        // Line-limit attributes fall back to the field initial values: single line, 1 line, 10
        // ems.
        singleLine = typedArray.getBoolean(7, singleLine);
        maxLines = typedArray.getInt(28, maxLines);
        maxEms = typedArray.getInt(27, maxEms);

        // All values are copied into fields first, because the TypedArray must not be read once it
        // is recycled.
        typedArray.recycle();
    }

    private void init() {
        // Order matters here. The centre strip is added first, and the right icon is added before
        // the right text, because addRightText checks whether rightIcon is null to decide whether
        // to pin itself to the parent's right edge.
        initBackground();
        addCenterBaseLine();
        if (leftIconDrawable != null) addLeftIcon();
        if (leftTopTextString != null) addLeftTopText();
        if (leftBottomTextString != null) addLeftBottomText();
        if (leftBottomText2String != null) addLeftBottomText2();
        if (leftTextString != null) addLeftText();
        if (centerTextString != null) addCenterText();
        if (rightIconDrawable != null) addRightIcon();
        // The right text is created when either a string or an end drawable is given, so it can
        // show only the drawable while its text is null.
        if (rightTextString != null || rightTextDrawable != null) addRightText();
        if (showCheckBox) addCheckBox();
        switch (linePosition) {
            case 0:

                break;
            case 1:
                addTopLine(topLineMargin);
                break;
            case 2:
                addBottomLine(bottomLineMargin);
                break;
            case 3:
                // Case 3 uses lineMargin for both lines rather than the separate top and bottom
                // margins.
                addTopLine(lineMargin);
                addBottomLine(lineMargin);
                break;
        }
    }

    private void addTopLine(int lineMargin) {
        View view = new View(context);
        // Draws a 1dp full-width strip at the top, inset by the margin on both sides. The
        // parameter shadows the field, so case 1 passes topLineMargin and case 3 passes
        // lineMargin.
        topLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 1f));
        topLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        topLineParams.setMargins(lineMargin, 0, lineMargin, 0);
        view.setLayoutParams(topLineParams);
        view.setBackgroundColor(lineColor);
        addView(view);
    }

    private void addBottomLine(int lineMargin) {
        View view = new View(context);
        // Mirrors addTopLine, but pinned to the bottom edge; case 2 passes bottomLineMargin.
        bottomLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 1f));
        bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomLineParams.setMargins(lineMargin, 0, lineMargin, 0);
        view.setLayoutParams(bottomLineParams);
        view.setBackgroundColor(lineColor);
        addView(view);
    }

    private void initBackground() {
        setBackgroundColor(backgroundColor);
        // A click on the whole row goes to onLeftTextClick; the left text view itself gets no
        // listener of its own.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) clickListener.onLeftTextClick();
            }
        });
        if (selectable) {
            // When selectable, the selector resource replaces the background colour set just
            // above.
            setBackgroundResource(R.drawable.selector_listview_normal);
        }
    }

    private void addCenterBaseLine() {
        View view = new View(context);
        // A 10dp strip with no background, centred vertically. Its id anchors the top text (ABOVE)
        // and the bottom texts (BELOW), so they sit 10dp apart around the middle.
        centerLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 10));
        centerLineParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        view.setId(R.id.sCenterBaseLineId);
        view.setLayoutParams(centerLineParams);
        addView(view);
    }

    private void addLeftIcon() {
        leftIcon = new ImageView(context);
        leftIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left icon hugs the left edge, inset by leftIconMargin; the left text views use its
        // id as their RIGHT_OF anchor.
        leftIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        applyMargins(leftIconParams, leftIconMargin, 0, 0, 0);
        leftIcon.setScaleType(ImageView.ScaleType.CENTER);
        leftIcon.setId(R.id.sLeftIconId);
        leftIcon.setLayoutParams(leftIconParams);
        if (leftIconDrawable != null) leftIcon.setImageDrawable(leftIconDrawable);
        addView(leftIcon);
    }

    private void addLeftText() {
        leftText = new TextView(context);
        leftTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        leftTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.sLeftIconId);
        // The 10dp right margin keeps space between the left text and a right text laid out
        // RIGHT_OF it.
        applyMargins(leftTextParams, leftTextMargin, 0, dpToPx(context, 10), 0);
        leftText.setId(R.id.sLeftTextId);
        leftText.setLayoutParams(leftTextParams);
        leftText.setText(leftTextString);
        applyLineLimits(leftText, singleLine, maxLines, maxEms);
        setTextColorValue(leftText, leftTextColor);
        setTextSizeInPx(leftText, leftTextSize);
        addView(leftText);
    }

    private void applyLineLimits(TextView textView, boolean single, int lines, int ems) {
        // Applies the shared limits and ends overflowing text with an ellipsis. With the defaults,
        // a long label is cut to one line of at most 10 ems.
        textView.setSingleLine(single);
        textView.setMaxLines(lines);
        textView.setMaxEms(ems);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void addLeftTopText() {
        leftTopText = new TextView(context);
        leftTopTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sits above the centre strip, to the right of the left icon. It has its own click
        // listener, so taps on it report onLeftTopTextClick rather than the row's click.
        leftTopTextParams.addRule(RelativeLayout.ABOVE, R.id.sCenterBaseLineId);
        leftTopTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.sLeftIconId);
        applyMargins(leftTopTextParams, leftTopTextMargin, 0, 0, 0);
        leftTopText.setId(R.id.sLeftTopTextId);
        leftTopText.setLayoutParams(leftTopTextParams);
        leftTopText.setText(leftTopTextString);
        setTextColorValue(leftTopText, leftTopTextColor);
        setTextSizeInPx(leftTopText, leftTopTextSize);
        leftTopText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) clickListener.onLeftTopTextClick();
            }
        });

        applyLineLimits(leftTopText, singleLine, maxLines, maxEms);
        addView(leftTopText);
    }

    private void addLeftBottomText() {
        leftBottomText = new TextView(context);
        leftBottomTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sits below the centre strip, to the right of the left icon, and reports taps through
        // onLeftBottomTextClick.
        leftBottomTextParams.addRule(RelativeLayout.BELOW, R.id.sCenterBaseLineId);
        leftBottomTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.sLeftIconId);
        applyMargins(leftBottomTextParams, leftBottomTextMargin, 0, 0, 0);
        leftBottomText.setId(R.id.sLeftBottomTextId);
        leftBottomText.setLayoutParams(leftBottomTextParams);
        leftBottomText.setText(leftBottomTextString);
        setTextColorValue(leftBottomText, leftBottomTextColor);
        setTextSizeInPx(leftBottomText, leftBottomTextSize);
        leftBottomText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) clickListener.onLeftBottomTextClick();
            }
        });
        applyLineLimits(leftBottomText, singleLine, maxLines, maxEms);
        addView(leftBottomText);
    }

    private void addLeftBottomText2() {
        leftBottomText2 = new TextView(context);
        leftBottomText2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftBottomText2Params.addRule(RelativeLayout.BELOW, R.id.sCenterBaseLineId);
        // Placed to the right of the first bottom text, so both bottom texts read as one line with
        // leftBottomText2Margin between them.
        leftBottomText2Params.addRule(RelativeLayout.RIGHT_OF, R.id.sLeftBottomTextId);
        applyMargins(leftBottomText2Params, leftBottomText2Margin, 0, 0, 0);
        leftBottomText2.setId(R.id.sLeftBottomTextId2);
        leftBottomText2.setLayoutParams(leftBottomText2Params);
        leftBottomText2.setText(leftBottomText2String);
        setTextColorValue(leftBottomText2, leftBottomText2Color);
        setTextSizeInPx(leftBottomText2, leftBottomText2Size);
        leftBottomText2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) clickListener.onLeftBottomText2Click();
            }
        });
        applyLineLimits(leftBottomText2, singleLine, maxLines, maxEms);
        addView(leftBottomText2);
    }

    private void addCenterText() {
        centerText = new TextView(context);
        centerTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred both ways in the row, independent of the left and right views; it has no click
        // listener of its own.
        centerTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        centerText.setId(R.id.sCenterTextId);
        centerText.setLayoutParams(centerTextParams);
        centerText.setText(centerTextString);
        setTextColorValue(centerText, centerTextColor);
        setTextSizeInPx(centerText, centerTextSize);
        applyLineLimits(centerText, singleLine, maxLines, maxEms);
        addView(centerText);
    }

    private void addRightText() {
        rightText = new TextView(context);
        rightTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // When a left text exists, RIGHT_OF it stretches this view from the left text to the
        // right edge, or to the right icon when there is one. Gravity.RIGHT keeps the text flush
        // right within that width.
        if (rightIcon == null) rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.sLeftTextId);
        // This LEFT_OF rule needs addRightIcon to have run first, which init() ensures; otherwise
        // the rightIcon null check above would also pin the text to the parent edge.
        rightTextParams.addRule(RelativeLayout.LEFT_OF, R.id.sRightIconId);
        // Only a right margin is set, so rightTextMargin is the gap to the parent edge or to the
        // right icon.
        applyMargins(rightTextParams, 0, 0, rightTextMargin, 0);
        rightText.setId(R.id.sRightTextId);
        rightText.setLayoutParams(rightTextParams);
        rightText.setText(rightTextString);
        setTextColorValue(rightText, rightTextColor);
        setTextSizeInPx(rightText, rightTextSize);
        // Places the optional drawable after the text, separated by rightTextDrawablePadding.
        setEndDrawable(rightText, rightTextDrawable, rightTextDrawablePadding);
        rightText.setGravity(Gravity.RIGHT);
        applyLineLimits(rightText, singleLine, maxLines, maxEms);
        addView(rightText);
    }

    private void addRightIcon() {
        rightIcon = new ImageView(context);
        rightIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned right and centred vertically; its id is the anchor for the right text's LEFT_OF
        // rule.
        rightIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        applyMargins(rightIconParams, 0, 0, rightIconMargin, 0);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        rightIcon.setId(R.id.sRightIconId);
        rightIcon.setLayoutParams(rightIconParams);
        if (rightIconDrawable != null) rightIcon.setImageDrawable(rightIconDrawable);
        addView(rightIcon);
    }

    private void addCheckBox() {
        checkBox = new CheckBox(context);
        checkBoxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        applyMargins(checkBoxParams, 0, 0, checkBoxMargin, 0);
        checkBox.setLayoutParams(checkBoxParams);
        // A custom button drawable replaces the default check mark only when one was given in XML.
        if (checkBoxDrawable != null) {
            checkBox.setGravity(13);
            checkBox.setButtonDrawable(checkBoxDrawable);
        }
        // The initial state comes from the checked attribute; later state is read through
        // getCbisChecked.
        checkBox.setChecked(checked);
        addView(checkBox);
    }

    private void applyMargins(RelativeLayout.LayoutParams layoutParams, int left, int top, int right,
                              int bottom) {
        layoutParams.setMargins(left, top, right, bottom);
    }

    private void setTextSizeInPx(TextView textView, int value) {
        // Values here are already pixels, from getDimensionPixelSize or spToPx, so COMPLEX_UNIT_PX
        // stops them from being scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
    }

    private void setTextColorValue(TextView textView, int value) {
        textView.setTextColor(value);
    }

    public boolean getCbisChecked() {
        // Returns false when showCheckBox was off and no checkbox was created.
        if (checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }

    public int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 1dp at density 2.625 gives
        // (int)(3.125) = 3.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int spToPx(Context context, float spValue) {
        // Uses the same rounding with scaledDensity: 14sp at 3.3 gives (int)(46.2 + 0.5) = 46.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static void setEndDrawable(TextView textView, Drawable drawable, int padding) {
        // Does nothing when either argument is null.
        if (drawable != null && textView != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are first set to
            // its minimum size; otherwise they would stay empty.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
            textView.setCompoundDrawablePadding(padding);
        }
    }

    public void setTextClickListener(TextClickListener listener) {
        // Replaces any earlier listener; passing null turns off every click callback, because each
        // handler checks for null.
        this.clickListener = listener;
    }

    public String getRightTextString() {
        // Returns the string read from XML, not the text currently shown.
        return rightTextString;
    }

    /**
     * Empty handlers in a class rather than an interface, so callers override only the callbacks
     * they need.
     */
    public static class TextClickListener {
        public void onLeftTextClick() {
        }

        public void onLeftTopTextClick() {
        }

        public void onLeftBottomTextClick() {
        }

        public void onLeftBottomText2Click() {
        }
    }
}
