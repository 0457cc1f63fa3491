/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. A Retrofit instance turns
 * each method into a POST to the relative path in its @POST annotation, resolved against that
 * instance's base URL, and returns an RxJava 1 Observable that emits the converted BaseResponse.
 * Methods marked @FormUrlEncoded send their @Field parameters as an
 * application/x-www-form-urlencoded body, and Retrofit leaves out any field whose value is null,
 * so nullable parameters that default to null are optional on the wire. The companion holds page
 * sizes used as default argument values and a shared coordinate formatter. Several methods share
 * one path and differ only in which fields they send or in the type the reply is converted into.
 */
package hzy.app.networklibrary.base

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.basbean.SimpleNotifyInfoBean
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.bean.VideoAccountJson

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

//统一的网络请求接口管理类
interface API {
    /**
     * These are compile-time constants, so they can appear as default argument values in the
     * signatures below. PAGE_SIZE (10) is the default size of most paged lists, and
     * PAGE_SIZE_HUNDRED is the default for changjianwentiList.
     */
    companion object {
        const val PAGE_SIZE_TWO = 2
        const val PAGE_SIZE_ONE = 1
        const val PAGE_SIZE_THREE = 3
        const val PAGE_SIZE_FOUR = 4
        const val PAGE_SIZE_FIVE = 5
        const val PAGE_SIZE_SIX = 6
        const val PAGE_SIZE = 10
        const val PAGE_SIZE_HUNDRED = 100
        const val DURATION = 100

        /**
         * Formats a coordinate to six decimal places. For example, 31.2304 gives "31.230400" and
         * 121.47370149 gives "121.473701". DecimalFormat is not thread-safe, so this one shared
         * instance must not be used from two threads at once. It always uses a dot as the
         * decimal separator.
         */
        val formatLatLon = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US))
    }

    /**
     * With the default null type, the form body carries no fields at all. Passing a value adds a
     * single type=<value> pair.
     */
    @FormUrlEncoded
    @POST("banner/bannerList")
    fun bannerList(
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * Unlike bannerList, the default here is 0 rather than null, so type=0 is sent unless the
     * caller passes null explicitly.
     */
    @FormUrlEncoded
    @POST("gift/queryByType")
    fun giftList(
        @Field("type") type: Int? = 0
    ): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * The defaults request page=1&size=100. The result is wrapped in BasePageInfoBean, like the
     * other paged lists in this interface.
     */
    @FormUrlEncoded
    @POST("commonProblem/commonProblemList")
    fun changjianwentiList(
        @Field("page") page: Int? = 1,
        @Field("size") size: Int? = PAGE_SIZE_HUNDRED
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    @POST("integral/getYesterdayBindCount")
    fun bangdingNumZuori(): Observable<BaseResponse<String>>


    //应用通用========================================================================================>

    @FormUrlEncoded
    @POST("user/login")
    fun loginByPwdPhone(
        @Field("phone") phone: String?,
        @Field("password") password: String?,
        @Field("entryType") entryType: Int? = 0
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * type is a non-null Int, so it is always sent, defaulting to 0. The reply is converted into
     * the same LoginInfoBean type as the phone logins.
     */
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun weixinLogin(
        @Field("account") account: String?,
        @Field("nickname") nickname: String?,
        @Field("headIcon") headIcon: String?,
        @Field("type") type: Int = 0
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * This posts to the same user/login path as loginByPwdPhone but sends code instead of
     * password. With defaults, a password login sends entryType=0 and this call sends entryType=1.
     * inviteCode is left out unless given.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByCode(
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("inviteCode") inviteCode: String? = null,
        @Field("entryType") entryType: Int? = 1
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * action is a non-null Int with no default, so every call must supply it and it is always
     * sent.
     */
    @FormUrlEncoded
    @POST("user/send_code")
    fun sendCode(
        @Field("phone") phone: String?,
        @Field("action") action: Int
    ): Observable<BaseResponse<String>>

    /**
     * inviteCode defaults to null and is then absent from the form. The reply has the same
     * LoginInfoBean type as the login calls.
     */
    @FormUrlEncoded
    @POST("user/register")
    fun register(
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("password") password: String?,
        @Field("inviteCode") inviteCode: String? = null
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * password defaults to null and is then not sent. When phone, code and newPassword are
     * non-null, a call without password posts exactly those three fields.
     */
    @FormUrlEncoded
    @POST("user/update_password")
    fun updatePwd(
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("newPassword") newPassword: String?,
        @Field("password") password: String? = null
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * page, content and queryType have no defaults and must be passed, though null values are
     * dropped. nickname is omitted by default and size is 10. For example, (1, null, 2) posts
     * page=1&queryType=2&size=10.
     */
    @FormUrlEncoded
    @POST("user/userList")
    fun personList(
        @Field("page") page: Int?,
        @Field("content") content: String?,
        @Field("queryType") queryType: Int?,
        @Field("nickname") nickname: String? = null,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    /**
     * page and size are non-null Ints, so both are always sent, with size 10 by default. For
     * example, (5, 2, 1) posts userId=5&entityType=2&page=1&size=10.
     */
    @FormUrlEncoded
    @POST("notice/getByEntityType")
    fun sysNotifyListByEntityType(
        @Field("userId") userId: Int?,
        @Field("entityType") entityType: Int?,
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * Both filters default to null, so a bare call sends an empty form. Each filter is added only
     * when the caller passes it.
     */
    @FormUrlEncoded
    @POST("search/searchList")
    fun hotSearchList(
        @Field("isHot") isHot: Int? = null,
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * Only type lacks a default. For example, kindList(3) posts type=3&parentId=0, because
     * isContainChildren is null and dropped while parentId defaults to 0 and is sent.
     */
    @FormUrlEncoded
    @POST("category/listByType")
    fun kindList(
        @Field("type") type: Int?,
        @Field("isContainChildren") isContainChildren: Int? = null,
        @Field("parentId") parentId: Int? = 0
    ): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * The reply has the same List<KindInfoBean> shape as kindList, but this call goes to
     * category/getInfoTopic and sends only an optional type.
     */
    @FormUrlEncoded
    @POST("category/getInfoTopic")
    fun kindListUploadVod(
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * categoryIds and pics are single string fields, so any set of ids or pictures reaches the
     * server as whatever one string the caller builds. All six parameters are nullable and have no
     * defaults.
     */
    @FormUrlEncoded
    @POST("report/addReport")
    fun jubao(
        @Field("userId") userId: Int?, //举报人
        @Field("categoryIds") categoryIds: String?, //举报理由
        @Field("objectId") objectId: Int?,
        @Field("reason") reason: String?,
        @Field("pics") pics: String?,
        @Field("type") type: Int?
    ): Observable<BaseResponse<String>>

    /**
     * This shares the user/info path and the resourceId field with userInfoByDataInfo. The two
     * requests are identical; only the type the reply is converted into differs, PersonInfoBean
     * here and DataInfoBean there.
     */
    @FormUrlEncoded
    @POST("user/info")
    fun userInfo(
        @Field("resourceId") resourceId: Int
    ): Observable<BaseResponse<PersonInfoBean>>

    @FormUrlEncoded
    @POST("user/info")
    fun userInfoByDataInfo(
        @Field("resourceId") resourceId: Int
    ): Observable<BaseResponse<DataInfoBean>>

    /**
     * ids travels as one string field. The reply type is java.util.ArrayList rather than List, so
     * callers receive a mutable list.
     */
    @FormUrlEncoded
    @POST("user/list_user")
    fun getMessageUserInfo(
        @Field("ids") ids: String?
    ): Observable<BaseResponse<ArrayList<PersonInfoBean>>>

    /**
     * This is a paged list where page is required but dropped when null. size defaults to
     * PAGE_SIZE, and each page comes back as BasePageInfoBean<PersonInfoBean>.
     */
    @FormUrlEncoded
    @POST("integral/getList")
    fun jifenTichengList(
        @Field("page") page: Int?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    /**
     * The reply is a single PersonInfoBean, not a page, and type is omitted by default.
     */
    @FormUrlEncoded
    @POST("integral/myData")
    fun jifenTopInfo(
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<PersonInfoBean>>

    /**
     * This has the same paging fields and reply shape as jifenTichengList but a different path.
     */
    @FormUrlEncoded
    @POST("integral/bindingList")
    fun bangdingUserList(
        @Field("page") page: Int?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    /**
     * Like jifenTopInfo, this sends an optional type and converts the reply into one
     * PersonInfoBean.
     */
    @FormUrlEncoded
    @POST("integral/sumIntegral")
    fun leijiJifen(
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<PersonInfoBean>>

    /**
     * type defaults to null, so a bare call sends no fields. The reply is a plain list with no
     * paging wrapper.
     */
    @FormUrlEncoded
    @POST("notice/sysNoticeList")
    fun sysNotifyList(
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<List<SimpleNotifyInfoBean>>>

    /**
     * This posts a single userId to notice/unReadNum. The reply is converted into the same
     * List<SimpleNotifyInfoBean> shape as sysNotifyList.
     */
    @FormUrlEncoded
    @POST("notice/unReadNum")
    fun simpleNotifyList(
        @Field("userId") userId: Int?
    ): Observable<BaseResponse<List<SimpleNotifyInfoBean>>>

    /**
     * picture is one string field. A null picture or content is left out, so either can be sent
     * without the other.
     */
    @FormUrlEncoded
    @POST("feedback/create")
    fun fankui(
        @Field("userId") userId: Int?,
        @Field("content") content: String?,
        @Field("picture") picture: String?
    ): Observable<BaseResponse<String>>

    /**
     * This is a paged call with size defaulting to PAGE_SIZE. Each page is
     * BasePageInfoBean<DataInfoBean>.
     */
    @FormUrlEncoded
    @POST("integral/consumeDetail")
    fun zhangdanListJifen(
        @Field("page") page: Int?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>


    /**
     * type sits between page and size, so a positional call must pass it before any size override.
     * Items arrive as KindInfoBean pages.
     */
    @FormUrlEncoded
    @POST("setmeal/setmealList")
    fun chongzhitaocanList(
        @Field("page") page: Int?,
        @Field("type") type: Int?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<KindInfoBean>>>

    /**
     * content is an optional filter that is omitted by default. page is required and size defaults
     * to 10.
     */
    @FormUrlEncoded
    @POST("shield/shieldList")
    fun heimingdanList(
        @Field("page") page: Int?,
        @Field("content") content: String? = null,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * type defaults to 0 and is sent. Like collectVod, likeVod and careUser, the reply is a
     * ResultBean rather than a String.
     */
    @FormUrlEncoded
    @POST("shield/addShield")
    fun laheiPerson(
        @Field("userId") userId: Int?, //    屏蔽人userId
        @Field("unfriendedId") unfriendedId: Int?, //   被屏蔽人unfriendedId
        @Field("type") type: Int? = 0
    ): Observable<BaseResponse<ResultBean>>


    /**
     * All four fields are nullable with no defaults, so callers must pass each one, and nulls are
     * dropped. The reply data is a plain String.
     */
    @FormUrlEncoded
    @POST("extraOrder/rechargeCoinOrIntegral")
    fun chongzhiJibinJifen(
        @Field("userId") userId: Int?,
        @Field("objectId") objectId: Int?,
        @Field("objectType") objectType: Int?,
        @Field("paymentType") paymentType: Int?
    ): Observable<BaseResponse<String>>

    /**
     * price is a String, so its formatting, such as decimal places, is decided by the caller.
     * openid and the two alipay fields are separate nullable fields, each dropped when null. type
     * defaults to 0 and is always sent unless set to null.
     */
    @FormUrlEncoded
    @POST("withdraw/applyWithdrawal")
    fun tixianJifen(
        @Field("userId") userId: Int?,
        @Field("price") price: String?,
        @Field("openid") openid: String?,
        @Field("alipayAccount") alipayAccount: String?,
        @Field("alipayRealName") alipayRealName: String?,
        @Field("type") type: Int? = 0
    ): Observable<BaseResponse<String>>

    @POST("user/getNoViewBusinessCardsCount")
    fun mingpianUnreadNum(): Observable<BaseResponse<String>>

    /**
     * page and content have no defaults. content is dropped when null, and size defaults to
     * PAGE_SIZE.
     */
    @FormUrlEncoded
    @POST("user/getBusinessCard")
    fun mingpianJiaList(
        @Field("page") page: Int?,
        @Field("content") content: String?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * This is the first of several methods posting to user/update with a different subset of
     * columns. id is a non-null Int, so a null headIcon leaves id as the only field sent.
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateUserInfo(
        @Field("id") id: Int,
        @Field("headIcon") headIcon: String?
    ): Observable<BaseResponse<String>>

    /**
     * This adds nickname to updateUserInfo's fields on the same path. Either headIcon or nickname
     * may be null and is then omitted.
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateUserInfoBase(
        @Field("id") id: Int,
        @Field("headIcon") headIcon: String?,
        @Field("nickname") nickname: String?
    ): Observable<BaseResponse<String>>

    /**
     * This sends the same four fields as weixinLogin, but to user/bind_third, and the reply is a
     * String rather than LoginInfoBean.
     */
    @FormUrlEncoded
    @POST("user/bind_third")
    fun bindWeixin(
        @Field("account") account: String?,
        @Field("nickname") nickname: String?,
        @Field("headIcon") headIcon: String?,
        @Field("type") type: Int = 0
    ): Observable<BaseResponse<String>>


    /**
     * With defaults, password is omitted and type=0 is sent. The reply is a LoginInfoBean, like
     * the login calls.
     */
    @FormUrlEncoded
    @POST("user/update_band_phone")
    fun bindPhone(
        @Field("account") account: String?,
        @Field("code") code: String?,
        @Field("password") password: String? = null,
        @Field("type") type: Int? = 0
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * This sends the six setting flags in one user/update request. Any flag passed as null is left
     * out, so callers can send just the flags they change along with id.
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateUserInfoSettingInfo(
        @Field("id") id: Int?,
        @Field("isPrivate") isPrivate: Int?,
        @Field("isInvisible") isInvisible: Int?,
        @Field("isReceiveGift") isReceiveGift: Int?,
        @Field("isNotice") isNotice: Int?,
        @Field("isReceiveMsg") isReceiveMsg: Int?
    ): Observable<BaseResponse<String>>

    /**
     * This is a user/update variant that sends only id and wxCode. Here id is nullable, unlike in
     * updateUserInfo.
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateUserInfoWxCode(
        @Field("id") id: Int?,
        @Field("wxCode") wxCode: String?
    ): Observable<BaseResponse<String>>

    /**
     * This user/update variant takes a non-null id, so id is always sent alongside registrationId.
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateUserRegisterId(
        @Field("id") id: Int,
        @Field("registrationId") registrationId: String?
    ): Observable<BaseResponse<String>>


    /**
     * This identifies the user through the uid field, while getBindDuanshipinList sends its user
     * as userId.
     */
    @FormUrlEncoded
    @POST("uVideoAccount/bindVideoAccount")
    fun bindDuanshipin(
        @Field("uid") uid: Int?,
        @Field("platformName") platformName: String?,
        @Field("account") account: String?
    ): Observable<BaseResponse<String>>


    /**
     * This deletes by the id field alone. A null id sends an empty form.
     */
    @FormUrlEncoded
    @POST("uVideoAccount/delVideoAccount")
    fun deleteDuanshipin(
        @Field("id") id: Int?
    ): Observable<BaseResponse<String>>

    /**
     * The reply is converted into a list of VideoAccountJson rather than a bean wrapper.
     */
    @FormUrlEncoded
    @POST("uVideoAccount/getMyVideoAccount")
    fun getBindDuanshipinList(
        @Field("userId") userId: Int?
    ): Observable<BaseResponse<List<VideoAccountJson>>>


    /**
     * page and size are non-null and always sent. userId, type and targetType are each dropped
     * when null.
     */
    @FormUrlEncoded
    @POST("notice/noticeList")
    fun notifyList(
        @Field("userId") userId: Int?,
        @Field("type") type: Int?,
        @Field("targetType") targetType: Int?,
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>


    /**
     * The reply data is typed Any, so no particular shape is assumed for it.
     */
    @FormUrlEncoded
    @POST("notice/delNotice")
    fun deleteNotify(
        @Field("id") id: Int?, //通知id
        @Field("targetType") targetType: Int?
    ): Observable<BaseResponse<Any>>

    /**
     * informationId is a non-null Int and always sent. The reply is a single DataInfoBean.
     */
    @FormUrlEncoded
    @POST("information/info")
    fun vodInfo(
        @Field("informationId") informationId: Int
    ): Observable<BaseResponse<DataInfoBean>>

    /**
     * All three fields are non-null Ints. likeVod posts the same three fields to
     * praise/praiseUser, and both replies are ResultBean.
     */
    @FormUrlEncoded
    @POST("collect/collect")
    fun collectVod(
        @Field("userId") userId: Int,
        @Field("objectId") objectId: Int,
        @Field("objectType") objectType: Int
    ): Observable<BaseResponse<ResultBean>>

    /**
     * This is the same request shape as collectVod on a different path.
     */
    @FormUrlEncoded
    @POST("praise/praiseUser")
    fun likeVod(
        @Field("userId") userId: Int,
        @Field("objectId") objectId: Int,
        @Field("objectType") objectType: Int
    ): Observable<BaseResponse<ResultBean>>

    /**
     * Both ids are non-null and always sent. The reply is a ResultBean.
     */
    @FormUrlEncoded
    @POST("information/careUser")
    fun careUser(
        @Field("userId") userId: Int,
        @Field("hisId") hisId: Int
    ): Observable<BaseResponse<ResultBean>>

    /**
     * This posts a non-null informationId to information/removeInformation. By contrast,
     * vodShanchu posts a nullable infoId to information/removeInfo.
     */
    @FormUrlEncoded
    @POST("information/removeInformation")
    fun deleteVod(
        @Field("informationId") informationId: Int
    ): Observable<BaseResponse<String>>

    /**
     * objectId, replyId and objectType are non-null Ints and always sent. content and atId are
     * strings that are dropped when null.
     */
    @FormUrlEncoded
    @POST("comment/addComment")
    fun addComment(
        @Field("objectId") objectId: Int,
        @Field("replyId") replyId: Int,
        @Field("content") content: String?,
        @Field("atId") atId: String?,
        @Field("objectType") objectType: Int
    ): Observable<BaseResponse<DataInfoBean>>

    /**
     * This pages comments by infoId. page and size are non-null, so every request carries both.
     */
    @FormUrlEncoded
    @POST("comment/listComment")
    fun vodCommentList(
        @Field("infoId") infoId: Int,
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * This mirrors vodCommentList but pages replies under one commentId.
     */
    @FormUrlEncoded
    @POST("comment/getCommentInfo")
    fun vodReplyList(
        @Field("commentId") commentId: Int,
        @Field("page") page: Int,
        @Field("size") size: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * commentId is non-null, so the form always has exactly one field.
     */
    @FormUrlEncoded
    @POST("comment/removeComment")
    fun deleteComment(
        @Field("commentId") commentId: Int
    ): Observable<BaseResponse<String>>

    /**
     * Both fields are non-null and always sent.
     */
    @FormUrlEncoded
    @POST("comment/topComment")
    fun commentZhiding(
        @Field("commentId") commentId: Int,
        @Field("type") type: Int // 1 置顶 0 取消置顶
    ): Observable<BaseResponse<String>>

    /**
     * Because infoId is nullable here, a null value posts an empty form.
     */
    @FormUrlEncoded
    @POST("information/removeInfo")
    fun vodShanchu(
        @Field("infoId") infoId: Int?
    ): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("information/topInfo")
    fun vodZhiding(
        @Field("infoId") infoId: Int?, //    资讯id
        @Field("type") type: Int?
    ): Observable<BaseResponse<String>>

    /**
     * This sends only userId to user/forwardUser, and the reply is a String.
     */
    @FormUrlEncoded
    @POST("user/forwardUser")
    fun vodZhuanfa(
        @Field("userId") userId: Int?
    ): Observable<BaseResponse<String>>

    /**
     * This is a paged call with no filter fields. Only page and size are sent.
     */
    @FormUrlEncoded
    @POST("information/submissionVideo")
    fun userVodListByTougao(
        @Field("page") page: Int?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>


    /**
     * lat and lon are strings, so their precision is the caller's choice. The companion's
     * formatLatLon produces six-decimal, dot-separated values such as 31.230400. Each address part
     * that is null is left out of the form.
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateLocation(
        @Field("id") id: Int,
        @Field("lat") lat: String?,
        @Field("lon") lon: String?,
        @Field("province") province: String?,
        @Field("city") city: String?,
        @Field("county") county: String?,
        @Field("address") address: String?
    ): Observable<BaseResponse<String>>

    /**
     * This posts a single token string, and the reply data is a String.
     */
    @FormUrlEncoded
    @POST("user/getMobile")
    fun getMobile(
        @Field("token") token: String?
    ): Observable<BaseResponse<String>>

    /**
     * Both fields are non-null Ints and always sent. The reply is a PersonInfoBean.
     */
    @FormUrlEncoded
    @POST("editData/getByType")
    fun userInfoByType(
        @Field("userId") userId: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<PersonInfoBean>>


    /**
     * This shares editData/editSingleInfo with updateUserInfoDanshen but sends only id, uid, video
     * and editVideo. editVideo defaults to 1 here, whereas the full form defaults it to 0.
     */
    @FormUrlEncoded
    @POST("editData/editSingleInfo")
    fun updateUserInfoDanshenVod(
        @Field("id") id: Int?,
        @Field("uid") uid: Int?,
        @Field("video") video: String?,
        @Field("editVideo") editVideo: Int? = 1
    ): Observable<BaseResponse<PersonInfoBean>>


    @FormUrlEncoded
    @POST("editData/editSingleInfo")
    fun updateUserInfoDanshen(
        @Field("id") id: Int?,
        @Field("uid") uid: Int?,
        @Field("headIcon") headIcon: String?,
        @Field("userName") userName: String?,
        @Field("sex") sex: Int?,
        @Field("birthday") birthday: String?,
        @Field("UStatus") uStatus: String?,
        @Field("intention") intention: String?,
        @Field("education") education: String?,
        @Field("height") height: String?,
        @Field("maritalStatus") maritalStatus: String?,
        @Field("occupation") occupation: String?,
        @Field("monthIncome") monthIncome: String?,
        @Field("permanentAddr") permanentAddr: String?,
        @Field("nativePlace") nativePlace: String?,
        @Field("wxCode") wxCode: String?,
        @Field("introduce") introduce: String?,
        @Field("requirement") requirement: String?,
        @Field("video") video: String?,
        @Field("paymentType") paymentType: Int?,
        @Field("editVideo") editVideo: Int? = 0
    ): Observable<BaseResponse<PersonInfoBean>>

    /**
     * Both fields are nullable with no defaults, and a null one is omitted.
     */
    @FormUrlEncoded
    @POST("editData/markJoinGroup")
    fun updateUserInfoHongniangJoinGroup(
        @Field("targetId") targetId: Int?,
        @Field("joinGroup") joinGroup: Int?
    ): Observable<BaseResponse<String>>


    @FormUrlEncoded
    @POST("editData/editMatchMakerInfo")
    fun updateUserInfoHongniang(
        @Field("uid") uid: Int?,
        @Field("headIcon") headIcon: String?,
        @Field("nickName") nickName: String?,
        @Field("permanentAddr") permanentAddr: String?,
        @Field("wxCode") wxCode: String?,
        @Field("videoAccount") videoAccount: String?,
        @Field("sign") sign: String?,
        @Field("paymentType") paymentType: Int?
    ): Observable<BaseResponse<String>>

    /**
     * This sends only nickName, and the reply data is a String.
     */
    @FormUrlEncoded
    @POST("editData/checkMatchMakerNickName")
    fun jiaoyanNicheng(
        @Field("nickName") nickName: String?
    ): Observable<BaseResponse<String>>

    /**
     * Both fields are non-null Ints, so both are always posted.
     */
    @FormUrlEncoded
    @POST("user/directionalDisplay")
    fun updateUserInfoDingxiang(
        @Field("userId") userId: Int, //定向人
        @Field("showCoinNum") showCoinNum: Int //看一眼虚拟币数量
    ): Observable<BaseResponse<String>>


    //=============================================== 紅娘誉团 =======================================>

    @FormUrlEncoded
    @POST("user/matchmakerGroup")
    fun hongntuanList(
        @Field("page") page: Int?,
        @Field("joinGroup") joinGroup: Int?,
        @Field("sortStr") sortStr: String?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<DataInfoBean>>


    /**
     * Both ids are non-null. The reply data is typed Any, so no shape is assumed.
     */
    @FormUrlEncoded
    @POST("user/bindUser")
    fun bindHongniang(
        @Field("userId") userId: Int,
        @Field("targetId") targetId: Int
    ): Observable<BaseResponse<Any>>


    //=============================================== 邀约 =======================================>

    @FormUrlEncoded
    @POST("issueInvitation/issueInvitationList")
    fun yaoyueList(
        @Field("page") page: Int?,
        @Field("size") size: Int?,
        @Field("sex") sex: Int?,
        @Field("ageGroup") ageGroup: String?,
        @Field("addrType") addrType: Int?,
        @Field("coinNum") coinNum: String?,
        @Field("sortType") sortType: Int?
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * This uses the same path as yaoyueList but sends only page and size, so none of yaoyueList's
     * five filters appear in this form. Neither method defaults size.
     */
    @FormUrlEncoded
    @POST("issueInvitation/issueInvitationList")
    fun yaoyueZaixianList(
        @Field("page") page: Int?,
        @Field("size") size: Int?
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * id is a non-null Int. The reply is one DataInfoBean.
     */
    @FormUrlEncoded
    @POST("issueInvitation/issueInvitationDetails")
    fun yaoyueInfo(
        @Field("id") id: Int
    ): Observable<BaseResponse<DataInfoBean>>


    /**
     * coinNum, appointmentTime and waitTime are strings, so their formats are set by the caller.
     * Any null field is omitted.
     */
    @FormUrlEncoded
    @POST("issueInvitation/releaseInvitation")
    fun fabuYaoyue(
        @Field("uid") uid: Int?,
        @Field("type") type: Int?,
        @Field("content") content: String?,
        @Field("coinNum") coinNum: String?,
        @Field("appointmentTime") appointmentTime: String?,
        @Field("appointmentAddr") appointmentAddr: String?,
        @Field("waitTime") waitTime: String?
    ): Observable<BaseResponse<String>>

    /**
     * A null id sends an empty form.
     */
    @FormUrlEncoded
    @POST("issueInvitation/undoPublishing")
    fun chexiaoYaoyue(
        @Field("id") id: Int?
    ): Observable<BaseResponse<String>>


    /**
     * noticeId is omitted by default, while type defaults to 0 and is sent. songliwu carries the
     * same gift fields but defaults type to 1.
     */
    @FormUrlEncoded
    @POST("issueInvitation/invitationToParticipate")
    fun canyuYaoyue(
        @Field("uid") uid: Int?,
        @Field("inviteId") inviteId: Int?,
        @Field("targetId") targetId: Int?,
        @Field("giftId") giftId: Int?,
        @Field("giftNum") giftNum: Int?,
        @Field("sendMsg") sendMsg: Int?,
        @Field("noticeId") noticeId: Int? = null,
        @Field("type") type: Int? = 0
    ): Observable<BaseResponse<String>>

    /**
     * coinNum is a string field. quxiaoTigaoCyj posts the same inviteId to a different path.
     */
    @FormUrlEncoded
    @POST("issueInvitation/increaseGoldCoin")
    fun tigaoCyj(
        @Field("inviteId") inviteId: Int?,
        @Field("coinNum") coinNum: String?
    ): Observable<BaseResponse<String>>

    @POST("user/exitLogin")
    fun tuichudenglu(): Observable<BaseResponse<String>>

    /**
     * account and code default to null, so a bare call sends only userId.
     */
    @FormUrlEncoded
    @POST("user/logout")
    fun zhuxiaoAccount(
        @Field("userId") userId: Int?,
        @Field("account") account: String? = null,
        @Field("code") code: String? = null
    ): Observable<BaseResponse<String>>

    /**
     * This sends only userId. A null value posts an empty form.
     */
    @FormUrlEncoded
    @POST("user/cancelCancellation")
    fun chexiaoZhuxiao(
        @Field("userId") userId: Int?
    ): Observable<BaseResponse<String>>


    /**
     * status defaults to 0 and is always sent unless the caller passes null.
     */
    @FormUrlEncoded
    @POST("notice/setRead")
    fun cancelYaoyuejujue(
        @Field("id") id: Int?,
        @Field("status") status: Int? = 0
    ): Observable<BaseResponse<String>>


    /**
     * This sends three nullable ids, and each is dropped when null.
     */
    @FormUrlEncoded
    @POST("investment/uploadContribution")
    fun canyuTougao(
        @Field("uid") uid: Int?,
        @Field("solicitationId") solicitationId: Int?,
        @Field("infoId") infoId: Int? //视频id
    ): Observable<BaseResponse<String>>


    /**
     * shield is omitted by default and added only when passed.
     */
    @FormUrlEncoded
    @POST("issueInvitation/handlingGifts")
    fun chuliYaoyue(
        @Field("giftInfoId") giftInfoId: Int?,
        @Field("status") status: Int?,
        @Field("shield") shield: Int? = null
    ): Observable<BaseResponse<String>>

    /**
     * integralNum, categoryIds, ageGroup and waitTime are all strings, so their formats are up to
     * the caller.
     */
    @FormUrlEncoded
    @POST("solicitation/releaseSolicitation")
    fun fabuzhenggao(
        @Field("uid") uid: Int?,
        @Field("integralNum") integralNum: String?,
        @Field("categoryIds") categoryIds: String?,
        @Field("ageGroup") ageGroup: String?,
        @Field("content") content: String?,
        @Field("waitTime") waitTime: String?
    ): Observable<BaseResponse<String>>

    /**
     * page and size are non-null and always sent, while county is dropped when null.
     * zhenggaoListZaixian takes identical fields on the onlineSolicitationList path.
     */
    @FormUrlEncoded
    @POST("solicitation/offlineSolicitationList")
    fun zhenggaoListLixian(
        @Field("page") page: Int,
        @Field("county") county: String?,
        @Field("size") size: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>


    @FormUrlEncoded
    @POST("solicitation/onlineSolicitationList")
    fun zhenggaoListZaixian(
        @Field("page") page: Int,
        @Field("county") county: String?,
        @Field("size") size: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>


    /**
     * sltId is non-null, and the reply is one DataInfoBean.
     */
    @FormUrlEncoded
    @POST("solicitation/info")
    fun zhenggaoInfo(
        @Field("sltId") sltId: Int
    ): Observable<BaseResponse<DataInfoBean>>


    /**
     * This sends eight nullable fields, and any null ones are dropped.
     */
    @FormUrlEncoded
    @POST("solicitation/investmentHandle")
    fun chuliTougao(
        @Field("id") id: Int?,
        @Field("solicitationId") solicitationId: Int?,
        @Field("infoId") infoId: Int?,
        @Field("uid") uid: Int?,
        @Field("status") status: Int?,
        @Field("infoFront") infoFront: String?,
        @Field("result") result: String?,
        @Field("explainUrl") explainUrl: String?
    ): Observable<BaseResponse<String>>

    /**
     * This posts to solicitation/handleInvestment with isId as the only field and converts the
     * reply into DataInfoBean.
     */
    @FormUrlEncoded
    @POST("solicitation/handleInvestment")
    fun tougaoInfo(
        @Field("isId") isId: Int?
    ): Observable<BaseResponse<DataInfoBean>>


    /**
     * This is a paged call. Items come back as BasePageInfoBean<DataInfoBean>.
     */
    @FormUrlEncoded
    @POST("investment/joinInContribution")
    fun canyutougaoList(
        @Field("page") page: Int?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * Although it takes page and size, the reply is converted into one DataInfoBean, not a
     * BasePageInfoBean. shoudaoliwuList does the same.
     */
    @FormUrlEncoded
    @POST("solicitation/receiveContribution")
    fun shoudaotougaoList(
        @Field("page") page: Int?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<DataInfoBean>>

    /**
     * type defaults to null, so a bare call posts an empty form. The reply is one DataInfoBean.
     */
    @FormUrlEncoded
    @POST("solicitation/isMeetsTheConditions")
    fun isAllowTougao(
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<DataInfoBean>>

    /**
     * This works like isAllowTougao, with an optional type and a single DataInfoBean reply.
     */
    @FormUrlEncoded
    @POST("issueInvitation/getWhetherCanIncreaseGoldCoin")
    fun tigaoCyjDaihuli(
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<DataInfoBean>>

    /**
     * The reply data is a String, and the form is empty unless type is given.
     */
    @FormUrlEncoded
    @POST("solicitation/waitHandInvestment")
    fun tougaolanDaichuli(
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<String>>

    /**
     * This has the same shape as tougaolanDaichuli, with an optional type and a String reply.
     */
    @FormUrlEncoded
    @POST("issueInvitation/notHandGiftNum")
    fun liwulanDaichuli(
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<String>>

    /**
     * This is paged by its fields, but the reply is one DataInfoBean rather than a page bean.
     */
    @FormUrlEncoded
    @POST("issueInvitation/receiveGifts")
    fun shoudaoliwuList(
        @Field("page") page: Int?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<DataInfoBean>>

    /**
     * type defaults to 1 and is sent, unlike canyuYaoyue's default of 0.
     */
    @FormUrlEncoded
    @POST("issueInvitation/sendGit")
    fun songliwu(
        @Field("uid") uid: Int?,
        @Field("targetId") targetId: Int?,
        @Field("giftId") giftId: Int?,
        @Field("giftNum") giftNum: Int?,
        @Field("sendMsg") sendMsg: Int?,
        @Field("type") type: Int? = 1
    ): Observable<BaseResponse<String>>

    /**
     * Unlike shoudaoliwuList, the reply here is a BasePageInfoBean<DataInfoBean>.
     */
    @FormUrlEncoded
    @POST("issueInvitation/giveGifts")
    fun songchuliwuList(
        @Field("page") page: Int?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * This sends only inviteId.
     */
    @FormUrlEncoded
    @POST("issueInvitation/closeEnhanceCoinNumPop")
    fun quxiaoTigaoCyj(
        @Field("inviteId") inviteId: Int?
    ): Observable<BaseResponse<String>>


    /**
     * type is a non-null Int with no default, so every call must supply it. The reply is a
     * XieyiBean.
     */
    @FormUrlEncoded
    @POST("protocol/infoByType")
    fun getXieyi(
        @Field("type") type: Int
    ): Observable<BaseResponse<XieyiBean>>

    /**
     * type sits between page and size, so a positional call passes it before any size override.
     */
    @FormUrlEncoded
    @POST("walletBill/walletBillList")
    fun zhangdanList(
        @Field("userId") userId: Int?,
        @Field("page") page: Int?,
        @Field("type") type: Int?,
        @Field("size") size: Int? = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * type is omitted by default. The reply is an UpgradeInfoBean.
     */
    @FormUrlEncoded
    @POST("common/getAppVersion")
    fun getUpgradeInfo(
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<UpgradeInfoBean>>

    /**
     * The form is empty unless type is given, and the reply is one DataInfoBean.
     */
    @FormUrlEncoded
    @POST("notice/getPopUpNotice")
    fun yaoyuejujueDaihuli(
        @Field("type") type: Int? = null
    ): Observable<BaseResponse<DataInfoBean>>

    /**
     * This sends three nullable strings to realPeopleAuth/getCertifyId. The reply is a
     * CardInfoBean, the same type getRenlianResult returns.
     */
    @FormUrlEncoded
    @POST("realPeopleAuth/getCertifyId")
    fun getRenlianshibieToken(
        @Field("cretName") cretName: String?,
        @Field("cretNo") cretNo: String?,
        @Field("metaInfo") metaInfo: String?
    ): Observable<BaseResponse<CardInfoBean>>

    /**
     * This posts a certifyId string, and the reply is converted into CardInfoBean.
     */
    @FormUrlEncoded
    @POST("realPeopleAuth/callback")
    fun getRenlianResult(
        @Field("certifyId") certifyId: String?
    ): Observable<BaseResponse<CardInfoBean>>

    /**
     * sltId is nullable, so a null value posts an empty form.
     */
    @FormUrlEncoded
    @POST("solicitation/revokeSolicitation")
    fun chexiaozhenggao(
        @Field("sltId") sltId: Int?
    ): Observable<BaseResponse<String>>

    /**
     * targetId defaults to null, so a bare call posts no fields.
     */
    @FormUrlEncoded
    @POST("user/pleaseUpdate")
    fun qiugengxin(
        @Field("targetId") targetId: Int? = null
    ): Observable<BaseResponse<String>>
}
