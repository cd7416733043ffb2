package com.zenvora.qst.model;

import java.io.Serializable;
import java.util.List;

/**
 * A trading account unit (a bean: callers use both its getters and their property form). type is
 * MANUAL or STRATEGY; status PAUSE stops a strategy unit.
 */
public class FundUnit implements Serializable {
    private int id;
    private String accountUsername;
    private String name;
    private String type;
    private String status;
    private int strategyId;
    private boolean isDefault;
    private Double available;
    private Double currentInterest;
    private Double margin;
    private Double holdingProfit;
    private String strategyImg;
    private List<String> strategyTags;

    public int getId() { return id; }

    public String getAccountUsername() { return accountUsername; }

    public String getName() { return name; }

    public String getType() { return type; }

    public String getStatus() { return status; }

    public int getStrategyId() { return strategyId; }

    public boolean isDefault() { return isDefault; }

    public Double getAvailable() { return available; }

    public Double getCurrentInterest() { return currentInterest; }

    public Double getMargin() { return margin; }

    public Double getHoldingProfit() { return holdingProfit; }

    public String getStrategyImg() { return strategyImg; }

    public List<String> getStrategyTags() { return strategyTags; }
}
