// Part of the stand-in for Umeng share (com.umeng.socialize.media; share-core is not served): what every shared media has.
package com.umeng.socialize.media;

public abstract class UMMedia {

    private String title;
    private String description;
    private UMImage thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
