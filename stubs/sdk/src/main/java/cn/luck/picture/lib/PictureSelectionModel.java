// Stand-in for PictureSelector 2.x's cn.luck.picture.lib.PictureSelectionModel (the served PictureSelector has another package and API).
package cn.luck.picture.lib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import cn.luck.picture.lib.config.PictureMimeType;

/**
 * The selector's options. forResult hands the choice to the system: the gallery (ACTION_PICK,
 * else ACTION_GET_CONTENT) or the camera; PictureSelector.obtainMultipleResult reads the answer.
 * Style, preview, crop and compress options have no effect: the system pickers have their own.
 */
public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;
    private boolean multiple;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    /** 1 picks one item, 2 several. */
    public PictureSelectionModel selectionMode(int mode) {
        multiple = mode == 2;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    /**
     * PictureSelector shows a camera tile in its own grid when isCamera is true and shows GIFs
     * when isGif is true. In this stub both calls are ignored, and the system picker decides what
     * appears.
     */
    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public void forResult(int requestCode) {
        boolean video = mimeType == PictureMimeType.ofVideo();
        PictureSelector.lastWasVideo = video;
        if (camera) {
            selector.start(new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
            return;
        }
        String type = video ? "video/*" : "image/*";
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        try {
            selector.start(pick, requestCode);
        } catch (ActivityNotFoundException e) {
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.setType(type);
            content.addCategory(Intent.CATEGORY_OPENABLE);
            content.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            selector.start(content, requestCode);
        }
    }
}
