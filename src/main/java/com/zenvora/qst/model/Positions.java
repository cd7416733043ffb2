/*
 * A position record in two halves. The fields from subjectId to takeProfitEnabled have only
 * getters, so amounts, average price and stop flags stay as received. The fields from inst to
 * holdingProfit, and opened, have setters that callers write afterwards.
 */
package com.zenvora.qst.model;

import java.io.Serializable;

/**
 * A held position (a bean: callers use both its getters and their property form). inst, market,
 * decimalNum, priTick and volMul are filled in by the app from the instrument, lsPrice and
 * holdingProfit from the latest quote; opened marks the row expanded in the position list.
 */
public class Positions implements Serializable {
    private String subjectId;
    private String subjectName;
    private String direction;
    private long quantity;
    private long available;
    private long yesterdayQuantity;
    private long yesterdayAvailable;
    private boolean yesterdaySensitive;
    private double averagePrice;
    private boolean stopLossEnabled;
    private boolean takeProfitEnabled;
    private String inst;
    private String market;
    private int decimalNum;
    private double priTick;
    private int volMul;
    private double lsPrice;
    private double holdingProfit;
    /**
     * Being transient keeps it out of Java serialization, so a deserialized copy reads false.
     */
    private transient boolean opened;

    public String getSubjectId() { return subjectId; }

    public String getSubjectName() { return subjectName; }

    public String getDirection() { return direction; }

    public long getQuantity() { return quantity; }

    public long getAvailable() { return available; }

    public long getYesterdayQuantity() { return yesterdayQuantity; }

    public long getYesterdayAvailable() { return yesterdayAvailable; }

    public boolean getYesterdaySensitive() { return yesterdaySensitive; }

    public double getAveragePrice() { return averagePrice; }

    /**
     * The get prefix on these boolean getters gives the Kotlin properties stopLossEnabled and
     * takeProfitEnabled.
     */
    public boolean getStopLossEnabled() { return stopLossEnabled; }

    public boolean getTakeProfitEnabled() { return takeProfitEnabled; }

    public String getInst() { return inst; }

    public void setInst(String inst) { this.inst = inst; }

    public String getMarket() { return market; }

    public void setMarket(String market) { this.market = market; }

    public int getDecimalNum() { return decimalNum; }

    public void setDecimalNum(int decimalNum) { this.decimalNum = decimalNum; }

    public double getPriTick() { return priTick; }

    public void setPriTick(double priTick) { this.priTick = priTick; }

    public int getVolMul() { return volMul; }

    public void setVolMul(int volMul) { this.volMul = volMul; }

    public double getLsPrice() { return lsPrice; }

    public void setLsPrice(double lsPrice) { this.lsPrice = lsPrice; }

    public double getHoldingProfit() { return holdingProfit; }

    public void setHoldingProfit(double holdingProfit) { this.holdingProfit = holdingProfit; }

    public boolean isOpened() { return opened; }

    public void setOpened(boolean opened) { this.opened = opened; }
}
