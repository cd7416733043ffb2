/*
 * One candle or time-share point: OHLC prices, volume, turnover, open interest, timing, and many
 * indicator values, colors and labels. The formatting methods turn the seconds timestamp KlTm into
 * text by multiplying it by 1000. Live quotes merge in two ways. applyQuote overwrites the price
 * fields outright. combineQuote folds each new last price into a running bar, seeding it once from
 * the previous bar through initCombineQuote and then only widening high and low. The class
 * implements Serializable, so instances can be passed or stored in serialized form.
 */
package com.garviria.qxtchart.model;

import com.blankj.utilcode.util.TimeUtils;
import com.garviria.qxtquote.bean.Quote;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 所有的K线都必须通过此类作为数据接收Model,我们目前线上一共有12中K线类型，但它们全部使用该类作为数据解析，
 * 因此，该类内容看起来显得比较杂乱及多余，而且这方面的解析需要做的单元测试天晓得需要做多少!!
 * 请不要随意删除/修改/更新用于数据解析的属性，除非TMD在你重构后或者版本升级不再需要全部12种K线类型
 *
 */
public class KlineQuote implements Serializable {

    /**
     * The formatters multiply this value by 1000 to get milliseconds, so it must be stored in
     * seconds.
     */
    private long KlTm;//时间戳(秒)
    private float OpPri;//开盘价格(浮点值)
    private float HiPri;//最高价格(浮点值)
    private float LoPri;//最低价格(浮点值)
    private float ClPri;//收盘价格(浮点值)
    private long Vol;//成交量(整型)
    private float Tuov;//成交额(浮点值)
    private float AvPri;//平均价格(浮点值)
    private String TrdDy;//交易日
    private float PreClPri;//昨收价格(浮点值)
    private float PreSePri;//预估收盘价格(浮点值)
    private float percent; // 涨幅比例
    private long OpInt;//所有合约最新持有数量,仅仅期货有效
    private float volume;//柱状线的高度
    private float time;//把K线按秒递增的标志
    private float curVol;//当前成交量
    /**
     * Stays false until initCombineQuote runs, and it decides whether combineQuote seeds or
     * accumulates. Nothing in this class resets it.
     */
    private boolean isInit;
    /**
     * Saved during seeding so the previous bar's time survives after KlTm is overwritten with the
     * quote's update time.
     */
    private long cacheKlTm;//缓存报价获取的时间戳
    private int text;// 标记
    private int hold;//控制持仓的样式北向

    private int cmd;//控制动态买入（红色）卖出(绿色)
    private int ddf;//底底粉
    private int kdf;//空头灰
    /**
     * 是否显示金九转
     */
    private boolean showGoldNineTurn;

    /**
     * This value and the color, bound and label fields below are copied from the previous bar
     * during seeding; this class does not use them otherwise.
     */
    private double h1;
    private double h2;
    private double l1;
    private double l2;
    private double m;
    private String hColor;
    private String hFillColor;
    private String lColor;
    private String lFillColor;
    private String mColor;
    private double sgH;
    private double sgL;
    private double xgH;
    private double xgL;
    private String sgColor;
    private String xgColor;
    // k线标签
    private String pointName;
    private String pointColor;

    public long getCacheKlTm() {
        return cacheKlTm;
    }

    public void setCacheKlTm(long cacheKlTm) {
        this.cacheKlTm = cacheKlTm;
    }

    public float getCurVol() {
        return curVol;
    }

    public void setCurVol(float curVol) {
        this.curVol = curVol;
    }

    public float getPreSePri() {
        return PreSePri;
    }

    public void setPreSePri(float preSePri) {
        PreSePri = preSePri;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getKlTm() {
        return KlTm;
    }

    /**
     * 利用K线对象的KlTm属性获取分时的时间，以HH:mm格式返回
     *
     * @return
     */
    public String getAvgTime() {
        // A new formatter is created on every call because SimpleDateFormat is not thread-safe.
        // Output follows the device's default time zone. For example, KlTm 1564046100 becomes
        // 1564046100000 ms before formatting.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return TimeUtils.millis2String(((long) KlTm) * 1000, simpleDateFormat);
    }

    /**
     * 利用K线对象的KlTm属性获取K线的时间，以默认格式返回
     *
     * @return 短时间测试用
     */
    public String getKlineTime() {
        // No pattern is passed, so the TimeUtils default format applies.
        return TimeUtils.millis2String(((long) KlTm) * 1000);
    }

    /**
     * @return 图表X轴线时间
     */
    public String getKlineAxisTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return TimeUtils.millis2String(((long) KlTm) * 1000, format);
    }

    /**
     * 非日K时，图表X轴线时间
     * @return
     */
    public String getKlineAxisDayTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return TimeUtils.millis2String(((long) KlTm) * 1000, format);
    }

    /**
     * Shows month and day only, so bars from the same date in different years produce the same
     * text.
     */
    public String getDayTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return TimeUtils.millis2String(((long) KlTm) * 1000, simpleDateFormat);
    }

    public void setKlTm(long klTm) {
        this.KlTm = klTm;
    }

    public float getOpPri() {
        return OpPri;
    }

    public void setOpPri(float opPri) {
        this.OpPri = opPri;
    }

    public float getHiPri() {
        return HiPri;
    }

    public void setHiPri(float hiPri) {
        this.HiPri = hiPri;
    }

    public float getLoPri() {
        return LoPri;
    }

    public void setLoPri(float loPri) {
        this.LoPri = loPri;
    }

    public float getClPri() {
        return ClPri;
    }

    public void setClPri(float clPri) {
        this.ClPri = clPri;
    }

    public long getVol() {
        return Vol;
    }

    public void setVol(long vol) {
        this.Vol = vol;
    }

    public float getTuov() {
        return Tuov;
    }

    public void setTuov(float tuov) {
        this.Tuov = tuov;
    }

    public float getAvPri() {
        return AvPri;
    }

    public void setAvPri(float avPri) {
        this.AvPri = avPri;
    }

    public String getTrdDy() {
        return TrdDy;
    }

    public void setTrdDy(String trdDy) {
        this.TrdDy = trdDy;
    }

    public float getPreClPri() {
        return PreClPri;
    }

    public void setPreClPri(float preClPri) {
        this.PreClPri = preClPri;
    }

    public long getOpInt() {
        return OpInt;
    }

    public void setOpInt(long opInt) {
        this.OpInt = opInt;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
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

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public boolean isShowGoldNineTurn() {
        return showGoldNineTurn;
    }

    public void setShowGoldNineTurn(boolean showGoldNineTurn) {
        this.showGoldNineTurn = showGoldNineTurn;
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

    public double getSgH() {
        return sgH;
    }

    public void setSgH(double sgH) {
        this.sgH = sgH;
    }

    public double getSgL() {
        return sgL;
    }

    public void setSgL(double sgL) {
        this.sgL = sgL;
    }

    public double getXgH() {
        return xgH;
    }

    public void setXgH(double xgH) {
        this.xgH = xgH;
    }

    public double getXgL() {
        return xgL;
    }

    public void setXgL(double xgL) {
        this.xgL = xgL;
    }

    public String getSgColor() {
        return sgColor;
    }

    public void setSgColor(String sgColor) {
        this.sgColor = sgColor;
    }

    public String getXgColor() {
        return xgColor;
    }

    public void setXgColor(String xgColor) {
        this.xgColor = xgColor;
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

    /**
     * 用最后一条K线更新静态的报价,该方法不会更新其它数据如指标等之类的属性，而仅仅是下面所有方法列出的属性
     *
     * @param quote
     */
    public void applyQuote(Quote quote) {
        // Takes the quote's update time and last price as this bar's time and close. Each value is
        // cast to float where needed. isInit, cacheKlTm and the indicator and label fields are
        // left untouched.
        this.KlTm = quote.getUpdTm();
        this.OpPri = (float) quote.getOpPri();
        this.HiPri = (float) quote.getHiPri();
        this.LoPri = (float) quote.getLoPri();
        this.ClPri = (float) quote.getLsPri();
        this.Vol = quote.getVol();
        this.Tuov = (float) quote.getTuov();
        this.AvPri = (float) quote.getAvPri();
        this.TrdDy = quote.getTrdDy();
        this.PreClPri = (float) quote.getPreClPri();
        this.OpInt = quote.getOpInt();
    }

    /**
     * 用最后一条分时线的数据来接收报价的最新数据，进行合成，最终合成的是一条接近于当前的分时线
     * 便于我们解决分时线不闭合的问题。
     * @param quote
     */
    public void combineQuote(Quote quote, KlineQuote lastQuote) {
        // On the first call lastQuote must be non-null, because it seeds the bar. Later calls
        // ignore lastQuote, so the seeded open stays fixed.
        if (!isInit) {
            initCombineQuote(quote, lastQuote);
        } else {
            this.KlTm = quote.getUpdTm();// 更新最新时间
            float price = (float) quote.getLsPri();
            // Example: bar high 10 and low 8. A price of 11 makes HiPri 11 and ClPri 11 while
            // LoPri stays 8. A later price of 7 makes LoPri 7.
            if (HiPri < price) {
                HiPri = price;
            }
            if (LoPri > price) {
                LoPri = price;
            }
            ClPri = price;
            // Volume and turnover are replaced with the quote's totals, not added to the bar's
            // previous values.
            this.Vol = quote.getVol();
            this.Tuov = (float) quote.getTuov();
            this.AvPri = (float) quote.getAvPri();
            this.TrdDy = quote.getTrdDy();
            this.PreClPri = (float) quote.getPreClPri();
            this.OpInt = quote.getOpInt();
        }
    }

    /**
     * 用最后一条分时线接收报价的最新数据并且执行初始化合成工作
     * @param quote
     */
    public void initCombineQuote(Quote quote, KlineQuote lastQuote) {
        // Set first so that every later combineQuote call takes the accumulating branch.
        isInit = true;
        // Keeps the previous bar's timestamp, because the next line sets KlTm to the quote's time.
        cacheKlTm = lastQuote.getKlTm();
        this.KlTm = quote.getUpdTm();
        // Example: previous high 10, low 8. A price of 9 keeps 10 and 8, while a price of 12
        // raises HiPri to 12.
        float price = (float) quote.getLsPri();
        //1.先将最高和最低合成一个
        if (lastQuote.getHiPri() < price)
            HiPri = price;
        else HiPri = lastQuote.getHiPri();
        if (lastQuote.getLoPri() > price)
            LoPri = price;
        else LoPri = lastQuote.getLoPri();
        //2.设置最接近收盘的开盘价
        OpPri = lastQuote.getOpPri();
        //3.将报价服务器接收的新成交价作为收盘价
        ClPri = price;
        //4.更新持仓和涨跌比例
        this.Vol = quote.getVol();
        // Like Vol, these come from the quote, not from lastQuote.
        this.Tuov = (float) quote.getTuov();
        this.AvPri = (float) quote.getAvPri();
        this.TrdDy = quote.getTrdDy();
        this.PreClPri = (float) quote.getPreClPri();
        this.OpInt = quote.getOpInt();
        //5. 金九转的数据保持一致
        this.text = lastQuote.getText();
        // The marker, bound, color and label values are copied from lastQuote so the merged bar
        // draws the same overlays. hold, cmd, ddf, kdf, percent, volume, time and curVol are not
        // copied and keep this object's values.
        this.showGoldNineTurn = lastQuote.isShowGoldNineTurn();
        this.h1 = lastQuote.getH1();
        this.h2 = lastQuote.getH2();
        this.l1 = lastQuote.getL1();
        this.l2 = lastQuote.getL2();
        this.m = lastQuote.getM();
        this.hColor = lastQuote.gethColor();
        this.hFillColor = lastQuote.gethFillColor();
        this.lColor = lastQuote.getlColor();
        this.lFillColor = lastQuote.getlFillColor();
        this.mColor = lastQuote.getmColor();
        this.sgH = lastQuote.getSgH();
        this.sgL = lastQuote.getSgL();
        this.xgH = lastQuote.getXgH();
        this.xgL = lastQuote.getXgL();
        this.sgColor = lastQuote.getSgColor();
        this.xgColor = lastQuote.getXgColor();
        // k 线标签
        this.pointName = lastQuote.getPointName();
        this.pointColor = lastQuote.getPointColor();
    }

    @Override
    public String toString() {
        // Lists the formatted time and a subset of price, open-interest and marker fields; all
        // other fields are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("KlineData : { ");
        builder.append("KlTm");
        builder.append(" :");
        builder.append(getKlineTime());
        builder.append(" ");
        builder.append("OpPri");
        builder.append(" :");
        builder.append(OpPri);
        builder.append(" ");
        builder.append("HiPri");
        builder.append(" :");
        builder.append(HiPri);
        builder.append(" ");
        builder.append("LoPri");
        builder.append(" :");
        builder.append(LoPri);
        builder.append(" ");
        builder.append("ClPri");
        builder.append(" :");
        builder.append(ClPri);
        builder.append(" ");
        builder.append("PreClPri");
        builder.append(" :");
        builder.append(PreClPri);
        builder.append(" ");
        builder.append("OpInt");
        builder.append(" :");
        builder.append(OpInt);
        builder.append(" ");
        builder.append("Text");
        builder.append(" :");
        builder.append(text);
        builder.append(" ");
        builder.append("showGoldNineTurn");
        builder.append(" :");
        builder.append(showGoldNineTurn);
        builder.append("}");
        return builder.toString();
    }
}
