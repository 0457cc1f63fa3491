/*
 * Shows one video page and drives the player given to it. setTXVodPlayer attaches a
 * TXVodPlayerWrapper to the surface and registers this view as its status listener. A tap on the
 * surface, startPlay, pausePlayer and stopPlayer call the wrapper and switch the pause and loading
 * signs. The player's events come back through onPlayEvent, which hides the loading sign and the
 * cover once the video starts and then forwards each event to the listener set with
 * setVodStatusListener. Letting go of the seek bar seeks the player and records the time.
 */
package melvator.hzy.app.video;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import melvator.hzy.app.R;

/**
 * One page of the video list: the player's surface, the cover shown until the video plays, a
 * pause sign, a loading sign and a seek bar. The player itself is handed in with setTXVodPlayer.
 */
public class TXVideoBaseView extends FrameLayout implements TXVodPlayerWrapper.ITxVodPlayStatusListener, SeekBar.OnSeekBarChangeListener {

    private final TXCloudVideoView videoView;
    private final ImageView coverView;
    private final ImageView coverGsView;
    private final ImageView pauseView;
    private final View loadingView;
    private final SeekBar seekBar;
    private TXVodPlayerWrapper playerWrapper;
    private TXVodPlayerWrapper.ITxVodPlayStatusListener vodStatusListener;

    /** Whether a tap on the video toggles playback here rather than in the page's gestures. */
    public boolean isInvokeClick = true;
    /** The seek bar is being dragged. */
    public boolean mStartSeek = false;
    /** When the seek bar was last let go, in ms. */
    public long mTrackingTouchTS = 0;

    public TXVideoBaseView(Context context) {
        this(context, null);
    }

    public TXVideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tx_video_base_view, this);
        videoView = findViewById(R.id.tcv_video_view);
        coverView = findViewById(R.id.iv_cover);
        coverGsView = findViewById(R.id.iv_cover_gs);
        pauseView = findViewById(R.id.iv_pause);
        loadingView = findViewById(R.id.loading_tip_view);
        seekBar = findViewById(R.id.seekbar_short_video);
        seekBar.setOnSeekBarChangeListener(this);
        // The tap reads the wrapper's status, so any state other than PLAYING starts playback,
        // including LOADING, PAUSED, ENDED and UNLOAD.
        videoView.setOnClickListener(v -> {
            if (!isInvokeClick) {
                return;
            }
            if (getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
                pausePlayer();
            } else {
                startPlay();
            }
        });
    }

    public void setTXVodPlayer(TXVodPlayerWrapper wrapper) {
        // A view moved onto another player first detaches itself from the old one, so the old
        // player's events no longer change this view's signs. Passing the same wrapper again keeps
        // its listener.
        if (playerWrapper != null && playerWrapper != wrapper) {
            playerWrapper.setStatusListener(null);
        }
        playerWrapper = wrapper;
        // With null the view has no player: startPlay and pausePlayer do nothing, getVodPlayer
        // returns null and the status reads UNLOAD.
        if (wrapper == null) {
            return;
        }
        wrapper.setPlayerView(videoView);
        wrapper.setStatusListener(this);
    }

    public TXVodPlayer getVodPlayer() {
        return playerWrapper == null ? null : playerWrapper.getVodPlayer();
    }

    public TXVodPlayerWrapper.TxVodStatus getCurrentVodStatus() {
        return playerWrapper == null ? TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD : playerWrapper.getStatus();
    }

    public void setVodStatusListener(TXVodPlayerWrapper.ITxVodPlayStatusListener listener) {
        vodStatusListener = listener;
    }

    public void startPlay() {
        if (playerWrapper == null) {
            return;
        }
        pauseView.setVisibility(View.GONE);
        // The loading sign stays until onPlayEvent sees the first I-frame or play-begin event.
        loadingView.setVisibility(View.VISIBLE);
        playerWrapper.startPlay();
    }

    public void pausePlayer() {
        if (playerWrapper == null) {
            return;
        }
        playerWrapper.pausePlay();
        loadingView.setVisibility(View.GONE);
        pauseView.setVisibility(View.VISIBLE);
    }

    public void stopPlayer() {
        if (playerWrapper != null) {
            playerWrapper.stopPlay();
            // After the stop, the wrapper's events no longer reach this view.
            playerWrapper.setStatusListener(null);
        }
        pauseView.setVisibility(View.GONE);
        // The sharp cover comes back only while the blurred cover is hidden, so a blurred page
        // goes on showing just the blurred cover.
        coverView.setVisibility(coverGsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void stopLoadingAnim() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle data) {
        if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME || event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // A blurred cover stays over the video: it hides a private user's video from the viewer
            stopLoadingAnim();
            coverView.setVisibility(View.GONE);
        }
        // Every event is forwarded, after this view's own handling of it.
        if (vodStatusListener != null) {
            vodStatusListener.onPlayEvent(player, event, data);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle data) {
        if (vodStatusListener != null) {
            vodStatusListener.onNetStatus(player, data);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mStartSeek = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        TXVodPlayer player = getVodPlayer();
        if (player != null) {
            // Progress is read as milliseconds and seek takes seconds, so a progress of 65000
            // seeks to 65.0 s.
            player.seek(seekBar.getProgress() / 1000f);
        }
        mTrackingTouchTS = System.currentTimeMillis();
        mStartSeek = false;
    }
}
