// Stand-in for PictureSelector 2.x's cn.luck.picture.lib.entity.LocalMedia (the served PictureSelector has another package and API).
package cn.luck.picture.lib.entity;

/** A picked file: its local path and MIME type. The stand-in does not crop, so isCut() is false. */
public class LocalMedia {

    private final String path;
    private final String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return null;
    }

    public boolean isCut() {
        return false;
    }

    /** The MIME type, e.g. "image/jpeg" or "video/mp4". */
    public String getPictureType() {
        return pictureType;
    }
}
