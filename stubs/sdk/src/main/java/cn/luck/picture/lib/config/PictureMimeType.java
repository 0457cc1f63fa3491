// Stand-in for PictureSelector 2.x's cn.luck.picture.lib.config.PictureMimeType (the served PictureSelector has another package and API).
package cn.luck.picture.lib.config;

/** The kinds of media the selector is opened for. */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
