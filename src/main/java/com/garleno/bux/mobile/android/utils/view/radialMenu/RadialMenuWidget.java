/*
 * Draws a tappable pie menu and walks a tree of options with it. The current ring's options live
 * in items. Opening an option with children pushes the shown list onto previousRings and makes the
 * children list current; goBack pops it again. The stack's depth therefore decides two things:
 * which radii are drawn (inner for the first ring, outer for any deeper one) and whether the back
 * button shows. onDraw and onTouchEvent share the angle layout through wedgeStartAngle and the
 * radii through ringMinRadius and ringMaxRadius, so a tap in the ring resolves to the wedge drawn
 * under it.
 */
package com.garleno.bux.mobile.android.utils.view.radialMenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.garleno.bux.mobile.android.utils.view.PixelUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Radial menu: a centre circle surrounded by a ring split into one wedge per option. Tapping an
 * option with children replaces the ring by its children (drawn with the outer ring radii) and
 * shows the back button; goBack returns to the previous ring. Radii and icon sizes are given in
 * dp, the centre location in px.
 */
public class RadialMenuWidget extends View {

    /**
     * Wedges alternate between these two colours by index, so with an odd count the first and last
     * wedges both get wedgeColor and touch.
     */
    private static final int wedgeColor = Color.parseColor("#BBDEFB");
    private static final int wedgeAlternateColor = Color.parseColor("#E3F2FD");
    /**
     * Painted over the inner part of the wedges, which is what turns the pie into a ring.
     */
    private static final int centerColor = Color.parseColor("#FFFFFF");
    private static final int labelColor = Color.parseColor("#4F4E4E");

    private RadialMenuItem centerCircle;
    /**
     * Options of the ring shown now. After a child ring opens, this is the option's own children
     * list, not a copy, so addMenuItems then appends to that list.
     */
    private List<RadialMenuItem> items = new ArrayList<RadialMenuItem>();
    /**
     * Lists shown before each opened child ring, newest on top; empty exactly while the first ring
     * is shown.
     */
    private final Deque<List<RadialMenuItem>> previousRings = new ArrayDeque<List<RadialMenuItem>>();
    /**
     * Icon per item with null results cached too, so an item without an icon is looked up and
     * decoded only once.
     */
    private final Map<RadialMenuItem, Drawable> icons = new HashMap<RadialMenuItem, Drawable>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Zero by default, which leaves rings unanimated.
     */
    private int animationSpeed;
    private int iconWidth, iconHeight;
    private int centerX, centerY;
    private int innerRingMinRadius, innerRingMaxRadius;
    private int outerRingMinRadius, outerRingMaxRadius;
    private int centerCircleRadius;
    private Button backButton;

    public RadialMenuWidget(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Duration in ms of the scale-in shown when a ring opens; 0 shows it at once.
     */
    public void setAnimationSpeed(int animationSpeed) {
        this.animationSpeed = animationSpeed;
    }

    public void setIconSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
    }

    public void setCenterCircle(RadialMenuItem centerCircle) {
        this.centerCircle = centerCircle;
    }

    /**
     * Appends to the current ring, which is the first ring only while no child ring is open.
     */
    public void addMenuItems(List<RadialMenuItem> menuItems) {
        items.addAll(menuItems);
    }

    /**
     * Adds the widget, filling it, to the given view group.
     */
    public void show(View parent) {
        ((ViewGroup) parent).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Scale-in for the first ring; setAnimationSpeed must be called before show for it to
        // play.
        animateRing();
    }

    /**
     * Pixels in the view's own coordinates, unlike the radii, which are dp and converted on each
     * use.
     */
    public void setCenterLocation(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void setInnerRingRadius(int minRadius, int maxRadius) {
        innerRingMinRadius = minRadius;
        innerRingMaxRadius = maxRadius;
    }

    public void setOuterRingRadius(int minRadius, int maxRadius) {
        outerRingMinRadius = minRadius;
        outerRingMaxRadius = maxRadius;
    }

    public void setCenterCircleRadius(int radius) {
        centerCircleRadius = radius;
    }

    /**
     * Returns to the ring shown before the last option with children was opened. On the first
     * ring it does nothing.
     */
    public void goBack() {
        if (!previousRings.isEmpty()) {
            // The popped list becomes current again, and ringMinRadius and ringMaxRadius switch
            // back to the inner radii once the stack is empty.
            items = previousRings.pop();
            updateBackButton();
            animateRing();
            invalidate();
        }
    }

    /**
     * The button is visible only while a child ring is shown.
     */
    public void setBackButton(Button backButton) {
        this.backButton = backButton;
        updateBackButton();
    }

    private void updateBackButton() {
        if (backButton != null) {
            // GONE rather than INVISIBLE, so the button takes no room while the first ring is
            // shown.
            backButton.setVisibility(previousRings.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private void animateRing() {
        if (animationSpeed > 0) {
            // Scales the whole view from 0 to 1 about its own middle. Since the view fills its
            // parent, that pivot is the parent's middle, not centerX, centerY, unless the two
            // coincide.
            Animation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(animationSpeed);
            startAnimation(animation);
        }
    }

    /**
     * Radii, icon sizes and the label size are kept in dp and converted here at each use.
     */
    private int px(int dp) {
        return PixelUtil.dpToPx(getContext(), dp);
    }

    private int ringMinRadius() {
        // Depth 0 uses the inner radii; every child ring, however deep, uses the outer ones.
        return px(previousRings.isEmpty() ? innerRingMinRadius : outerRingMinRadius);
    }

    private int ringMaxRadius() {
        return px(previousRings.isEmpty() ? innerRingMaxRadius : outerRingMaxRadius);
    }

    /**
     * The icon is the drawable named by the item's icon; without such a drawable it is decoded
     * from the item's image bytes. Null when neither gives one.
     */
    private Drawable getIcon(RadialMenuItem item) {
        // containsKey rather than a null check on get, because a cached null must count as already
        // looked up.
        if (!icons.containsKey(item)) {
            Drawable icon = null;
            // getIdentifier gives 0 when no drawable has that name; a null name skips the lookup
            // and takes the same path.
            int resourceId = item.getIconName() == null ? 0 : getResources().getIdentifier(item.getIconName(), "drawable", getContext().getPackageName());
            if (resourceId != 0) {
                icon = getResources().getDrawable(resourceId, null);
            } else if (item.getIconBytes() != null) {
                // decodeByteArray gives null for bytes that are not an image, and the item then
                // falls back to its label.
                Bitmap bitmap = BitmapFactory.decodeByteArray(item.getIconBytes(), 0, item.getIconBytes().length);
                if (bitmap != null) {
                    icon = new BitmapDrawable(getResources(), bitmap);
                }
            }
            icons.put(item, icon);
        }
        return icons.get(item);
    }

    private void drawItem(Canvas canvas, RadialMenuItem item, float x, float y) {
        Drawable icon = getIcon(item);
        if (icon != null) {
            // Integer halves: a 25 px icon gets a half of 12 and is drawn 24 px wide, centred on
            // x, y.
            int halfWidth = px(iconWidth) / 2, halfHeight = px(iconHeight) / 2;
            icon.setBounds((int) x - halfWidth, (int) y - halfHeight, (int) x + halfWidth, (int) y + halfHeight);
            icon.draw(canvas);
        } else {
            paint.setColor(labelColor);
            paint.setTextSize(px(14));
            // The paint is centre-aligned (set in the constructor), so x is the text's middle; y
            // is its baseline, so the label sits just above the point.
            canvas.drawText(item.getLabel(), x, y, paint);
        }
    }

    /**
     * Wedge i of n starts at the top and runs clockwise over 360 / n degrees.
     */
    private float wedgeStartAngle(int index) {
        // Degrees in Canvas terms, 0 at three o'clock and growing clockwise, so -90 is the top.
        // With 4 items the starts are -90, 0, 90 and 180. Only called inside loops over items, so
        // the list is never empty here.
        return -90f + index * 360f / items.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int minRadius = ringMinRadius(), maxRadius = ringMaxRadius();
        // Bounding square of the full pie; each wedge is drawn as a whole sector out to maxRadius.
        RectF ring = new RectF(centerX - maxRadius, centerY - maxRadius, centerX + maxRadius, centerY + maxRadius);
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(i % 2 == 0 ? wedgeColor : wedgeAlternateColor);
            // useCenter true draws closed sectors from the centre; their inner part is covered by
            // the circle painted next.
            canvas.drawArc(ring, wedgeStartAngle(i), 360f / items.size(), true, paint);
        }
        paint.setColor(centerColor);
        // Painted after the wedges so it hides them inside max(minRadius, centre radius), leaving
        // only the ring visible; a centre radius larger than the ring's inner radius cuts into the
        // ring.
        canvas.drawCircle(centerX, centerY, Math.max(minRadius, px(centerCircleRadius)), paint);
        // Icons and labels sit halfway across the ring: with radii of 60 and 140 px, that is 100
        // px from the centre.
        float middleRadius = (minRadius + maxRadius) / 2f;
        for (int i = 0; i < items.size(); i++) {
            // Middle of wedge i: with 4 items, wedge 0 starts at -90 and its middle is -45
            // degrees, up and to the right of the centre.
            double angle = Math.toRadians(wedgeStartAngle(i) + 180f / items.size());
            drawItem(canvas, items.get(i), centerX + (float) (middleRadius * Math.cos(angle)), centerY + (float) (middleRadius * Math.sin(angle)));
        }
        if (centerCircle != null) {
            // Drawn last so the centre item lies on top of the white circle.
            drawItem(canvas, centerCircle, centerX, centerY);
        }
    }

    /**
     * A tap on the centre circle runs its action. A tap on a wedge opens the option's children as
     * a new ring, or runs its action when it has no children.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting selects; down and move events are still consumed by the return
        // below.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - centerX, dy = event.getY() - centerY;
            double distance = Math.sqrt(dx * dx + dy * dy);
            RadialMenuItem touched = null;
            // Compared with the centre radius alone, not the larger radius drawn when minRadius
            // exceeds it, so a tap between the two hits nothing.
            if (distance <= px(centerCircleRadius)) {
                touched = centerCircle;
            } else if (distance >= ringMinRadius() && distance <= ringMaxRadius() && !items.isEmpty()) {
                // atan2 gives -180..180 from three o'clock, clockwise because screen y grows
                // downward. Adding 90 puts 0 at the top, as in wedgeStartAngle, and +360 then %
                // 360 brings it into 0..360. A tap straight to the right gives 90, which with 4
                // items is index 1.
                double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
                // min keeps the index in range when rounding lands on the very end of the circle.
                touched = items.get(Math.min(items.size() - 1, (int) (angle / (360.0 / items.size()))));
            }
            if (touched != null) {
                if (touched.getChildren() != null && !touched.getChildren().isEmpty()) {
                    // The shown list is saved before it is replaced, so goBack can restore it.
                    previousRings.push(items);
                    items = touched.getChildren();
                    updateBackButton();
                    animateRing();
                    invalidate();
                } else if (touched.getClickListener() != null) {
                    touched.getClickListener().execute();
                }
            }
        }
        // Always true so the view keeps receiving the gesture through to ACTION_UP; returning
        // false on DOWN would stop the later events from arriving.
        return true;
    }
}
