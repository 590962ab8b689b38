// Replacement for VerticalTabLayout's ITabView (q.rorbin.verticaltablayout), written for this app: the icon, title and badge
// descriptions a TabAdapter hands to each tab.
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    /** Two drawables, one for the selected tab and one for the others, at an optional size in pixels. */
    class TabIcon {
        final int selectedIcon;
        final int normalIcon;
        final int width;
        final int height;

        private TabIcon(Builder builder) {
            selectedIcon = builder.selectedIcon;
            normalIcon = builder.normalIcon;
            width = builder.width;
            height = builder.height;
        }

        public static class Builder {
            private int selectedIcon;
            private int normalIcon;
            private int width = -1;
            private int height = -1;

            public Builder setIcon(int selectedIcon, int normalIcon) {
                this.selectedIcon = selectedIcon;
                this.normalIcon = normalIcon;
                return this;
            }

            public Builder setIconSize(int width, int height) {
                this.width = width;
                this.height = height;
                return this;
            }

            public TabIcon build() {
                return new TabIcon(this);
            }
        }
    }

    /** The tab's text and its size in sp. */
    class TabTitle {
        final String content;
        final int textSize;

        private TabTitle(Builder builder) {
            content = builder.content;
            textSize = builder.textSize;
        }

        public static class Builder {
            private String content = "";
            private int textSize = 14;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /** The app's adapters give no badge, so a badge carries nothing. */
    class TabBadge {
    }
}
