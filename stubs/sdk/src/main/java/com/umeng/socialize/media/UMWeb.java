// Stand-in for Umeng share's com.umeng.socialize.media.UMWeb (a share/sign-in service; share-core is not served).
package com.umeng.socialize.media;

/** A web link to share. */
public class UMWeb extends UMMedia {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
