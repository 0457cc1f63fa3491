// Stand-in for PictureSelector 2.x's cn.luck.picture.lib.PictureSelector (the served PictureSelector has another package and API).
package cn.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.luck.picture.lib.entity.LocalMedia;

/**
 * Opens the system's gallery or camera for the activity or fragment (see PictureSelectionModel)
 * and turns the returned data into LocalMedia items with a local file path.
 */
public final class PictureSelector {

    /** Whether the last selector was opened for videos: the fallback MIME kind of a picked file. */
    static boolean lastWasVideo;
    private static Context appContext;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        Context context = activity != null ? activity : fragment.requireContext();
        appContext = context.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    @SuppressWarnings("deprecation")
    void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The picked items: each returned Uri (or a camera thumbnail) as a local file. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        // PictureSelector reads the list that its own picker activity put in the result intent.
        // This stub instead takes the Uris the system picker returns: every ClipData item when
        // there are several, else getData, skipping null ones.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            LocalMedia media = toLocalMedia(uri);
            if (media != null) {
                result.add(media);
            }
        }
        // With no output Uri, the system camera returns only a small Bitmap under "data". This
        // stub saves that thumbnail as a JPEG, whereas PictureSelector's camera flow gives the
        // full-size photo file.
        Object thumbnail = data.getExtras() != null ? data.getExtras().get("data") : null;
        if (uris.isEmpty() && thumbnail instanceof Bitmap && appContext != null) {
            File file = newCacheFile("camera.jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 95, out);
                result.add(new LocalMedia(file.getAbsolutePath(), "image/jpeg"));
            } catch (IOException e) {
                file.delete();
            }
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            return path == null ? null : new LocalMedia(path, mimeOf(null, path));
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) || appContext == null) {
            return null;
        }
        ContentResolver resolver = appContext.getContentResolver();
        String type = resolver.getType(uri);
        String path = null;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            path = null;
        }
        if (path == null || !new File(path).canRead()) {
            path = copyToCache(resolver, uri, type);
        }
        return path == null ? null : new LocalMedia(path, mimeOf(type, path));
    }

    /** Copies a content Uri that has no readable file into the app's cache. */
    private static String copyToCache(ContentResolver resolver, Uri uri, String type) {
        String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        File file = newCacheFile("picked." + (extension != null ? extension : lastWasVideo ? "mp4" : "jpg"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    private static File newCacheFile(String name) {
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + name);
    }

    /** The resolver's type, else the type of the file's extension, else the kind last opened. */
    private static String mimeOf(String type, String path) {
        if (type != null && (type.startsWith("image/") || type.startsWith("video/"))) {
            return type;
        }
        int dot = path.lastIndexOf('.');
        String guess = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        if (guess != null && (guess.startsWith("image/") || guess.startsWith("video/"))) {
            return guess;
        }
        return lastWasVideo ? "video/mp4" : "image/jpeg";
    }
}
