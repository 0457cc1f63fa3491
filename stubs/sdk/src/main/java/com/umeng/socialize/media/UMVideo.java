// Stand-in for Umeng share's com.umeng.socialize.media.UMVideo (a share/sign-in service; share-core is not served).
package com.umeng.socialize.media;

/** A video link to share. */
public class UMVideo extends UMMedia {

    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }
}
