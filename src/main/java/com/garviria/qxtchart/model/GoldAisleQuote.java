package com.garviria.qxtchart.model;

import java.util.List;

/**
 * The grid indicator (缠论网格) of the indicator host: the upper band H and lower band L (each point
 * with its high h and low l) and the middle line M (y), point by point at bar time x (seconds), with
 * the colours to draw them in (h line, _r fill, y middle).
 */
public class GoldAisleQuote {
    private Series H;
    private Series L;
    private Series M;

    public Series getH() {
        return H;
    }

    public Series getL() {
        return L;
    }

    public Series getM() {
        return M;
    }

    public static class Series {
        private List<Point> points;

        public List<Point> getPoints() {
            return points;
        }
    }

    public static class Point {
        private double x;
        private double y;
        private double h;
        private double l;
        private Color color;

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getH() {
            return h;
        }

        public double getL() {
            return l;
        }

        public Color getColor() {
            return color;
        }
    }

    public static class Color {
        private String h;
        private String _r;
        private String y;

        public String getH() {
            return h;
        }

        public String get_r() {
            return _r;
        }

        public String getY() {
            return y;
        }
    }
}
