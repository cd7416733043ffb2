package com.garviria.qxtquote.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A live quote of one instrument as the quote host sends it (/ctp/queryQuote): last, open, high and
 * low prices, volume, turnover, average price, previous close and settlement, open interest now and
 * at the previous close, the limit prices, five levels of bid/ask prices and volumes, and the update
 * time in seconds of trading day TrdDy.
 */
public class Quote implements Serializable {
    private String Inst;
    private double LsPri;
    private double OpPri;
    private double HiPri;
    private double LoPri;
    private long Vol;
    private double Tuov;
    private double AvPri;
    private double PreClPri;
    private double PreSePri;
    private long OpInt;
    private long PreOpInt;
    private double UpLiPrice;
    private double LoLiPrice;
    private long UpdTm;
    private String TrdDy;
    public List<Double> BP;
    public List<Integer> BV;
    public List<Double> SP;
    public List<Integer> SV;

    public String getInst() {
        return Inst;
    }

    public double getLsPri() {
        return LsPri;
    }

    public double getOpPri() {
        return OpPri;
    }

    public double getHiPri() {
        return HiPri;
    }

    public double getLoPri() {
        return LoPri;
    }

    public long getVol() {
        return Vol;
    }

    public double getTuov() {
        return Tuov;
    }

    public double getAvPri() {
        return AvPri;
    }

    public double getPreClPri() {
        return PreClPri;
    }

    public double getPreSePri() {
        return PreSePri;
    }

    public long getOpInt() {
        return OpInt;
    }

    public long getPreOpInt() {
        return PreOpInt;
    }

    public double getUpLiPrice() {
        return UpLiPrice;
    }

    public double getLoLiPrice() {
        return LoLiPrice;
    }

    public long getUpdTm() {
        return UpdTm;
    }

    public String getTrdDy() {
        return TrdDy;
    }

    public List<Double> getBP() {
        return BP;
    }

    public List<Integer> getBV() {
        return BV;
    }

    public List<Double> getSP() {
        return SP;
    }

    public List<Integer> getSV() {
        return SV;
    }

    @Override
    public String toString() {
        return "Quote{" + Inst + " " + LsPri + " @" + UpdTm + "}";
    }
}
