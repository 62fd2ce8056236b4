/*
 * Serializable holder for one selectable status option: a key, a display label, optional extra
 * text and a checked flag that starts false. The two constructors differ only in whether extra is
 * set; the public sortOrder and displayName fields are not read or written by any method here.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.io.Serializable;

/**
 * 状态实体类
 */
public class StatusBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String key;
    private String label;
    private String extra;
    /**
     * False by default, so a new option starts unselected until setChecked is called.
     */
    private boolean checked = false;

    public int sortOrder;

    public String displayName;

    public StatusBean(String key, String label)
    {
        this.key = key;
        this.label = label;
    }

    public String getLabel()
    {
        return this.label;
    }

    public String getKey()
    {
        return this.key;
    }

    public String getExtra()
    {
        return this.extra;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    public boolean isChecked()
    {
        return this.checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public StatusBean(String key, String label, String extra)
    {
        this.key = key;
        this.label = label;
        this.extra = extra;
    }

}
