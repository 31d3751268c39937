/*
 * Stand-in for the esafirm ImagePicker library, which the registry doesn't serve: one picked
 * image, a file on the device.
 */
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The file's name, the last part of its path. */
    public String getName() {
        return new java.io.File(path).getName();
    }
}
