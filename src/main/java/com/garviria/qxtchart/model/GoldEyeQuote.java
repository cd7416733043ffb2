/*
 * Plain holder for one timestamped record of the hold, cmd, ddf and kdf integers. Values are set
 * and read only through the paired accessors, with no checks.
 */
package com.garviria.qxtchart.model;

public class GoldEyeQuote {
    private long time;
    /**
     * Each int field reads 0 until its setter is called.
     */
    private int hold;
    private int cmd;
    /**
     * 底底粉
     */
    private int ddf;
    /**
     * 空空灰
     */
    private int kdf;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getHold() {
        return hold;
    }

    public void setHold(int hold) {
        this.hold = hold;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getDdf() {
        return ddf;
    }

    public void setDdf(int ddf) {
        this.ddf = ddf;
    }

    public int getKdf() {
        return kdf;
    }

    public void setKdf(int kdf) {
        this.kdf = kdf;
    }
}
