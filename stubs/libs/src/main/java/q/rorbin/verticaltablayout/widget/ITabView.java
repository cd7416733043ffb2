// Stand-in for VerticalTabLayout (not served): a tab's title (text, selected and normal colours, size
// in sp); badges and icons are not drawn by this stand-in.
package q.rorbin.verticaltablayout.widget;

public interface ITabView {
    /**
     * Empty in this stub; the library's badge and icon classes carry settings through their own
     * builders.
     */
    final class TabBadge {
    }

    final class TabIcon {
    }

    final class TabTitle {
        final String content;
        final int selectedColor;
        final int normalColor;
        final int textSize;

        TabTitle(Builder builder) {
            content = builder.content;
            selectedColor = builder.selectedColor;
            normalColor = builder.normalColor;
            textSize = builder.textSize;
        }

        public static final class Builder {
            private String content = "";
            private int selectedColor = 0xFFE8443A;
            private int normalColor = 0xFF666666;
            private int textSize = 16;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int selectedColor, int normalColor) {
                this.selectedColor = selectedColor;
                this.normalColor = normalColor;
                return this;
            }

            public Builder setTextSize(int sp) {
                textSize = sp;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
