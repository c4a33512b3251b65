/*
 * Custom view that draws a horizontal progress bar with a line of centered text, either a label or
 * a percentage. Setters store a value under the object lock and call postInvalidate, so they can
 * be called from a worker thread. onDraw then repaints from the stored fields. Progress fills the
 * fraction mProgress / mMax of the content width. The text is either the fixed string from setText
 * or, after showPercentage, a percentage recomputed on every draw.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ButtonProgress extends View {

	private Paint mMaxPaint;
	private int mMaxColor;

	private Paint mProgressPaint;
	private int mProgressColor;

	private Paint mTextPaint;
	private int mTextColor;
	private boolean mShowPercentage;

	private long mMax = 100;
	private long mProgress;

	private String mText = "";

	public ButtonProgress(Context context) {
		super(context);
		mMaxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		init(context, null);
	}

	public ButtonProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		init(context, attrs);
	}

	public ButtonProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMaxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// In the layout editor the colors keep their zero defaults and the text stays empty.
		if (isInEditMode())
			return;
		mMaxColor = Color.parseColor("#C7C7C7");
		mProgressColor = Color.parseColor("#FFCC00");
		mTextColor = Color.parseColor("#FFFFFF");
		mText = "下载";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mMaxPaint.setColor(mMaxColor);
		mProgressPaint.setColor(mProgressColor);
		mTextPaint.setColor(mTextColor);
		// The width is the view's less its padding, as for the text below. The padding is added to
		// the height, so the rectangles reach past the bottom edge, where they are clipped.
		int contentWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
		int contentHeight = this.getHeight() + this.getPaddingTop() + this.getPaddingBottom();

		// With no progress, the whole bar takes the progress color, so a reset view shows as one
		// filled button. Otherwise the max color forms the track under the progress fill.
		if (mProgress == 0) {
			canvas.drawRect(0, 0, contentWidth, contentHeight, mProgressPaint);
		} else {
			canvas.drawRect(0, 0, contentWidth, contentHeight, mMaxPaint);
		}

		// For example, mProgress 40 of mMax 100 over a content width of 300 fills 120 pixels from
		// the left. With percentage shown, the text becomes "40%".
		float width = (((float) mProgress) / mMax) * contentWidth;
		canvas.drawRect(0, 0, width, contentHeight, mProgressPaint);

		// The text is centered horizontally between the paddings and sized to half the view
		// height. Its baseline sits at descent minus top, and top is negative, so the tallest
		// glyphs start below the top edge.
		float x = this.getPaddingLeft() + (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2.0f;
		mTextPaint.setTextSize(this.getHeight() / 2);
		int percentage = (int) ((((float) mProgress) / mMax) * 100);
		if (mShowPercentage) {
			mText = percentage + "%";
		}
		float drawTextWidth = mTextPaint.measureText(mText);

		Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
		int distance = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
		canvas.drawText(mText, x - drawTextWidth / 2, distance, mTextPaint);
	}

	public synchronized void showPercentage() {
		mShowPercentage = true;
	}

	public synchronized void setMaxColor(int maxColor) {
		this.mMaxColor = maxColor;
		postInvalidate();
	}

	public synchronized void setProgressColor(int progressColor) {
		this.mProgressColor = progressColor;
		postInvalidate();
	}

	public synchronized void setTextColor(int textColor) {
		this.mTextColor = textColor;
		postInvalidate();
	}

	public synchronized void setProgress(long progress) {
		this.mProgress = progress;
		postInvalidate();
	}

	public synchronized void setMax(long max) {
		this.mMax = max;
		postInvalidate();
	}

	/**
	 * Choosing a fixed text turns percentage mode off; only showPercentage turns it back on.
	 */
	public synchronized void setText(String text) {
		this.mShowPercentage = false;
		this.mText = text;
		postInvalidate();
	}

	/**
	 * This returns to zero progress and to the progress color set in init, which onDraw then
	 * paints over the whole bar.
	 */
	public void reset() {
		this.setProgress(0);
		this.setProgressColor(Color.parseColor("#FFCC00"));
	}

	public synchronized long getMax() {
		return mMax;
	}

	public synchronized int getMaxColor() {
		return mMaxColor;
	}

	public synchronized long getProgress() {
		return mProgress;
	}

	public synchronized int getProgressColor() {
		return mProgressColor;
	}

	public synchronized String getText() {
		return mText;
	}

	public synchronized int getTextColor() {
		return mTextColor;
	}

}
