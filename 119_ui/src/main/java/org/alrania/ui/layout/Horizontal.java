package org.alrania.ui.layout;

/**
 * Factory methods for horizontal layouts based on {@link BoxBuilder} and {@link Grid}.
 *
 */
public final class Horizontal {

    public static BoxBuilder box() {
        // Same as BoxBuilder.horizontal, kept here so horizontal factories sit together.
        return BoxBuilder.horizontal();
    }

    public static Grid grid() {
        return Grid.oneRow();
    }

    public static Grid grid(int hgap) {
        return Grid.oneRow(hgap);
    }

    /**
     * Convenient for the cases where you have a single element (which can be a container). They produce a more readable
     * code than if you use single-element box layouts or something like that.
     */
    public static final class Align {

        public static BorderLayoutBuilder east(Object object) {
            return new BorderLayoutBuilder().east(object);
        }

        public static BorderLayoutBuilder west(Object object) {
            return new BorderLayoutBuilder().west(object);
        }

        public static BoxBuilder  center(Object object) {
            // Glue on both sides splits spare width equally, which keeps the object centered.
            return Horizontal.box().glue().add(object).glue();
        }

        private Align() {
        }
    }

    /**
     * Static factory only; no instances.
     */
    private Horizontal() {
    }
}
