/*
 * Generic envelope for one quote response. It holds the trading day, period, instrument code,
 * version, a Comm block with previous-day prices and a trade-time string, a list of T records, and
 * an error code and message. The class only stores values through accessors and does no parsing or
 * validation. CommentData is a non-static inner class, so each of its instances keeps a reference
 * to an enclosing QuoteData.
 */
package com.garviria.qxtchart.model;

import java.util.List;

/**
 * @param <T>
 * {
 *     "Ver": "0.0.1",
 *     "Ei": "G15@DCE",
 *     "TrdDy": "20190612",
 *     "Period": 1,
 *     "Comm": {
 *         "PreClPri": 1582.00,
 *         "TrdDy": "20190611",
 *         "PreSePri": 1582.00,
 *         "TradeTimeTs": "135900,135815,135701,135541,135526|145900,145815,145701,145541,145526|140128|131900,131326|"
 *     },
 *     "Data": [
 *         {
 *             "KlTm": "1564046100",
 *             "OpPri": 5115.0,
 *             "HiPri": 5115.0,
 *             "LoPri": 5115.0,
 *             "ClPri": 5115.0,
 *             "Vol": 360,
 *             "AvPri": 5115.0,
 *             "PreSePri": 5117.5,
 *             "PreClPri": 5116.5,
 *             "Tuov": 3.69180E7,
 *             "TrdDy": "20190725",
 *             "OpInt": 1072146906
 *         }
 *     ]
 * }
 */
public class QuoteData<T> {

    private String TrdDy;
    private int Period;
    /**
     * Stays null until setData is called, so callers must check it before iterating.
     */
    private List<T> data;
    private String Ei;
    private String Ver;
    /**
     * Null when no Comm block was set, so getComm callers must check for null before reading
     * prices.
     */
    private CommentData Comm;
    /**
     * Defaults to 0 and errorMsg to null when neither is set.
     */
    private int errorCode;
    private String errorMsg;


    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public String getEi() {
        return Ei;
    }

    public void setEi(String ei) {
        Ei = ei;
    }

    public int getPeriod() {
        return Period;
    }

    public void setPeriod(int period) {
        Period = period;
    }

    public String getTrdDy() {
        return TrdDy;
    }

    public void setTrdDy(String trdDy) {
        TrdDy = trdDy;
    }

    public CommentData getComm() {
        return Comm;
    }

    public void setComm(CommentData comm) {
        Comm = comm;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> dataList) {
        data = dataList;
    }

    public class CommentData {
        /**
         * Each float here reads 0 when unset, which cannot be told apart from a real zero price.
         */
        private float PreClPri; //昨日收盘价
        private String TrdDy;
        private float PreSePri; //昨结算价
        /**
         * Kept as the raw string; the pipe- and comma-separated groups in the class sample are not
         * split here.
         */
        private String TradeTimeTs;

        public float getPreClPri() {
            return PreClPri;
        }

        public void setPreClPri(float preClPri) {
            PreClPri = preClPri;
        }

        public String getTrdDy() {
            return TrdDy;
        }

        public void setTrdDy(String trdDy) {
            TrdDy = trdDy;
        }

        public float getPreSePri() {
            return PreSePri;
        }

        public void setPreSePri(float preSePri) {
            PreSePri = preSePri;
        }

        public String getTradeTimeTs() {
            return TradeTimeTs;
        }

        public void setTradeTimeTs(String tradeTimeTs) {
            TradeTimeTs = tradeTimeTs;
        }
    }
}
