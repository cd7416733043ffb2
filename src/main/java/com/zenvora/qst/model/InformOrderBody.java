/*
 * A mutable order body that callers fill through setters before it is sent or shown. Each accessor
 * pair stores and returns its field as given, with no checks, rounding or range limits. Strings
 * that are never set stay null, and numbers stay zero or false, except fundId.
 */
package com.zenvora.qst.model;

/**
 * An order (a bean: callers use both its accessors and their property form). operation is OPEN,
 * CLOSE or CLOSE_TODAY; bidType LIMIT or MARKET. The yesterday* and available fields, priTick,
 * decimalNum and the prices after userSetPrice travel with the body to the confirm dialogs.
 */
public class InformOrderBody {
    private String bidType;
    private String direction;
    /**
     * Hands as a long; the setter takes any value unchanged, zero or negative included.
     */
    private long quantity;
    /**
     * Stored exactly as set: nothing here rounds it to priTick or decimalNum.
     */
    private double price;
    private String operation;
    private String code;
    private String market;
    private String instName;
    /**
     * Starts at -1, so a body whose setFundId was never called reads -1 rather than 0.
     */
    private int fundId = -1;
    /**
     * Both point fields stay 0.0 unless they are set.
     */
    private double takeProfitPoint;
    private double stopLossPoint;
    /**
     * Kotlin treats the isAddQuantityOrder and setAddQuantityOrder pair as one property named
     * isAddQuantityOrder.
     */
    private boolean isAddQuantityOrder;
    /**
     * available and the two yesterday counts are independent longs, and nothing here keeps them
     * consistent with quantity.
     */
    private long available;
    private long yesterdayQuantity;
    private long yesterdayAvailable;
    private boolean yesterdaySensitive;
    private double priTick;
    private int decimalNum;
    /**
     * Three prices kept side by side; setting one never changes the others or price.
     */
    private double userSetPrice;
    private double lsPrice;
    private double suggestPrice;

    public String getBidType() { return bidType; }

    public void setBidType(String bidType) { this.bidType = bidType; }

    public String getDirection() { return direction; }

    public void setDirection(String direction) { this.direction = direction; }

    public long getQuantity() { return quantity; }

    public void setQuantity(long quantity) { this.quantity = quantity; }

    public double getPrice() { return price; }

    public void setPrice(double price) { this.price = price; }

    public String getOperation() { return operation; }

    public void setOperation(String operation) { this.operation = operation; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getMarket() { return market; }

    public void setMarket(String market) { this.market = market; }

    public String getInstName() { return instName; }

    public void setInstName(String instName) { this.instName = instName; }

    public int getFundId() { return fundId; }

    public void setFundId(int fundId) { this.fundId = fundId; }

    public double getTakeProfitPoint() { return takeProfitPoint; }

    public void setTakeProfitPoint(double takeProfitPoint) { this.takeProfitPoint = takeProfitPoint; }

    public double getStopLossPoint() { return stopLossPoint; }

    public void setStopLossPoint(double stopLossPoint) { this.stopLossPoint = stopLossPoint; }

    public boolean isAddQuantityOrder() { return isAddQuantityOrder; }

    public void setAddQuantityOrder(boolean addQuantityOrder) { this.isAddQuantityOrder = addQuantityOrder; }

    public long getAvailable() { return available; }

    public void setAvailable(long available) { this.available = available; }

    public long getYesterdayQuantity() { return yesterdayQuantity; }

    public void setYesterdayQuantity(long yesterdayQuantity) { this.yesterdayQuantity = yesterdayQuantity; }

    public long getYesterdayAvailable() { return yesterdayAvailable; }

    public void setYesterdayAvailable(long yesterdayAvailable) { this.yesterdayAvailable = yesterdayAvailable; }

    /**
     * Because this boolean getter has the get prefix, Kotlin names the property
     * yesterdaySensitive, not isYesterdaySensitive.
     */
    public boolean getYesterdaySensitive() { return yesterdaySensitive; }

    public void setYesterdaySensitive(boolean yesterdaySensitive) { this.yesterdaySensitive = yesterdaySensitive; }

    public double getPriTick() { return priTick; }

    public void setPriTick(double priTick) { this.priTick = priTick; }

    public int getDecimalNum() { return decimalNum; }

    public void setDecimalNum(int decimalNum) { this.decimalNum = decimalNum; }

    public double getUserSetPrice() { return userSetPrice; }

    public void setUserSetPrice(double userSetPrice) { this.userSetPrice = userSetPrice; }

    public double getLsPrice() { return lsPrice; }

    public void setLsPrice(double lsPrice) { this.lsPrice = lsPrice; }

    public double getSuggestPrice() { return suggestPrice; }

    public void setSuggestPrice(double suggestPrice) { this.suggestPrice = suggestPrice; }
}
