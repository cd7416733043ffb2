package com.garviria.qxtquote.bean;

import java.io.Serializable;

/**
 * An instrument of the quote host's dictionary (/ctp/queryInstCode). instType 0 is a future, 1 an
 * option of productID; decimalNum and priTick give its price step, volMul the units of one lot,
 * longMaRatio the margin rate. tradeTimes lists its sessions as minutes of the day ("570-690;780-900"),
 * tradeTimeTs as the host sends them. Two are equal when they name the same instrument.
 */
public class Category implements Serializable {
    /** This build's own id and key for signing quote requests. */
    public static final String APPID = "qsb-app";
    public static final String APPKEY = "qsb-app-quote-01";

    private String inst;
    private String instNm;
    private int instType;
    private String exch;
    private String exchNm;
    private String productID;
    private String productName;
    private int decimalNum;
    private double priTick;
    private int volMul;
    private double longMaRatio;
    private String tradeTimes;
    private String tradeTimeTs;
    private String opDate;
    private String exDate;
    /** The exchange's main (most traded) contract of its product. */
    private boolean isMain;
    /** The last live quote delivered for it (QuoteProvider), null until one comes. */
    private Quote quote;

    public Category() {
    }

    /** An instrument known by its code alone (a favourite, FavorInst). */
    public Category(String inst) {
        this.inst = inst;
    }

    public String getInst() {
        return inst;
    }

    public String getInstNm() {
        return instNm;
    }

    public int getInstType() {
        return instType;
    }

    public String getExch() {
        return exch;
    }

    public String getExchNm() {
        return exchNm;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public int getDecimalNum() {
        return decimalNum;
    }

    public double getPriTick() {
        return priTick;
    }

    public int getVolMul() {
        return volMul;
    }

    public double getLongMaRatio() {
        return longMaRatio;
    }

    public String getTradeTimes() {
        return tradeTimes;
    }

    public String getTradeTimeTs() {
        return tradeTimeTs;
    }

    public String getOpDate() {
        return opDate;
    }

    public String getExDate() {
        return exDate;
    }

    public boolean isMain() {
        return isMain;
    }

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public void setInstNm(String instNm) {
        this.instNm = instNm;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Category && inst != null && inst.equals(((Category) o).inst);
    }

    @Override
    public int hashCode() {
        return inst == null ? 0 : inst.hashCode();
    }
}
