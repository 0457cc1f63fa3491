/*
 * Holds app-wide storage folder paths plus the integer and string codes that pages and requests
 * share for login flows, verification codes, notifications, payment, review status and upload
 * kinds. The three DIR_ paths are plain vals, computed once from App.instance() when the object is
 * first initialized. The const vals are inlined at compile time, so reading them does not
 * initialize the object. Each group of codes is its own value space, so the same number recurs
 * across groups.
 */
package hzy.app.networklibrary.base

object Constant {


    /**
     * Built on first initialization of Constant, so App.instance() must already be available; with
     * package com.x.y, the path is android/com.x.y/image.
     */
    val DIR_IMG = "android/" + App.instance().packageName + "/image"


    val DIR_VOD = "android/" + App.instance().packageName + "/video"

    val DIR_AUDIO = "android/" + App.instance().packageName + "/audio"

    //客服电话
    var KEFU_PHONE = "0000-00000000"
    /**
     * Entry types tell a shared login/account page which flow it is opened for; values run from 1
     * through 7.
     */
    const val ENTRY_TYPE_LOGIN_BY_CODE = 1  ///< 验证码登录
    const val ENTRY_TYPE_LOGIN_BY_PWD = 2  ///< 密码登录
    const val ENTRY_TYPE_REGISTER = 3  ///< 注册
    const val ENTRY_TYPE_UPDATE_PWD = 4  ///< 重置密码
    const val ENTRY_TYPE_BIND_PHONE = 5  ///< 绑定手机号
    const val ENTRY_TYPE_BIND_PHONE_UPDATE = 6  ///< 修改绑定的手机号
    const val ENTRY_TYPE_SET_BASE_INFO = 7  ///< 设置基础信息


    /**
     * Verification-code purposes; registration is 0, while the other purposes run from 1 to 3.
     */
    const val CODE_BIND_PHONE = 1 ///< 绑定手机号
    const val CODE_FORGET_PWD = 2 ///< 忘记密码
    const val CODE_LOGIN = 3 ///< 登录
    const val CODE_REGISTER = 0 ///< 注册


    const val URL_WX_LOGO = "thirdwx.qlogo.cn" ///< 微信头像url

    const val URL_IMAGE_LOAD_OSS = "http" ///< oss加载

    const val ACTION_JPUSH = 0 ///< jpush

    /**
     * Keys under which a tapped push message's action, message and message type are passed along.
     */
    const val KEY_ACTION_TYPE = "action" ///< 点击消息拼接key
    const val KEY_ACTION_MESSAGE = "actionmessage" ///< 点击消息拼接key
    const val KEY_ACTION_MESSAGE_TYPE = "actionmessagetype" ///< 点击消息拼接key

    const val LIKE_TYPE_USER = 0 ///< 用户点赞
    const val LIKE_TYPE_VOD = 0
    const val COLLECT_TYPE_VOD=0

    const val NOTIFY_TYPE_SYS = 0 ///< 系统通知
    const val NOTIFY_TYPE_LIWU = 1 ///< 礼物通知
    const val NOTIFY_TYPE_DIANZAN = 3 ///< 点赞通知
    const val NOTIFY_TYPE_SHOUCANG = 5 ///< 收藏通知

    const val PAY_STATUS_WEIZHIFU = 0 ///< 未支付
    const val PAY_STATUS_YIZHIFU = 1 ///< 已支付

    /**
     * Review status values run from 0 to 4: pending, approved, rejected, unreplied and taken down.
     */
    const val SHENHE_STATUS_ZHONG = 0 ///< 审核中
    const val SHENHE_STATUS_TONGGUO = 1 ///< 审核通过
    const val SHENHE_STATUS_JUJUE = 2 ///< 审核拒绝
    const val SHENHE_STATUS_WEIHUIFU = 3 ///< 未回复
    const val SHENHE_STATUS_XIAJIA = 4 ///< 已下架

    const val USER_INFO_TYPE_DANSHEN = 0 ///< 个人信息单身类型
    const val USER_INFO_TYPE_HONGNIANG = 1 ///< 个人信息红娘类型

    const val SYS_NOTIFY_TYPE_JUBAO = 3 //举报作品通知
    const val SYS_NOTIFY_TYPE_XIAZAI = 5 //下载开始
    const val SYS_NOTIFY_TYPE_XITONG = 6 //系统通知

    const val YAOYUE_TYPE_BENXIAN = 2 //邀约类型本人

    const val  YAOYUE_TYPE_YUEJIAN=1    //约见

    const val  YAOYUE_TYPE_LIAOTIAN=0    //聊天

    const val ZHIFU_TYPE_ZFB=0   //支付宝
    const val ZHIFU_TYPE_WX=1   //微信

    const val ZHIFU_TYPE_YUE=2    //余额

    const val ZHIFU_TYPE_JIFEN=2 //积分支付

    const val KIND_TYPE_JUBAO_TYPE=0    //举报
    const val KIND_TYPE_ZHENGGAO_YAOQIU_TYPE=1    //征集要求
    const val KIND_TYPE_ZHENGGAO_JUJUE_TYPE=2    //征集拒绝审核
    const val KIND_TYPE_HUATI_WENDA=3    //话题问答
    const val   KIND_TYPE_YULU_SHIPIN=4    //育路视频
    const  val  KIND_TYPE_ZIJIAN_SHIPIN=5 //自荐视频
    const  val  KIND_TYPE_HONGNIANGJIYU=6 //红娘建议
   /**
    * Where to go after handling completes: 2 returns to the home page, 1 to the previous page.
    */
   const  val  DEAL_TYPE_TO_FINISH_ALL=2 //处理完毕，返回首页
    const  val  DEAL_TYPE_TO_NORMAL=1 //处理完毕，返回上页

    const  val  UPLOAD_VOD_TYPE_KOUBO=0
    const  val  UPLOAD_VOD_TYPE_XINGXIANG_PEIYUE=1 //形象培育

    /**
     * Object types for uploaded videos, from 0 to 2; they differ from the KIND_TYPE values for the
     * same topics (3, 4, 5), so the two sets must not be mixed.
     */
    const  val  UPLOAD_VOD_OBJECT_TYPE_HUATI_WENDA=0 //话题问答
    const  val  UPLOAD_VOD_OBJECT_TYPE_YULU_SHIPIN=1 //育路视频
    const  val  UPLOAD_VOD_OBJECT_TYPE_ZIJIAN_SHIPIN=2 //自荐视频
}
