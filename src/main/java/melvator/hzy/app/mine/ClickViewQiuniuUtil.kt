package melvator.hzy.app.mine

/**
 * Runs an action at most once within a given time, so a repeated trigger does not repeat it.
 */
object ClickViewQiuniuUtil {

    private var lastTime = 0L

    fun clickIsOneTimeMax(intervalMs: Int, action: () -> Unit) {
        val now = System.currentTimeMillis()
        if (now - lastTime < intervalMs) return
        lastTime = now
        action()
    }
}
