/*
 * Draws values by mapping them linearly from the absolute range onto the view's width, inset by
 * half the height at each end so the round thumb stays inside. The setters clamp and then
 * invalidate to redraw, and setRangeValues re-applies the current selection so that it is clamped
 * to the new bounds.
 */
package com.garleno.bux.mobile.android.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Display-only range bar of the solidarity screens: a grey track over the absolute range with the
 * selected range drawn in blue and a thumb at its upper end. Selected values are kept inside the
 * absolute range.
 */
public class SonrisasSolidariasSeekBar extends View {

	private float absoluteMinValue = 0f;
	private float absoluteMaxValue = 100f;
	private float selectedMinValue = 0f;
	private float selectedMaxValue = 0f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SonrisasSolidariasSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRangeValues(float minValue, float maxValue) {
		absoluteMinValue = minValue;
		absoluteMaxValue = maxValue;
		// Example: a selection of 0 to 80 with new bounds 0 to 50 leaves the maximum at 50.
		setSelectedMinValue(selectedMinValue);
		setSelectedMaxValue(selectedMaxValue);
	}

	public void setSelectedMinValue(float value) {
		selectedMinValue = Math.max(absoluteMinValue, Math.min(value, absoluteMaxValue));
		invalidate();
	}

	public void setSelectedMaxValue(float value) {
		selectedMaxValue = Math.max(absoluteMinValue, Math.min(value, absoluteMaxValue));
		invalidate();
	}

	public float getSelectedMaxValue() {
		return selectedMaxValue;
	}

	public float getAbsoluteMaxValue() {
		return absoluteMaxValue;
	}

	private float toX(float value) {
		float radius = getHeight() / 2f;
		float span = absoluteMaxValue - absoluteMinValue;
		// A zero or negative span puts every value at the left inset instead of dividing by zero.
		float fraction = span > 0 ? (value - absoluteMinValue) / span : 0f;
		// Width 200, height 20: the radius is 10, so 50 in the range 0 to 100 lands at 10 + 0.5 ×
		// 180 = 100.
		return radius + fraction * (getWidth() - 2 * radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		paint.setStrokeWidth(getHeight() / 4f);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(toX(absoluteMinValue), centerY, toX(absoluteMaxValue), centerY, paint);
		paint.setColor(Color.rgb(0x19, 0x76, 0xD2));
		canvas.drawLine(toX(selectedMinValue), centerY, toX(selectedMaxValue), centerY, paint);
		canvas.drawCircle(toX(selectedMaxValue), centerY, centerY, paint);
	}
}
