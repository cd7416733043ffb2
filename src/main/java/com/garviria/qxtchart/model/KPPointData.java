package com.garviria.qxtchart.model;

import java.util.List;

/**
 * The strategies' buy/sell marks on a K-line (…/strategies/k-line/bs): per bar time dealTime
 * (seconds), a mark "color_name".
 */
public class KPPointData {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private List<Point> list;

        public List<Point> getList() {
            return list;
        }
    }

    public static class Point {
        private long dealTime;
        private String mark;

        public long getDealTime() {
            return dealTime;
        }

        public String getMark() {
            return mark;
        }
    }
}
