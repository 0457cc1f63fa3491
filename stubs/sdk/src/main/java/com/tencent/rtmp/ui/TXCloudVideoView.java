// Stand-in for Tencent LiteAV Player's com.tencent.rtmp.ui.TXCloudVideoView (a video player SDK; no registry serves it).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The surface a TXVodPlayer renders to; the stand-in player draws no frames. */
public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
