/*
 * A read-only holder for the trading config. It has a base URL, a max price offset, a market-order
 * switch, five polling pairs and the take-profit/stop-loss tip. It offers only getters, so nothing
 * in this class changes a value after it is loaded. Each pair is read together: a flag for whether
 * a list polls and that list's interval.
 */
package com.zenvora.qst.model;

import java.io.Serializable;

/**
 * The trading config ("configs/qsb-app/common"): where trading calls go, the order checks and how
 * often each trading list is polled (seconds). A bean: callers use both its getters and their
 * property form.
 */
public class MarketLoopTimeDetail implements Serializable {
    private String tradeBaseUrl;
    private double maxPriceOffset;
    private boolean enableMarketBidType;
    private boolean accountPollingEnabled;
    /**
     * Anything absent from the loaded data keeps the Java default: false for flags and 0 for
     * intervals.
     */
    private long accountPollingInterval;
    private boolean positionsPollingEnabled;
    private long positionsPollingInterval;
    private boolean entrustsPollingEnabled;
    private long entrustsPollingInterval;
    private boolean entrustsWaitingPollingEnabled;
    private long entrustsWaitingPollingInterval;
    private boolean dealsPollingEnabled;
    private long dealsPollingInterval;
    private VideoTip tpslTips;

    public String getTradeBaseUrl() { return tradeBaseUrl; }

    public double getMaxPriceOffset() { return maxPriceOffset; }

    /**
     * These boolean getters have the get prefix, so Kotlin properties keep the field names, for
     * example enableMarketBidType.
     */
    public boolean getEnableMarketBidType() { return enableMarketBidType; }

    public boolean getAccountPollingEnabled() { return accountPollingEnabled; }

    public long getAccountPollingInterval() { return accountPollingInterval; }

    public boolean getPositionsPollingEnabled() { return positionsPollingEnabled; }

    public long getPositionsPollingInterval() { return positionsPollingInterval; }

    public boolean getEntrustsPollingEnabled() { return entrustsPollingEnabled; }

    public long getEntrustsPollingInterval() { return entrustsPollingInterval; }

    public boolean getEntrustsWaitingPollingEnabled() { return entrustsWaitingPollingEnabled; }

    public long getEntrustsWaitingPollingInterval() { return entrustsWaitingPollingInterval; }

    public boolean getDealsPollingEnabled() { return dealsPollingEnabled; }

    public long getDealsPollingInterval() { return dealsPollingInterval; }

    public VideoTip getTpslTips() { return tpslTips; }
}
