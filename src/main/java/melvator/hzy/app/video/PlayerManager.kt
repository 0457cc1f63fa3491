package melvator.hzy.app.video

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity

/**
 * The players of one video list page: one per video url, kept until releasePlayer stops them all.
 */
class PlayerManager(private val mContext: BaseActivity) {

    private val playerMap = LinkedHashMap<String, TXVodPlayerWrapper>()

    fun getPlayer(info: DataInfoBean): TXVodPlayerWrapper {
        val url = info.url ?: ""
        return playerMap.getOrPut(url) { TXVodPlayerWrapper(mContext, url) }
    }

    fun releasePlayer() {
        for (player in playerMap.values) {
            player.stopPlay()
            player.setStatusListener(null)
        }
        playerMap.clear()
    }
}
