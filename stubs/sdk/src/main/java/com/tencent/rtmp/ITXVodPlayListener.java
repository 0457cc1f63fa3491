// Stand-in for Tencent LiteAV Player's com.tencent.rtmp.ITXVodPlayListener (a video player SDK; no registry serves it).
package com.tencent.rtmp;

import android.os.Bundle;

/** Receives the player's events (TXLiveConstants.PLAY_*) and its status (video size). */
public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
