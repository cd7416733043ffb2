/*
 * Builds one set of chart colours, drawable resource ids and a border width for one of two themes,
 * and keeps it in a static field that chart code reads. The static initializer fills that field
 * with the WHITE theme when the class loads, and setThemeConfig replaces the whole object with a
 * newly built one. Builder.build makes Common first and hands it to the Kline, LineType,
 * IndexType, MarkerView and AVG builders, which copy some of its values. IndividualDetailConfig is
 * built from the theme alone. Most int fields hold a packed colour from Color.parseColor, a few
 * hold R.drawable ids, and border_width holds a plain number.
 */
package com.garviria.qxtchart.config;

import android.graphics.Color;

import com.garviria.qxtchart.R;

/**
 * Instances are filled only through Builder here, but every field is public and can be reassigned
 * after build.
 */
public class ThemeConfig {
    public Common common;
    public Kline kline;
    public LineType lineType;
    public IndexType indexType;
    public MarkerView markerView;
    public AVG avg;
    public IndividualDetailConfig individualDetailConfig;
    /**
     * Holds the current theme. Code that kept a reference to an earlier ThemeConfig, or to one of
     * its parts, keeps the old values after setThemeConfig runs.
     */
    public static ThemeConfig themeConfig;

    /**
     * The field is assigned only after build returns a complete object. A null theme throws
     * NullPointerException from the switch in Common.Builder.build, and the previous config stays
     * in place.
     */
    public static void setThemeConfig(Theme theme) {
        themeConfig = new Builder(theme).build();
    }


    static {
        // Runs once when the class is initialized, so themeConfig already holds the WHITE theme
        // before anyone calls setThemeConfig.
        themeConfig = new Builder(Theme.WHITE).build();
    }

    /**
     * Most builders test only for WHITE and send BLACK to their default branch;
     * IndividualDetailConfig names both cases.
     */
    public enum Theme {
        BLACK,
        WHITE,
    }

    /**
     * Holds only the theme. Each build call creates a new ThemeConfig and new parts, so nothing
     * from an earlier build is reused or changed.
     */
    static class Builder {

        private Theme theme;

        public Builder(Theme theme) {
            this.theme = theme;
        }

        public ThemeConfig build() {
            ThemeConfig themeConfig = new ThemeConfig();
            // Common has to be built first. The Kline, IndexType, MarkerView and AVG builders read
            // its fields in every branch, and LineType does in its default branch, so a null
            // Common would throw NullPointerException there.
            themeConfig.common = new Common.Builder(theme).build();
            themeConfig.kline = new Kline.Builder(theme, themeConfig.common).build();
            themeConfig.lineType = new LineType.Builder(theme, themeConfig.common).build();
            themeConfig.indexType = new IndexType.Builder(theme, themeConfig.common).build();
            themeConfig.markerView = new MarkerView.Builder(theme, themeConfig.common).build();
            themeConfig.avg = new AVG.Builder(theme, themeConfig.common).build();
            // Takes no Common, so its values come only from its own literals and drawables.
            themeConfig.individualDetailConfig = new IndividualDetailConfig.Builder(theme).build();
            return themeConfig;
        }
    }

    /**
     * background holds a drawable resource id rather than a colour; the other five fields hold
     * colours.
     */
    public static class IndividualDetailConfig {
        public int background;
        public int textLabel;
        public int tabBackGroundNormal;
        public int tabBacgGroundChecked;
        public int tabTextColorNormal;
        public int tabTextColorChecked;


        static class Builder {
            private Theme theme;

            public Builder(Theme theme) {
                this.theme = theme;
            }

            public IndividualDetailConfig build() {
                IndividualDetailConfig config = new IndividualDetailConfig();
                // Every Theme constant has a case here, so any non-null theme fills all six
                // fields. In WHITE the two tab backgrounds are equal and only the text colour
                // changes when a tab is checked. In BLACK it is the other way round.
                switch (theme) {
                    case WHITE:
                        config.background = R.drawable.selector_dcfs_white_bg;
                        config.textLabel = Color.parseColor("#f4564d");
                        config.tabBackGroundNormal = Color.parseColor("#ffffff");
                        config.tabBacgGroundChecked = Color.parseColor("#ffffff");
                        config.tabTextColorNormal = Color.parseColor("#333333");
                        config.tabTextColorChecked = Color.parseColor("#f4564d");
                        break;
                    case BLACK:
                        config.background = R.drawable.selector_dcfs_black_bg;
                        config.textLabel = Color.parseColor("#999999");
                        config.tabBackGroundNormal = Color.parseColor("#2b2c33");
                        config.tabBacgGroundChecked = Color.parseColor("#121215");
                        config.tabTextColorNormal = Color.parseColor("#999999");
                        config.tabTextColorChecked = Color.parseColor("#999999");
                        break;
                }
                return config;
            }
        }
    }

    public static class Kline {
        public int background;
        public int candle_increasing_color;
        public int candle_decreasing_color;
        public int candle_immobile_color;

        public int high_light_color;
        public int high_light_label_color;
        public int high_light_label_bg_color;

        public int candle_red_color;
        public int candle_yellow_color;
        public int candle_green_color;
        public int candle_blue_color;

        public int ma_red_color;
        public int ma_yellow_color;
        public int ma_blue_color;


        static class Builder {
            private Theme theme;
            private Common common;

            /**
             * common must already be built for the same theme. It is read only inside build.
             */
            public Builder(Theme theme, Common common) {
                this.theme = theme;
                this.common = common;
            }

            public Kline build() {
                Kline kline = new Kline();
                // WHITE has its own values and the default branch serves BLACK. background is
                // copied from Common, so it equals Common.background for the same theme (#ffffff
                // or #0f0f13).
                switch (theme) {
                    case WHITE:
                        kline.background = common.background;
                        // The rising and falling colours match Common.up_color and
                        // Common.down_color for this theme. They are separate literals, though, so
                        // editing one place does not change the other.
                        kline.candle_increasing_color = Color.parseColor("#ff0013");
                        kline.candle_decreasing_color = Color.parseColor("#219d00");
                        // WHITE uses #000000 for unchanged candles while Common.eq_color is
                        // #333333. In the default branch both are #eeeeee.
                        kline.candle_immobile_color = Color.parseColor("#000000");
                        kline.high_light_color = Color.parseColor("#333333");
                        kline.high_light_label_color = Color.parseColor("#ffffff");
                        kline.high_light_label_bg_color = Color.parseColor("#ff4c4c");
                        // In WHITE, candle_red and candle_green repeat the rising and falling
                        // colours. In the default branch they are different shades.
                        kline.candle_red_color = Color.parseColor("#ff0013");
                        kline.candle_yellow_color = Color.parseColor("#ebc337");
                        kline.candle_green_color = Color.parseColor("#219d00");
                        kline.candle_blue_color = Color.parseColor("#1f39ff");
                        kline.ma_red_color = Color.parseColor("#e824a7");
                        kline.ma_yellow_color = Color.parseColor("#ffac00");
                        kline.ma_blue_color = Color.parseColor("#4588d5");
                        break;
                    default:
                        kline.background = common.background;
                        kline.candle_increasing_color = Color.parseColor("#F31D14");
                        kline.candle_decreasing_color = Color.parseColor("#27B539");
                        kline.candle_immobile_color = Color.parseColor("#eeeeee");
                        kline.high_light_color = Color.parseColor("#595b61");
                        kline.high_light_label_color = Color.parseColor("#ffffff");
                        kline.high_light_label_bg_color = Color.parseColor("#ff4c4c");
                        kline.candle_red_color = Color.parseColor("#F53E31");
                        kline.candle_yellow_color = Color.parseColor("#FFF774");
                        kline.candle_green_color = Color.parseColor("#25DF82");
                        kline.candle_blue_color = Color.parseColor("#50ECFF");
                        kline.ma_red_color = Color.parseColor("#e824a7");
                        kline.ma_yellow_color = Color.parseColor("#ffac00");
                        kline.ma_blue_color = Color.parseColor("#2669b5");
                        break;
                }
                return kline;
            }
        }
    }

    /**
     * Values that the other builders copy. They read background, up_color, eq_color and down_color
     * from it.
     */
    public static class Common {
        public int up_color;
        public int down_color;
        public int eq_color;
        public int gridline_color;
        public int gridtext_color;

        public int baseline_color;
        public int background;
        public int net_remind_background;

        public int net_remind_image;
        /**
         * Holds a drawable resource id, not a colour.
         */
        public int to_landscape_drawable;


        static class Builder {
            private Theme theme;

            public Builder(Theme theme) {
                this.theme = theme;
            }

            public Common build() {
                Common common = new Common();
                // WHITE gets a white background and the light landscape drawable. The default
                // branch gets dark values and the drawable with the black suffix.
                switch (theme) {
                    case WHITE:
                        common.net_remind_background = Color.parseColor("#ffffff");
                        common.to_landscape_drawable = R.drawable.quote_img_to_landscape;
                        common.background = Color.parseColor("#ffffff");
                        common.up_color = Color.parseColor("#ff0013");
                        common.eq_color = Color.parseColor("#333333");
                        common.down_color = Color.parseColor("#219d00");
                        common.gridline_color = Color.parseColor("#e6e6e6");
                        common.gridtext_color = Color.parseColor("#000000");
                        common.baseline_color = Color.parseColor("#b7b7b7");
                        break;
                    default:
                        common.net_remind_background = Color.parseColor("#161616");
                        common.to_landscape_drawable = R.drawable.quote_img_to_landscape_black;
                        common.background = Color.parseColor("#0f0f13");
                        common.up_color = Color.parseColor("#F31D14");
                        common.eq_color = Color.parseColor("#eeeeee");
                        common.down_color = Color.parseColor("#27B539");
                        common.gridline_color = Color.parseColor("#4a4a4a");
                        common.gridtext_color = Color.parseColor("#858D93");
                        common.baseline_color = Color.parseColor("#999999");
                        break;
                }
                return common;
            }
        }
    }

    /**
     * selected_arrow_drawable is a drawable resource id; the other fields are colours.
     */
    public static class LineType {
        public int background;
        public int text_color;
        public int selected_text_color;
        public int selected_border_color;
        public int selected_arrow_drawable;

        static class Builder {
            private Theme theme;
            private Common common;

            public Builder(Theme theme, Common common) {
                this.theme = theme;
                this.common = common;
            }

            public LineType build() {
                LineType lineType = new LineType();
                // WHITE uses its own #fafafa background instead of Common.background, while the
                // default branch copies Common.background. Both branches use the same red arrow
                // drawable.
                switch (theme) {
                    case WHITE:
                        lineType.background = Color.parseColor("#fafafa");
                        lineType.text_color = Color.parseColor("#000000");
                        lineType.selected_text_color = Color.parseColor("#ff0013");
                        lineType.selected_border_color = Color.parseColor("#ff0013");
                        lineType.selected_arrow_drawable = R.drawable.arrow_down_red;
                        break;
                    default:
                        lineType.background = common.background;
                        lineType.text_color = Color.parseColor("#727272");
                        lineType.selected_text_color = Color.parseColor("#F31D14");
                        lineType.selected_border_color = Color.parseColor("#F31D14");
                        lineType.selected_arrow_drawable = R.drawable.arrow_down_red;
                        break;
                }
                return lineType;
            }
        }
    }

    /**
     * border_width is a plain number, 1 for WHITE and 2 otherwise, and is not a colour.
     */
    public static class IndexType {
        public int background;
        public int selected_background;
        public int text_color;
        public int text_selected_color;
        public int selected_border_color;
        public int border_width;
        public int border_color;
        public int selected_arrow_drawable;


        static class Builder {
            private Theme theme;
            private Common common;

            public Builder(Theme theme, Common common) {
                this.theme = theme;
                this.common = common;
            }

            public IndexType build() {
                IndexType indexType = new IndexType();
                // In WHITE, background and selected_background both equal Common.background, so
                // selection does not change the background there. The default branch uses two
                // distinct literals.
                switch (theme) {
                    case WHITE:
                        indexType.background = common.background;
                        indexType.selected_background = common.background;
                        indexType.text_color = Color.parseColor("#000000");
                        indexType.text_selected_color = Color.parseColor("#ff0014");
                        indexType.selected_border_color = Color.parseColor("#ff0014");
                        // Color.parseColor reads eight hex digits as #AARRGGBB, so #ffe6e6e6 is
                        // fully opaque and gives the same colour as #e6e6e6.
                        indexType.border_color = Color.parseColor("#ffe6e6e6");
                        indexType.border_width = 1;
                        indexType.selected_arrow_drawable = R.drawable.arrow_down_red;
                        break;
                    default:
                        indexType.background = Color.parseColor("#17171c");
                        indexType.selected_background = Color.parseColor("#1d2228");
                        indexType.text_color = Color.parseColor("#727272");
                        indexType.text_selected_color = Color.parseColor("#f31d14");
                        indexType.selected_border_color = Color.parseColor("#f31d14");
                        indexType.border_color = Color.parseColor("#ffdddddd");
                        indexType.border_width = 2;
                        indexType.selected_arrow_drawable = R.drawable.arrow_down_yellow;
                        break;
                }
                return indexType;
            }
        }

    }

    /**
     * In both branches the three value colours are copied from Common's up, eq and down colours.
     */
    public static class MarkerView {
        public int background;
        public int border_color;
        public int title_color;
        public int label_color;
        public int value_up_color;
        public int value_eq_color;
        public int value_down_color;

        static class Builder {
            private Theme theme;
            private Common common;

            public Builder(Theme theme, Common common) {
                this.theme = theme;
                this.common = common;
            }

            public MarkerView build() {
                MarkerView markerView = new MarkerView();
                // In WHITE the border is a literal blue. In the default branch both background and
                // border equal Common.background, so the border matches the fill.
                switch (theme) {
                    case WHITE:
                        markerView.background = Color.parseColor("#fafafa");
                        markerView.border_color = Color.parseColor("#66A6FF");
                        markerView.title_color = Color.parseColor("#585d66");
                        markerView.label_color = Color.parseColor("#999999");
                        markerView.value_up_color = common.up_color;
                        markerView.value_eq_color = common.eq_color;
                        markerView.value_down_color = common.down_color;
                        break;
                    default:
                        markerView.background = common.background;
                        markerView.border_color = common.background;
                        markerView.title_color = Color.parseColor("#ffffff");
                        markerView.label_color = Color.parseColor("#c8c8c8");
                        markerView.value_up_color = common.up_color;
                        markerView.value_eq_color = common.eq_color;
                        markerView.value_down_color = common.down_color;
                        break;
                }
                return markerView;
            }
        }
    }

    /**
     * Colours for the average chart: its background, the highlight line, point and label, and the
     * average and close lines.
     */
    public static class AVG {
        public int background;
        public int high_light_color;
        public int high_light_point_color;
        public int high_light_label_color;
        public int high_light_label_bg_color;
        public int avg_line_color;
        public int close_line_color;

        static class Builder {
            private Theme theme;
            private Common common;

            public Builder(Theme theme, Common common) {
                this.theme = theme;
                this.common = common;
            }

            public AVG build() {
                AVG avg = new AVG();
                // Both branches take background from Common. The highlight point and the average
                // line are #ffac00 in both, and the label text is #ffffff in both. The highlight
                // line, label background and close line change with the theme.
                switch (theme) {
                    case WHITE:
                        avg.background = common.background;
                        int color = Color.parseColor("#ffdddddd");
                        avg.high_light_color = Color.parseColor("#333333");
                        avg.high_light_point_color = Color.parseColor("#ffac00");
                        avg.high_light_label_color = Color.parseColor("#ffffff");
                        avg.high_light_label_bg_color = Color.parseColor("#333333");
                        avg.avg_line_color = Color.parseColor("#ffac00");
                        avg.close_line_color = Color.parseColor("#4588d5");
                        break;
                    default:
                        avg.background = common.background;
                        avg.high_light_color = Color.parseColor("#595b61");
                        avg.high_light_point_color = Color.parseColor("#ffac00");
                        avg.high_light_label_color = Color.parseColor("#ffffff");
                        avg.high_light_label_bg_color = Color.parseColor("#ff4c4c");
                        avg.avg_line_color = Color.parseColor("#ffac00");
                        avg.close_line_color = Color.parseColor("#2669b5");
                        break;
                }
                return avg;
            }
        }
    }

}
