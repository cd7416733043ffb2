package com.garviria.qxtchart.model;

import com.google.gson.annotations.SerializedName;

/**
 * 指标线
 */
public class IndexQuote {
    //时间
    @SerializedName("T")
    public long time;
    //K
    public float K;
    //D
    public float D;
    //J
    public float JJ;

    //RSI1/MTM -------------ROC-------------BIAS1
    public float VAR3;
    //RSI2/MA（MTM）-----
    public float VAR4;
    //RSI3
    public float VAR5;
    //-------------------ROCMA-------------BIAS2
    public float VAR8;
    //-------------------------------GJJD
    public float V18;
    //WYMHD  wymma
    public float V3;
    //WYMMA-wymmajg
    public float V4;
    //dif
    public float S;
    //dea
    public float VL;
    //macd
    public float VARH;
    //ddf
    public float plus;
    //空空灰
    public float negative;
    //--------------------------暴买暴卖
    //门
    public int AA;
    //上箭头
    public int BEAR;
    //有杀气有秋风-杀气
    public int YY;
    //有杀气有秋风大
    public int V20;
    //快速狙击
    public int SNIPE12;
    //快速狙击指标
    public float SNIPE1;
    //危险
    public int WARN;
    //bias3
    public float BIAS12;
    //绝对底部
    public int GRAB;
    //必涨
    public String color;
}
