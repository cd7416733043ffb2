/*
 * Three query directions with string values; NORMAL carries null.
 */
package com.garviria.qxtchart.model;

public enum QueryType {
    FUTURE("gt"),
    NORMAL(null),
    HISTORY("lt"),
    ;
    public String value;

    QueryType(String value) {

        this.value = value;
    }
}
