/*
 * Holds one theme entry as a plain bean: an image resource id, a flag name and an image path, each
 * with a getter and setter that store values without checks.
 */
package com.android;

public class ThemeModel {

    int imageResourceId;
    String flagName;
    String imagePath;

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public String getFlagName() {
        return flagName;
    }

    public void setFlagName(String flagName) {
        this.flagName = flagName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

}
