/*
 * Holds an icon together with a Gravity placement chosen from nine fixed constants. Both are plain
 * mutable properties with no default, so the getters return null until set.
 */
package com.izforge.izpack.installer;

import javax.swing.ImageIcon;

public class Image {
    private ImageIcon image;

    private Gravity gravity;

    public Gravity getGravity() {
        return gravity;
    }

    public ImageIcon getImage() {
        return image;
    }

    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
    }

    public void setImage(ImageIcon image) {
        this.image = image;
    }

    /**
     * Nine shared instances act as an enumeration; with no equals override, values compare by
     * reference.
     */
    static class Gravity {
        public static final Gravity NORTH_WEST = new Gravity();

        public static final Gravity NORTH = new Gravity();

        public static final Gravity NORTH_EAST = new Gravity();

        public static final Gravity EAST = new Gravity();

        public static final Gravity SOUTH_EAST = new Gravity();

        public static final Gravity SOUTH = new Gravity();

        public static final Gravity SOUTH_WEST = new Gravity();

        public static final Gravity WEST = new Gravity();

        public static final Gravity CENTER = new Gravity();
    }
}
