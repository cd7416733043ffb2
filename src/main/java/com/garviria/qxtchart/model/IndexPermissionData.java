package com.garviria.qxtchart.model;

/**
 * An indicator of the user's (/my-indicators): whether it may be shown, and the image that masks
 * it when not.
 */
public class IndexPermissionData {
    private String name;
    private boolean hasPermission;
    private Masks masks;

    public String getName() {
        return name;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public Masks getMasks() {
        return masks;
    }

    public static class Masks {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
