package com.zenvora.qst.model;

/**
 * A settlement statement (a bean: callers use both its getters and their property form).
 */
public class Settlement {
    private boolean confirmed;
    private long date;
    private String summary;
    private long createTime;

    public boolean getConfirmed() { return confirmed; }

    public long getDate() { return date; }

    public String getSummary() { return summary; }

    public long getCreateTime() { return createTime; }
}
