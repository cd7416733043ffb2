/*
 * An EditText drawn as a row of square boxes, one per code character, with its background removed
 * and its cursor hidden. onMeasure and onDraw use the same row width: the boxes, the gaps between
 * them and two stroke widths per box, and onDraw centers that row horizontally. Text changes are
 * filtered to digits only and kept in mInputText. Once the length reaches the box count, the
 * finish listener receives the code. showNumberText and hideNumberText switch between drawing the
 * digits and drawing one asterisk per digit.
 */
package com.zenvora.qst.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenvora.qst.R;

public class InviteCodeView extends AppCompatEditText {
    private int mSquareStrokeColor;
    private float mSquareStrokeWidth;
    private float mSquareWidth;
    /**
     * Number of boxes (attribute index 1, default 6); also the length at which the finish listener
     * fires.
     */
    private int mSquareNum;
    private float mGapWidth;
    private Paint mPaint;
    private RectF rectF;

    /**
     * Last digit-only text accepted, restored when a non-digit change arrives.
     */
    private String mInputText;
    private float mNumberTextSize;
    private boolean isDrawNumber;
    private OnFinishInputCodeListener finishListener;


    public InviteCodeView(Context context) {
        this(context, null);
    }

    public InviteCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InviteCodeView);
        // Attribute indexes follow the R.styleable.InviteCodeView array; the defaults are raw
        // pixel values.
        mGapWidth = typedArray.getDimension(0, 60);
        mSquareWidth = typedArray.getDimension(2, 60);
        mSquareNum = typedArray.getInteger(1, 6);
        mNumberTextSize = typedArray.getDimension(4, 40f);
        isDrawNumber = typedArray.getBoolean(3, true);
        mSquareStrokeColor = typedArray.getColor(5, Color.RED);
        mSquareStrokeWidth = typedArray.getDimension(6, 8f);
        typedArray.recycle();

        setFocusable(true);
        setCursorVisible(false);
        setFocusableInTouchMode(true);

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        // This one Paint is shared by the border, digit and asterisk drawing; each draw method
        // sets its own color, width and style first.
        mPaint.setStrokeWidth(10);

        setBackground(null);
        rectF = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Example: 6 boxes of 60, gaps of 60 and stroke 8 give 360 + 300 + 96 = 756; in a 1000 px
        // view the row starts at x = 122, shifted down by the stroke width plus top padding.
        canvas.translate((getWidth() - (mSquareNum * mSquareWidth + mGapWidth * (mSquareNum - 1) + mSquareNum * 2 * mSquareStrokeWidth)) / 2, mSquareStrokeWidth + getPaddingTop());

        drawRect(canvas);

        if (isDrawNumber) {
            drawNumberText(canvas, mInputText);
        } else {
            drawPswText(canvas);
        }
    }

    /**
     * 绘制黑色数字
     *
     * @param canvas
     * @param text   输入框中的文字
     */
    private void drawNumberText(Canvas canvas, String text) {

        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(4);
        mPaint.setTextSize(mNumberTextSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.CENTER);

        String[] strings = text.split("");
        rectF.set(0, 0, mSquareWidth, mSquareWidth);

        float fontHeight = getFontHeight(mPaint);

        // Starts at 1 when split yields a leading empty element, so the first character still
        // lands in the first box.
        for (int i = strings[0].isEmpty() ? 1 : 0; i < strings.length; i++) {
            // The baseline sits half the leftover height above the box bottom, which centers the
            // glyph; for example, box 60 and font height 30 give a baseline at 45.
            canvas.drawText(strings[i], rectF.left + mSquareWidth / 2, rectF.bottom - (mSquareWidth - fontHeight) / 2, mPaint);
            rectF.offset(mGapWidth + mSquareWidth, 0);
        }

    }

    private void drawPswText(Canvas canvas) {

        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(4);
        mPaint.setTextSize(mNumberTextSize);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Only the length is used; every box gets a "*".
        String[] strings = new String[mInputText.length()];
        float fontHeight = getFontHeight(mPaint);

        rectF.set(0, 0, mSquareWidth, mSquareWidth);
        for (int i = 0; i < strings.length; i++) {
            strings[i] = "*";

            canvas.drawText(strings[i], rectF.left + mSquareWidth / 2, rectF.bottom - (mSquareWidth - fontHeight) / 2, mPaint);
            rectF.offset(mGapWidth + mSquareWidth, 0);
        }

    }


    /**
     * 绘制边框
     *
     * @param canvas
     */
    private void drawRect(Canvas canvas) {
        mPaint.setColor(mSquareStrokeColor);
        mPaint.setStrokeWidth(mSquareStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        rectF.set(0, 0, mSquareWidth, mSquareWidth);

        for (int i = 0; i < mSquareNum; i++) {
            canvas.drawRect(rectF, mPaint);
            // Boxes advance by box width plus gap, the same step the text drawing uses, so
            // characters line up with their boxes.
            rectF.offset(mGapWidth + mSquareWidth, 0);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // With an exact spec, the given size is used. Otherwise the size comes
        // from the box layout used in onDraw.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Same width formula as onDraw plus horizontal padding; the example above gives 756 +
            // padding.
            width = (int) (mSquareNum * mSquareWidth + mGapWidth * (mSquareNum - 1) + mSquareNum * 2 * mSquareStrokeWidth) + getPaddingLeft() + getPaddingRight();
            widthMode = MeasureSpec.AT_MOST;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // One box plus its stroke on both sides, plus vertical padding.
            height = (int) (mSquareWidth + 2 * mSquareStrokeWidth + getPaddingTop() + getPaddingBottom());
            heightMode = MeasureSpec.AT_MOST;
        }

        setMeasuredDimension(width, height);

    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (text == null) {
            return;
        }

        // An empty text counts as digits, so clearing is accepted; a non-digit edit restores the
        // previous text, which re-enters this method with digits.
        if (TextUtils.isDigitsOnly(text)) {
            mInputText = text.toString();
        } else {
            setText(mInputText);
            return;
        }

        // Fires on every change while the length is at or above the box count, so edits made at
        // full length call the listener again.
        if (mInputText.length() >= mSquareNum && null != finishListener) {
            finishListener.finishInputCode(text.toString());
        }

    }

    /**
     * Reads the editor content directly rather than mInputText.
     */
    public String getNumberText() {
        return getText().toString();
    }

    public void showNumberText() {
        isDrawNumber = true;
        invalidate();
    }

    public void hideNumberText() {
        isDrawNumber = false;
        invalidate();
    }

    public void clearNumberText() {
        mInputText = "";
        // setText re-enters onTextChanged with an empty string, which stores it as mInputText.
        setText(mInputText);
    }

    public boolean isDrawNumber() {
        return isDrawNumber;
    }

    public void setOnFinishInputCodeListener(OnFinishInputCodeListener onFinishInputCodeListener) {
        this.finishListener = onFinishInputCodeListener;
    }

    /**
     * 获取字符串的高
     *
     * @param paint
     * @return
     */
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative, so this is the ascent magnitude minus the descent; for example,
        // ascent -30 and descent 8 give 22.
        return -fm.ascent - fm.descent;
    }

    public interface OnFinishInputCodeListener {

        void finishInputCode(String code);
    }
}
