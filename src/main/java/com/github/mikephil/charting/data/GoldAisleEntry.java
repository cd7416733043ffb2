/*
 * Holds one chart point that carries, besides the x and y inherited from Entry, five double values
 * (h1, h2, l1, l2, m), color strings for the h, l and m parts, a point name and color, two point
 * positions and a separate low value. Each of the four constructors passes x, y and optionally
 * data and/or an icon to the matching Entry constructor, then stores the same fourteen extra
 * fields. low is not a constructor argument, so it stays 0 until setLow is called, and copy
 * restores it the same way. The color fields are plain strings, and nothing here parses them.
 */
package com.github.mikephil.charting.data;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

@SuppressLint("ParcelCreator")
public class GoldAisleEntry extends Entry {

    /**
     * The five doubles are kept apart from the inherited float y, so they keep double precision
     * and getY never returns any of them.
     */
    private double h1;
    private double h2;
    private double l1;
    private double l2;
    private double m;
    /**
     * Colors are stored exactly as passed in, and null is stored unchanged, because neither the
     * constructors nor the setters check them.
     */
    private String hColor;
    private String hFillColor;
    private String lColor;
    private String lFillColor;
    private String mColor;
    private String pointColor;
    private String pointName;

    /**
     * Float positions for the point, set only through the constructors or their setters and
     * carried into copies as is.
     */
    private float pointPositionH;
    private float pointPositionL;
    /**
     * No constructor sets this field, so a new entry reports 0 here until setLow is called,
     * whatever y was given.
     */
    private float low;

    /**
     * y is taken separately from the five doubles: Entry stores x and y, and the remaining fields
     * are assigned here one by one.
     */
    public GoldAisleEntry(float x, float y, double h1, double h2, double l1, double l2, double m, String hColor, String hFillColor, String lColor, String lFillColor, String mColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y);
        this.h1 = h1;
        this.h2 = h2;
        this.l1 = l1;
        this.l2 = l2;
        this.m = m;
        this.hColor = hColor;
        this.hFillColor = hFillColor;
        this.lColor = lColor;
        this.lFillColor = lFillColor;
        this.mColor = mColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    /**
     * Same as the previous constructor, but it also hands an arbitrary data object to Entry.
     */
    public GoldAisleEntry(float x, float y, Object data, double h1, double h2, double l1, double l2, double m,
                          String hColor, String hFillColor, String lColor, String lFillColor, String mColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y, data);
        this.h1 = h1;
        this.h2 = h2;
        this.l1 = l1;
        this.l2 = l2;
        this.m = m;
        this.hColor = hColor;
        this.hFillColor = hFillColor;
        this.lColor = lColor;
        this.lFillColor = lFillColor;
        this.mColor = mColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    /**
     * Variant that hands an icon Drawable to Entry instead of a data object.
     */
    public GoldAisleEntry(float x, float y, Drawable icon,  double h1, double h2, double l1, double l2, double m,
                          String hColor, String hFillColor, String lColor, String lFillColor, String mColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y, icon);
        this.h1 = h1;
        this.h2 = h2;
        this.l1 = l1;
        this.l2 = l2;
        this.m = m;
        this.hColor = hColor;
        this.hFillColor = hFillColor;
        this.lColor = lColor;
        this.lFillColor = lFillColor;
        this.mColor = mColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    /**
     * Variant that passes both icon and data to Entry; the extra fields are assigned in the same
     * order as in the other three.
     */
    public GoldAisleEntry(float x, float y, Drawable icon, Object data,  double h1, double h2, double l1, double l2, double m,
                          String hColor, String hFillColor, String lColor, String lFillColor, String mColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
        super(x, y, icon, data);
        this.h1 = h1;
        this.h2 = h2;
        this.l1 = l1;
        this.l2 = l2;
        this.m = m;
        this.hColor = hColor;
        this.hFillColor = hFillColor;
        this.lColor = lColor;
        this.lFillColor = lFillColor;
        this.mColor = mColor;
        this.pointColor = pointColor;
        this.pointName = pointName;
        this.pointPositionH = pointPositionH;
        this.pointPositionL = pointPositionL;
    }

    /**
     * Returns the value of this Entry.
     */
    @Override
    public float getY() {
        // Only delegates to Entry, so the result is the y given at construction or by a later
        // setY, never h1, h2, l1, l2 or m.
        return super.getY();
    }

    @Override
    public GoldAisleEntry copy() {
        // Rebuilds the entry from the current getter values through the data constructor, so
        // values changed earlier through setters appear in the copy.
        GoldAisleEntry copied = new GoldAisleEntry(getX(), getY(), getData(),  getH1(), getH2(), getL1(), getL2(), getM(), gethColor(), gethFillColor(), getlColor(), getlFillColor(), getmColor(), getPointName(), getPointColor(), getPointPositionH(), getPointPositionL());
        // low has no constructor parameter, so it must be set after construction; without this
        // line the copy's getLow would return 0.
        copied.setLow(getLow());
        return copied;
    }


    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public double getH1() {
        return h1;
    }

    public void setH1(double h1) {
        this.h1 = h1;
    }

    public double getH2() {
        return h2;
    }

    public void setH2(double h2) {
        this.h2 = h2;
    }

    public double getL1() {
        return l1;
    }

    public void setL1(double l1) {
        this.l1 = l1;
    }

    public double getL2() {
        return l2;
    }

    public void setL2(double l2) {
        this.l2 = l2;
    }

    public double getM() {
        return m;
    }

    public void setM(double m) {
        this.m = m;
    }

    public String gethColor() {
        return hColor;
    }

    public void sethColor(String hColor) {
        this.hColor = hColor;
    }

    public String gethFillColor() {
        return hFillColor;
    }

    public void sethFillColor(String hFillColor) {
        this.hFillColor = hFillColor;
    }

    public String getlColor() {
        return lColor;
    }

    public void setlColor(String lColor) {
        this.lColor = lColor;
    }

    public String getlFillColor() {
        return lFillColor;
    }

    public void setlFillColor(String lFillColor) {
        this.lFillColor = lFillColor;
    }

    public String getmColor() {
        return mColor;
    }

    public void setmColor(String mColor) {
        this.mColor = mColor;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getPointColor() {
        return pointColor;
    }

    public void setPointColor(String pointColor) {
        this.pointColor = pointColor;
    }

    public float getPointPositionH() {
        return pointPositionH;
    }

    public void setPointPositionH(float pointPositionH) {
        this.pointPositionH = pointPositionH;
    }

    public float getPointPositionL() {
        return pointPositionL;
    }

    public void setPointPositionL(float pointPositionL) {
        this.pointPositionL = pointPositionL;
    }
}
