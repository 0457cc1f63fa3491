/*
 * An Rx error callback with an empty body, so QR subscriptions ignore failures; one shared
 * instance serves all.
 */
package melvator.hzy.app.mine

import rx.functions.Action1

/**
 * 生成二维码出错时不做处理
 */
class SetBitmapQRErrorAction : Action1<Throwable?> {

    companion object{
        @JvmField
        val INSTANCE : SetBitmapQRErrorAction = SetBitmapQRErrorAction()
    }

    override fun call(t: Throwable?) {}
}
