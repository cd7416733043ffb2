/*
 * One indicator series for a chart: a name, float values, a single color or a colors array, a
 * bar/line flag and an optional fill drawable. The series grows or changes through addLatest,
 * updateData and updateOrAddData, which either write into the data array or swap in a larger one.
 * copy and copyAndAdd build separate instances instead of changing this one.
 */
package com.garviria.qxtchart.model;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.garviria.qxtchart.util.ArrayUtil;

import java.util.Arrays;

/**
 * 指标线
 */
public class IndexLineData {
    private static final String TAG = "IndexLineData";
    public String name;
    /**
     * v3融合指标数据
     */
    public int[] colors ;
    /**
     * 线的颜色
     */
    public int color;
    public boolean barLine;
    public float[] data;
    //均线、macd三色线png background
    public Drawable fillDrawble;

    /**
     * Private, so only copy and copyAndAdd use it; they then set each field directly.
     */
    private IndexLineData(){}

    public IndexLineData(String name, float[] data, int color) {
        this.name = name;
        this.data = data;
        this.color = color;
    }
    /**
     * macd
     * @param name
     * @param data
     * @param color
     * @param isBar
     */
    public IndexLineData(String name, float[] data, int color, boolean isBar) {
        this.name = name;
        this.data = data;
        this.color = color;
        this.barLine = isBar;
    }
    /**
     * macd三色线
     * @param name
     * @param data
     * @param colors
     * @param isBar
     */
    public IndexLineData(String name, float[] data, int[] colors, boolean isBar) {
        this.name = name;
        this.data = data;
        this.colors = colors;
        this.barLine = isBar;
    }

    public Drawable getFillDrawble() {
        return fillDrawble;
    }

    public void setFillDrawble(Drawable drawble) {
        this.fillDrawble = drawble;
    }

    /**
     * Builds a new array of combined length, with old values first and the new ones after, so
     * [1,2] plus [3] gives [1,2,3]. Null or empty input leaves data unchanged. this.data must
     * already be non-null.
     */
    public void addLatest(float[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        float[] newDatas = new float[this.data.length + data.length];
        System.arraycopy( this.data, 0, newDatas, 0, this.data.length);
        System.arraycopy( data, 0, newDatas, this.data.length, data.length);

        this.data = newDatas;
    }

    /**
     * A position past the end is logged and ignored. A negative position is not checked and throws
     * ArrayIndexOutOfBoundsException on the write.
     */
    public void updateData(int position, float value) {
        if(position > data.length-1){
            Log.d(TAG, "-----updateData: position > this.data.length - 1");
            return;
        }
        this.data[position] = value;
    }
    /** 1、如果传进来的数组的长度比数据的长度短，从position开始更新data中的值
     * 2、如果传进来的数组的长度比数据的长度长，且数组的总长度比position大，那么把数组的长度添加到数据的长度当中来（0-->length--position--(lenth+position),效果动态生长，可以形成实时的分时线）
     * @param newData 新数组
     * @param position
     */
    public void updateOrAddData(float[] newData, int position) {
            int originLen = this.data.length;
            // The new values fit entirely inside the current array, so they overwrite in place and
            // the length stays the same.
            if(position+newData.length<=originLen){//表示是更新数组
                for (int i = position; i < position+newData.length; i++) {
                    updateData(i, newData[i-position]);
                }
            }else{//增加数组
                // Overlap case. For data length 5, position 3 and newData length 4, the new array
                // has length 7. The old 5 values are copied first, then indices 3 to 6 are
                // overwritten by newData.
                if(originLen>position){//更新下标覆盖数组需要新长度
                    float[] newDatas = new float[newData.length + position];
                    System.arraycopy( this.data, 0, newDatas, 0, this.data.length);//先把原来的数组中的值先copy到新数组中的前面(从0开始原来数组的长度长度)
                    System.arraycopy( newData, 0, newDatas, position, newData.length);//再把位置后面的值添加到新数组中

                    this.data = newDatas;
                }else if(originLen==position){
                    //直接增加数组
                    addLatest(newData);
                }else{
                    // A position beyond the current end would leave a gap, so data is left
                    // unchanged.
                    Log.d(TAG, "-----updateOrAddData no update : originLen < from");
                }
            }
    }

    public IndexLineData copyAndAdd(float value) {
        // The copy carries name, color, barLine and the extended data only; colors and fillDrawble
        // are not carried over.
        IndexLineData result = new IndexLineData();
        result.name = this.name;
        result.color = this.color;
        result.barLine = this.barLine;
        result.data = ArrayUtil.copyAndAdd(this.data, value);
        return result;
    }

    public void setBarLine(boolean barline) {
        this.barLine = barline;
    }

    public IndexLineData copy() {
        IndexLineData result = new IndexLineData();
        result.name = this.name;
        result.color = this.color;
        result.barLine = this.barLine;
        // Arrays.copyOf gives the copy its own data array, so updates to one series do not show in
        // the other.
        result.data = Arrays.copyOf(this.data, this.data.length);
        return result;
    }
}
