// Stand-in for apng-view's com.github.sahasbhop.apngview.ApngImageLoader (no registry serves it).
package com.github.sahasbhop.apngview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an APNG's first frame (its plain PNG image), from "assets://path" or a file path; a
 * missing file shows nothing. No animation.
 */
public class ApngImageLoader {

    private static final String ASSETS = "assets://";
    private static final ApngImageLoader INSTANCE = new ApngImageLoader();

    private Context context;

    public static ApngImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void displayApng(String uri, ImageView imageView, ApngConfig config) {
        if (uri == null || imageView == null) {
            return;
        }
        Bitmap bitmap = null;
        if (uri.startsWith(ASSETS)) {
            Context c = context != null ? context : imageView.getContext();
            try (InputStream in = c.getAssets().open(uri.substring(ASSETS.length()))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
        } else {
            bitmap = BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** How often to play and whether the last frame stays; a still image needs neither. */
    public static class ApngConfig {

        public final int numPlays;
        public final boolean showLastFrameOnStop;

        public ApngConfig(int numPlays, boolean showLastFrameOnStop) {
            this.numPlays = numPlays;
            this.showLastFrameOnStop = showLastFrameOnStop;
        }
    }
}
