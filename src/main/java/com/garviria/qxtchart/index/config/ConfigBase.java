/*
 * Base for each indicator config. The constructor stores the name, default parameters, colors and
 * line names, and the getters return those same array references. Because subclasses pass their
 * static arrays, all instances of one config class share them. Writing into a returned array
 * changes it for every instance.
 */
package com.garviria.qxtchart.index.config;

import com.garviria.qxtchart.index.IndexConfig;

public abstract class ConfigBase implements IndexConfig {

    /**
     * Null until setIndexValues is called; while null, getIndexValues falls back to the defaults.
     */
    protected int[] indexValues;

    protected int[] indexColor;

    protected int[] defaultIndexValues;

    protected String[] indexName;

    private String name;

    public ConfigBase(String name, int[] defaultIndexValues, int[] indexColor, String[] indexName) {
        this.defaultIndexValues = defaultIndexValues;
        this.name = name;
        this.indexColor = indexColor;
        this.indexName = indexName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setDefaultIndexValues(int[] defaultIndexValuesd) {
        this.defaultIndexValues = defaultIndexValuesd;
    }

    @Override
    public void setIndexValues(int[] indexValues) {
        this.indexValues = indexValues;
    }

    @Override
    public void setIndexColor(int[] indexColor) {
        this.indexColor = indexColor;
    }

    @Override
    public int[] getIndexColor() {
        return indexColor;
    }

    @Override
    public int[] getIndexValues() {
        // Passing null to setIndexValues brings the defaults back. For example, MAConfig returns
        // {5, 10, 20} until a custom array is set.
        return indexValues == null ? defaultIndexValues : indexValues;
    }

    @Override
    public int[] getDefaultIndexValues() {
        return defaultIndexValues;
    }

    @Override
    public String[] getIndexName() {
        return indexName;
    }

    @Override
    public void setIndexName(String[] name) {
        this.indexName = name;
    }
}
