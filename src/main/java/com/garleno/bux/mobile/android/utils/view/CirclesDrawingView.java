/*
 * Draws a light-blue disc with a thin white rim at a fixed point, then slides the view so the disc
 * ends over a second point and hides it. The constructor fixes the centre, radius and end point.
 * onDraw paints both circles on every pass but starts the 400 ms move only once, and the end
 * listener sets the view to GONE.
 */
package com.garleno.bux.mobile.android.utils.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.system.References;

public class CirclesDrawingView extends View {
	private final float centerX, centerY, endX, endY;
	private final int radius;
	private boolean animationStarted;
	
	public CirclesDrawingView(Context context, float cx, float cy, int radius, float endX, float endY) {
		super(context);
		
		this.centerX = cx;
		this.centerY = cy;
		this.radius = radius;
		this.endX = endX;
		this.endY = endY;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(References.getInstance().getMainActivity().getResources().getColor(R.color.blanco));
		// The white circle is 3 pixels wider and drawn first, so the blue one over it leaves a
		// 3-pixel rim: radius 20 gives circles of 23 and 20.
		canvas.drawCircle(centerX, centerY, radius + 3, paint);
		paint.setColor(References.getInstance().getMainActivity().getResources().getColor(R.color.azul_claro_1));
		canvas.drawCircle(centerX, centerY, radius, paint);
		
		// onDraw runs again while the view moves, so without this flag each redraw would restart
		// the translation.
		if (animationStarted) return;
		animationStarted = true;
    	// Translation is relative to the layout position, so the offset is end minus centre:
    	// centre (100, 200) and end (300, 50) give (200, -150). Only the first draw pass starts this move.
    	this.animate().translationY(endY - centerY).translationX(endX - centerX).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                CirclesDrawingView.this.setVisibility(View.GONE);
            }
        });
	}
}
