/*
 * Plain data for one radial menu option: public setters let callers attach an icon name, a tap
 * action or children after construction, and package-private getters let the menu code in this
 * package read them. Anything not set stays null.
 */
package com.garleno.bux.mobile.android.utils.view.radialMenu;

import java.util.List;

/**
 * One option of the radial menu: a name, an icon (a drawable name, or image bytes when no
 * drawable has that name), and either a click listener or a list of children that opens a new
 * ring.
 */
public class RadialMenuItem {

    /**
     * The action run when the option is tapped
     */
    public interface RadialMenuItemClickListener {
        void execute();
    }

    private String name;
    private String displayName;
    private byte[] iconBytes;
    private String iconName;
    private RadialMenuItemClickListener clickListener;
    /**
     * Held by reference, so later changes to the caller's list change this item's children.
     */
    private List<RadialMenuItem> children;

    public RadialMenuItem(String name, String displayName, byte[] iconBytes) {
        this.name = name;
        this.displayName = displayName;
        this.iconBytes = iconBytes;
    }

    public void setIcon(String iconName) {
        this.iconName = iconName;
    }

    public void setClickListener(RadialMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setChildren(List<RadialMenuItem> children) {
        this.children = children;
    }

    /**
     * The text drawn when the option has no icon: the display name, or the name without one.
     */
    String getLabel() {
        // For example, an item built with the name promos and a null display name shows promos.
        return displayName != null ? displayName : name;
    }

    byte[] getIconBytes() {
        return iconBytes;
    }

    String getIconName() {
        return iconName;
    }

    RadialMenuItemClickListener getClickListener() {
        return clickListener;
    }

    List<RadialMenuItem> getChildren() {
        return children;
    }
}
