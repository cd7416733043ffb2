/*
 * Config with only a name; all its array getters return null.
 */
package com.garviria.qxtchart.index.config;

public class EmptyConfig extends ConfigBase {

    private String name;
    public EmptyConfig(String name) {
        super(name, null, null, null);
    }
}
