/*
 * Owns one TXVodPlayer for one url and tracks a coarse playback status beside it. The wrapper
 * becomes the player's listener when it is built. Its status is set by startPlay, pausePlay and
 * stopPlay, and by the player's prepared, begin and end events. It passes every event on to its
 * single status listener, which a view swaps in and out with setStatusListener.
 */
package melvator.hzy.app.video;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One video's TXVodPlayer: keeps its url and playback status, and hands the player's events on to
 * the view that shows it.
 */
public class TXVodPlayerWrapper implements ITXVodPlayListener {

    public enum TxVodStatus {
        TX_VIDEO_PLAYER_STATUS_UNLOAD,
        TX_VIDEO_PLAYER_STATUS_PREPARED,
        TX_VIDEO_PLAYER_STATUS_LOADING,
        TX_VIDEO_PLAYER_STATUS_PLAYING,
        TX_VIDEO_PLAYER_STATUS_PAUSED,
        TX_VIDEO_PLAYER_STATUS_ENDED
    }

    public interface ITxVodPlayStatusListener {
        void onNetStatus(TXVodPlayer player, Bundle data);

        void onPlayEvent(TXVodPlayer player, int event, Bundle data);
    }

    private final TXVodPlayer vodPlayer;
    private final String url;
    private TxVodStatus status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD;
    private ITxVodPlayStatusListener statusListener;

    public TXVodPlayerWrapper(Context context, String url) {
        this.url = url;
        vodPlayer = new TXVodPlayer(context);
        vodPlayer.setVodListener(this);
        // Each player loops its video.
        vodPlayer.setLoop(true);
    }

    public TXVodPlayer getVodPlayer() {
        return vodPlayer;
    }

    public String getUrl() {
        return url;
    }

    public TxVodStatus getStatus() {
        return status;
    }

    public void setPlayerView(TXCloudVideoView view) {
        vodPlayer.setPlayerView(view);
    }

    public void setStatusListener(ITxVodPlayStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /** Starts from the beginning, or goes on from where a pause left it. */
    public void startPlay() {
        // Only PAUSED or PREPARED resume. From UNLOAD, ENDED, LOADING or PLAYING, the url is
        // started again from the beginning with autoplay.
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED || status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED) {
            status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING;
            vodPlayer.resume();
            return;
        }
        vodPlayer.setAutoPlay(true);
        // Only a result of 0 moves to LOADING, where the status stays until PLAY_EVT_PLAY_BEGIN
        // sets PLAYING. Any other result leaves UNLOAD, so the next call starts the url again.
        status = vodPlayer.startPlay(url) == 0 ? TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING : TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD;
    }

    public void pausePlay() {
        vodPlayer.pause();
        // The player is paused whatever the status, but only PLAYING or LOADING becomes PAUSED.
        // PREPARED, ENDED and UNLOAD keep their value.
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING || status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING) {
            status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED;
        }
    }

    public void stopPlay() {
        vodPlayer.stopPlay(true);
        status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD;
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Only these three events change the status, but every event still goes on to the
        // listener.
        switch (event) {
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED;
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING;
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED;
                break;
            default:
                break;
        }
        if (statusListener != null) {
            statusListener.onPlayEvent(player, event, param);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        if (statusListener != null) {
            statusListener.onNetStatus(player, status);
        }
    }
}
