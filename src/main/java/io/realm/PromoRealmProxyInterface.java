package io.realm;

import java.util.Date;

/**
 * Accessors the proxy overrides, a getter and a setter per column; getEndDate and setStartDate
 * both reach lastUpdated. The primary key setter (setWebsite) works only while the object is
 * created.
 */
public interface PromoRealmProxyInterface {
    public int getId();
    public void setId(int value);
    public void setTitle(String value);
    public void setStartDate(Date value);
    public void setEnabled(boolean value);
    public Date getEndDate();
    public String getSubtitle();
    public void setSubtitle(String value);
    public String getTitle();
    public String getDescription();
    public boolean isEnabled();
    public void setDescription(String value);
    public String getLink();
    public String getType();
    public void setType(String value);
    public int getUseCount();
    public void setUseCount(int value);
    public void setLink(String value);
    public String getWebsite();
}
