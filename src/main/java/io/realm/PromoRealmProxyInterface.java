package io.realm;

import java.util.Date;

/**
 * Getters and setters are not paired: several fields have only a setter, and getEndDate has none,
 * so no field can be assumed to round-trip.
 */
public interface PromoRealmProxyInterface {
    public int getId();
    public void setId(int value);
    public void setTitle(String value);
    public void setStartDate(Date value);
    public void setEnabled(boolean value);
    public Date getEndDate();
    public void setImageUrl(String value);
    public String getSubtitle();
    public void setSubtitle(String value);
    public String getTitle();
    public String getDescription();
    public boolean isEnabled();
    public void setDescription(String value);
    public String getLink();
    public void setPosition(int value);
    public void setLabel(String value);
    public String getType();
    public int getUseCount();
    public String getWebsite();
}
