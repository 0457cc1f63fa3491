// Stand-in for Tencent LiteAV Player's com.tencent.rtmp.TXVodPlayer (a video player SDK; no registry serves it).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * A player that decodes nothing: startPlay reports, on the main thread, the events a real
 * playback of a 15 s, 720x1280 video gives (prepared, the video size, begin, progress every
 * half second, end), so the app's player code runs. pause/resume/seek/stopPlay act on that
 * timeline.
 */
public class TXVodPlayer {

    private static final int DURATION_MS = 15000;
    private static final int VIDEO_WIDTH = 720;
    private static final int VIDEO_HEIGHT = 1280;
    private static final int TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private ITXVodPlayListener listener;
    /**
     * renderMode and mute are only stored and nothing reads them, so setting either changes no
     * event here.
     */
    private int renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private boolean mute;
    private boolean loop;
    private boolean autoPlay = true;
    private String url;
    private boolean playing;
    private int positionMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            positionMs += TICK_MS;
            if (positionMs >= DURATION_MS && !loop) {
                positionMs = DURATION_MS;
                progress();
                playing = false;
                event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
                return;
            }
            if (positionMs >= DURATION_MS) {
                positionMs = 0;
            }
            progress();
            handler.postDelayed(this, TICK_MS);
        }
    };

    /**
     * The context is ignored, so no decoder or surface is set up.
     */
    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** With false, startPlay only prepares; resume() then starts playback. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Returns 0, or -1 for an empty url. */
    public int startPlay(String playUrl) {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        positionMs = 0;
        if (playUrl == null || playUrl.isEmpty()) {
            url = null;
            return -1;
        }
        url = playUrl;
        handler.post(new Runnable() {
            @Override
            public void run() {
                event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
                Bundle status = new Bundle();
                status.putInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH, VIDEO_WIDTH);
                status.putInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT, VIDEO_HEIGHT);
                if (listener != null) {
                    listener.onNetStatus(TXVodPlayer.this, status);
                }
                if (autoPlay) {
                    begin();
                }
            }
        });
        return 0;
    }

    private void begin() {
        playing = true;
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        progress();
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (url == null || playing) {
            return;
        }
        if (positionMs >= DURATION_MS) {
            positionMs = 0;
        }
        begin();
    }

    public void seek(int seconds) {
        seek((float) seconds);
    }

    public void seek(float seconds) {
        if (url == null) {
            return;
        }
        positionMs = Math.max(0, Math.min(DURATION_MS, (int) (seconds * 1000)));
        progress();
    }

    /**
     * clearLastFrame is ignored and 0 is always returned; dropping every pending callback means no
     * queued prepared or tick event arrives afterwards.
     */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        url = null;
        positionMs = 0;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void progress() {
        Bundle param = new Bundle();
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, positionMs);
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, DURATION_MS);
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
    }

    private void event(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(this, event, param);
        }
    }
}
