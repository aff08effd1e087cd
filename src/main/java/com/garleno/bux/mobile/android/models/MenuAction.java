/*
 * Describes one menu entry: its label, target url, optional badge, icon name, color, visibility,
 * ordering number and child entries, so entries nest into a tree. The constructor sets every
 * field, and afterwards only badge, url and visible can change.
 */
package com.garleno.bux.mobile.android.models;

import java.util.List;

public class MenuAction {
    /**
     * Candidate values for color; the constructor accepts any String as color and does not compare
     * it with these.
     */
    public static String COLOR_WHITE = "BLANCO";
    public static String COLOR_BLUE = "AZUL";

    private String url;
    private String name;
    /**
     * Boxed, so it may be null, unlike the int order.
     */
    private Integer badge;
    private String iconName;
    /**
     * Stored as passed, so the caller and this entry share the list; null is accepted.
     */
    private List<MenuAction> children;
    private boolean visible;
    private String color;
    private int order;

    public MenuAction(String name, Integer badge, String url, String iconName, String color, List<MenuAction> children, boolean visible, int order) {
        this.name = name;
        this.badge = badge;
        this.url = url;
        this.iconName = iconName;
        this.color = color;
        this.children = children;
        this.visible = visible;
        this.order = order;
    }

    public String getUrl() {
        return url;
    }

    public void setBadge(Integer badge) {
        this.badge = badge;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public Integer getBadge() {
        return badge;
    }

    public int getOrder() {
        return order;
    }

    public List<MenuAction> getChildren() {
        return children;
    }

    public String getColor() {
        return color;
    }

    public String getIconName() {
        return iconName;
    }

    public boolean isVisible() {
        return visible;
    }

}
