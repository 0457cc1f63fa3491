/*
 * Keeps the app's settings, cached user data, location fields and one-shot flags as key-value
 * pairs in a single private SharedPreferences file named "data", through getter and setter pairs
 * written as Context extension functions. Every setter opens an editor, puts one key and calls
 * apply(), so the in-memory value changes at once while the disk write happens later. Every getter
 * reads a key back with a fixed default for when it was never written. No state is shared besides
 * that file, so a getter and a setter form a pair only because they use the same key string and
 * type, whatever their function names say. Some pairs also have plain top-level forms that take
 * the Context as a parameter and carry an Of suffix on the JVM.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Android caches SharedPreferences instances by name for the life of the process, so calling this
 * inside every accessor returns the same object instead of reopening the file. MODE_PRIVATE limits
 * the file to this app. Each function below goes through here, so changing the name "data" would
 * make every stored value read as its default.
 */
fun Context.sharedPreferences(): SharedPreferences {
    return getSharedPreferences("data", Context.MODE_PRIVATE)
}



/**
 * apply() returns nothing, so each setter evaluates to Unit and gives no sign of whether the later
 * disk write succeeded. A getter called right afterwards still sees the new value, because the
 * in-memory map is updated first.
 */
fun Context.setRemeberPwd(flag: Boolean) = sharedPreferences().edit().putBoolean("setRemeberPwd", flag).apply()

/**
 * Defaults to false when the key was never written. Compare getRemeberZfb, which defaults to true.
 * A key written with putBoolean must be read with getBoolean: reading it as another type throws
 * ClassCastException, so a key's type can't change while old data stays on devices.
 */
fun Context.getRemeberPwd(): Boolean = sharedPreferences().getBoolean("setRemeberPwd", false)


/**
 * The string is stored as given under "setLastAccount". Key strings are the only link to values
 * already saved on devices, so renaming one makes the old value unreachable and the getter returns
 * its default.
 */
fun Context.setLastAccount(imei: String) = sharedPreferences().edit().putString("setLastAccount", imei).apply()

/**
 * getString is a Java call with a platform-typed result. The elvis turns a null into "" so callers
 * always get a non-null String. A missing key and a stored empty string therefore both come back
 * as "".
 */
fun Context.getLastAccount(): String = sharedPreferences().getString("setLastAccount", "")?:""



/**
 * Nothing in this file removes a key, so a saved value stays until it is overwritten, for example
 * with an empty string, or until the app data is cleared.
 */
fun Context.setLastPwd(imei: String) = sharedPreferences().edit().putString("setLastPwd", imei).apply()

fun Context.getLastPwd(): String = sharedPreferences().getString("setLastPwd", "")?:""


/**
 * The key string starts with "get", but the setter below uses the identical key, so the pair still
 * matches. Returns 0L until something is written, so callers can treat 0 as never set.
 */
fun Context.getJujueQuxianTime(): Long = sharedPreferences().getLong("getJujueQuxianTime", 0)

/**
 * Must keep the key "getJujueQuxianTime" in step with the getter above, or reads would stay at 0.
 */
fun Context.setJujueQuxianTime(time: Long) = sharedPreferences().edit().putLong("getJujueQuxianTime", time).apply()


/**
 * Uses its own key, distinct from getJujueQuxianTime, so the two Long timestamps are stored and
 * read independently.
 */
fun Context.getJujueQuxianTimeLocation(): Long = sharedPreferences().getLong("getJujueQuxianTimeLocation", 0)
@JvmName("getJujueQuxianTimeLocationOf") fun getJujueQuxianTimeLocation(context: Context) = context.getJujueQuxianTimeLocation()

fun Context.setJujueQuxianTimeLocation(time: Long) = sharedPreferences().edit().putLong("getJujueQuxianTimeLocation", time).apply()
/**
 * Forwards to the extension, so both call forms write the same key.
 */
@JvmName("setJujueQuxianTimeLocationOf") fun setJujueQuxianTimeLocation(context: Context, time: Long) = context.setJujueQuxianTimeLocation(time)


/**
 * Stored under "getPhoneIMEI", which the getter below also reads, so the pair matches even though
 * the key differs from this function's name.
 */
fun Context.setPhoneIMEI(imei: String) = sharedPreferences().edit().putString("getPhoneIMEI", imei).apply()

fun Context.getPhoneIMEI(): String = sharedPreferences().getString("getPhoneIMEI", "")?:""



/**
 * Plain strings with no checking, stored and read back as given. The getter below returns "" when
 * nothing was saved.
 */
fun Context.setSplashUrl(imei: String) = sharedPreferences().edit().putString("setSplashUrl", imei).apply()

fun Context.getSplashUrl(): String = sharedPreferences().getString("setSplashUrl", "")?:""


fun Context.setSplashSkipHtml(imei: String) = sharedPreferences().edit().putString("setSplashSkipHtml", imei).apply()

fun Context.getSplashSkipHtml(): String = sharedPreferences().getString("setSplashSkipHtml", "")?:""


/**
 * The getter below is named getGroupMiandarao, but it reads this same key "setGroupIdMiandarao",
 * so the two are a pair.
 */
fun Context.setGroupIdMiandarao(groupId: String) = sharedPreferences().edit().putString("setGroupIdMiandarao", groupId).apply()

fun Context.getGroupMiandarao(): String = sharedPreferences().getString("setGroupIdMiandarao", "")?:""



/**
 * Takes no argument and always writes false. With getFirstApp defaulting to true, the flag reads
 * true on a fresh install, then false after the first call, and stays false because nothing in
 * this file writes true back.
 */
fun Context.setFirstApp() = sharedPreferences().edit().putBoolean("firstApp", false).apply()

/**
 * The key here is "firstApp", not a set-prefixed name like most other keys, so any code reading
 * the raw file must use this exact string.
 */
fun Context.getFirstApp(): Boolean = sharedPreferences().getBoolean("firstApp", true)


/**
 * Same one-shot pattern as setFirstApp: writes false, and the getter defaults to true.
 */
fun Context.setFirstResumeApp() = sharedPreferences().edit().putBoolean("setFirstResumeApp", false).apply()

fun Context.getFirstResumeApp(): Boolean = sharedPreferences().getBoolean("setFirstResumeApp", true)
/**
 * A Kotlin caller holding a Context may use either form; both read "setFirstResumeApp".
 */
@JvmName("getFirstResumeAppOf") fun getFirstResumeApp(context: Context) = context.getFirstResumeApp()


/**
 * One-shot flag: it can only be cleared to false, never set back to true, through this file.
 */
fun Context.setFirstFabuYaoyueApp() = sharedPreferences().edit().putBoolean("setFirstFabuYaoyueApp", false).apply()
/**
 * The wrapper takes only the Context, because the extension it forwards to has no value parameter.
 */
@JvmName("setFirstFabuYaoyueAppOf") fun setFirstFabuYaoyueApp(context: Context) = context.setFirstFabuYaoyueApp()

fun Context.getFirstFabuYaoyueApp(): Boolean = sharedPreferences().getBoolean("setFirstFabuYaoyueApp", true)
@JvmName("getFirstFabuYaoyueAppOf") fun getFirstFabuYaoyueApp(context: Context) = context.getFirstFabuYaoyueApp()


/**
 * Another one-shot flag, true until this is called once.
 */
fun Context.setFirstGuideApp() = sharedPreferences().edit().putBoolean("setFirstGuideApp", false).apply()

fun Context.getFirstGuideApp(): Boolean = sharedPreferences().getBoolean("setFirstGuideApp", true)


/**
 * Another one-shot flag with its own key, so clearing it leaves the other first-* flags untouched.
 */
fun Context.setFirstGongyueApp() = sharedPreferences().edit().putBoolean("setFirstGongyueApp", false).apply()

fun Context.getFirstGongyueApp(): Boolean = sharedPreferences().getBoolean("setFirstGongyueApp", true)




/**
 * This flag and setPlayIsWifi use separate keys and both default to false. Nothing here ties them
 * together, so both can be true at once.
 */
fun Context.setPlayNoWifi(noWifiPlay: Boolean) = sharedPreferences().edit().putBoolean("setPlayNoWifi", noWifiPlay).apply()

fun Context.getPlayNoWifi(): Boolean = sharedPreferences().getBoolean("setPlayNoWifi", false)


fun Context.setPlayIsWifi(isWifiPlay: Boolean) = sharedPreferences().edit().putBoolean("setPlayIsWifi", isWifiPlay).apply()

fun Context.getPlayIsWifi(): Boolean = sharedPreferences().getBoolean("setPlayIsWifi", false)










/**
 * Unlike the first-* setters, the hint and notify setters take a Boolean, so a flag can be
 * switched back to true.
 */
fun Context.setMessageNotify(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setMessageNotify", messageNotify).apply()

/**
 * Defaults to true, so the flag reads as on until it is explicitly set to false.
 */
fun Context.getMessageNotify(): Boolean = sharedPreferences().getBoolean("setMessageNotify", true)


/**
 * The hint flags from here on default to true when unset and are written with the value passed in.
 */
fun Context.setYulushipinShowHint(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setYulushipinShowHint", messageNotify).apply()
@JvmName("setYulushipinShowHintOf") fun setYulushipinShowHint(context: Context, messageNotify: Boolean) = context.setYulushipinShowHint(messageNotify)

fun Context.getYulushipinShowHint(): Boolean = sharedPreferences().getBoolean("setYulushipinShowHint", true)
@JvmName("getYulushipinShowHintOf") fun getYulushipinShowHint(context: Context) = context.getYulushipinShowHint()



/**
 * The Zg pair uses the key "setChexiaofabuHint", while the Yy pair below uses
 * "setChexiaofabuYyHint", so the two flags are independent.
 */
fun Context.setChexiaofabuZgHint(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setChexiaofabuHint", messageNotify).apply()
@JvmName("setChexiaofabuZgHintOf") fun setChexiaofabuZgHint(context: Context, messageNotify: Boolean) = context.setChexiaofabuZgHint(messageNotify)

/**
 * Must read the same "setChexiaofabuHint" key as the setter above; the key doesn't include Zg.
 */
fun Context.getChexiaofabuZgHint(): Boolean = sharedPreferences().getBoolean("setChexiaofabuHint", true)
@JvmName("getChexiaofabuZgHintOf") fun getChexiaofabuZgHint(context: Context) = context.getChexiaofabuZgHint()


/**
 * Separate key from the Zg flag above, also defaulting to true.
 */
fun Context.setChexiaofabuYyHint(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setChexiaofabuYyHint", messageNotify).apply()
@JvmName("setChexiaofabuYyHintOf") fun setChexiaofabuYyHint(context: Context, messageNotify: Boolean) = context.setChexiaofabuYyHint(messageNotify)

fun Context.getChexiaofabuYyHint(): Boolean = sharedPreferences().getBoolean("setChexiaofabuYyHint", true)
@JvmName("getChexiaofabuYyHintOf") fun getChexiaofabuYyHint(context: Context) = context.getChexiaofabuYyHint()


/**
 * Same pattern: a Boolean under its own key, true until set otherwise.
 */
fun Context.setRuqunTipHint(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setRuqunTipHint", messageNotify).apply()
@JvmName("setRuqunTipHintOf") fun setRuqunTipHint(context: Context, messageNotify: Boolean) = context.setRuqunTipHint(messageNotify)

fun Context.getRuqunTipHint(): Boolean = sharedPreferences().getBoolean("setRuqunTipHint", true)
@JvmName("getRuqunTipHintOf") fun getRuqunTipHint(context: Context) = context.getRuqunTipHint()


/**
 * Same pattern as the other hint flags, with its own key.
 */
fun Context.setDaihuifuLiwuTipHint(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setDaihuifuLiwuTipHint", messageNotify).apply()
@JvmName("setDaihuifuLiwuTipHintOf") fun setDaihuifuLiwuTipHint(context: Context, messageNotify: Boolean) = context.setDaihuifuLiwuTipHint(messageNotify)

fun Context.getDaihuifuLiwuTipHint(): Boolean = sharedPreferences().getBoolean("setDaihuifuLiwuTipHint", true)
@JvmName("getDaihuifuLiwuTipHintOf") fun getDaihuifuLiwuTipHint(context: Context) = context.getDaihuifuLiwuTipHint()


/**
 * Same pattern as the other hint flags, with its own key.
 */
fun Context.setYaoyueliwuChuliTipHint(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setYaoyueliwuChuliTipHint", messageNotify).apply()
@JvmName("setYaoyueliwuChuliTipHintOf") fun setYaoyueliwuChuliTipHint(context: Context, messageNotify: Boolean) = context.setYaoyueliwuChuliTipHint(messageNotify)

fun Context.getYaoyueliwuChuliTipHint(): Boolean = sharedPreferences().getBoolean("setYaoyueliwuChuliTipHint", true)
@JvmName("getYaoyueliwuChuliTipHintOf") fun getYaoyueliwuChuliTipHint(context: Context) = context.getYaoyueliwuChuliTipHint()

/**
 * Same pattern as the other hint flags, with its own key.
 */
fun Context.setMessageChuliTipHint(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setMessageChuliTipHint", messageNotify).apply()
@JvmName("setMessageChuliTipHintOf") fun setMessageChuliTipHint(context: Context, messageNotify: Boolean) = context.setMessageChuliTipHint(messageNotify)

fun Context.getMessageChuliTipHint(): Boolean = sharedPreferences().getBoolean("setMessageChuliTipHint", true)
@JvmName("getMessageChuliTipHintOf") fun getMessageChuliTipHint(context: Context) = context.getMessageChuliTipHint()


/**
 * This pair has no Of forms, so it is callable only as an extension on a Context.
 */
fun Context.setHongniangtuijianDialogHint(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setHongniangtuijianDialogHint", messageNotify).apply()

fun Context.getHongniangtuijianDialogHint(): Boolean = sharedPreferences().getBoolean("setHongniangtuijianDialogHint", true)


/**
 * Only the getter of this pair has an Of form. The setter is reached as an extension.
 */
fun Context.setZhuanfaDialogHint(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setZhuanfaDialogHint", messageNotify).apply()

fun Context.getZhuanfaDialogHint(): Boolean = sharedPreferences().getBoolean("setZhuanfaDialogHint", true)
@JvmName("getZhuanfaDialogHintOf") fun getZhuanfaDialogHint(context: Context) = context.getZhuanfaDialogHint()


/**
 * Same hint-flag pattern, with Of forms for both directions.
 */
fun Context.setChengyijinHint(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setChengyijinHint", messageNotify).apply()
@JvmName("setChengyijinHintOf") fun setChengyijinHint(context: Context, messageNotify: Boolean) = context.setChengyijinHint(messageNotify)

fun Context.getChengyijinHint(): Boolean = sharedPreferences().getBoolean("setChengyijinHint", true)
@JvmName("getChengyijinHintOf") fun getChengyijinHint(context: Context) = context.getChengyijinHint()






/**
 * Same hint-flag pattern, defaulting to true.
 */
fun Context.setZijianshipinShowHint(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setZijianshipinShowHint", messageNotify).apply()
@JvmName("setZijianshipinShowHintOf") fun setZijianshipinShowHint(context: Context, messageNotify: Boolean) = context.setZijianshipinShowHint(messageNotify)

fun Context.getZijianshipinShowHint(): Boolean = sharedPreferences().getBoolean("setZijianshipinShowHint", true)
@JvmName("getZijianshipinShowHintOf") fun getZijianshipinShowHint(context: Context) = context.getZijianshipinShowHint()


/**
 * This setting and the two below default to true, so they read as on for a user who never changed
 * them.
 */
fun Context.setYuyinbobao(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setYuyinbobao", messageNotify).apply()

fun Context.getYuyinbobao(): Boolean = sharedPreferences().getBoolean("setYuyinbobao", true)


fun Context.setZhendongtixing(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setZhendongtixing", messageNotify).apply()

fun Context.getZhendongtixing(): Boolean = sharedPreferences().getBoolean("setZhendongtixing", true)


/**
 * Same default-true pattern as the two settings above.
 */
fun Context.setQidongdaohang(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setQidongdaohang", messageNotify).apply()

fun Context.getQidongdaohang(): Boolean = sharedPreferences().getBoolean("setQidongdaohang", true)
















//个人信息状态
fun Context.setVipStatus(height: Int) = sharedPreferences().edit().putInt("setVipStatus", height).apply()
/**
 * Only the setter has an Of form. getVipStatus below is reached as an extension.
 */
@JvmName("setVipStatusOf") fun setVipStatus(context: Context, height: Int) = context.setVipStatus(height)

/**
 * Int fields default to 0 when unset, so a stored 0 and a missing key read the same.
 */
fun Context.getVipStatus(): Int = sharedPreferences().getInt("setVipStatus", 0)

/**
 * Stored as an Int, not a Boolean, so callers compare against numbers, and 0 is the unset value.
 */
fun Context.setIsHasTuijianren(height: Int) = sharedPreferences().edit().putInt("setIsHasTuijianren", height).apply()
@JvmName("setIsHasTuijianrenOf") fun setIsHasTuijianren(context: Context, height: Int) = context.setIsHasTuijianren(height)

fun Context.getIsHasTuijianren(): Int = sharedPreferences().getInt("setIsHasTuijianren", 0)
@JvmName("getIsHasTuijianrenOf") fun getIsHasTuijianren(context: Context) = context.getIsHasTuijianren()


/**
 * Defaults to false, so the stored local addresses below are used only after this is set to true
 * elsewhere.
 */
fun Context.setHttpUrlLocal(isLoal: Boolean) = sharedPreferences().edit().putBoolean("setHttpUrlLocal", isLoal).apply()
@JvmName("setHttpUrlLocalOf") fun setHttpUrlLocal(context: Context, isLoal: Boolean) = context.setHttpUrlLocal(isLoal)

fun Context.getHttpUrlLocal(): Boolean = sharedPreferences().getBoolean("setHttpUrlLocal", false)
@JvmName("getHttpUrlLocalOf") fun getHttpUrlLocal(context: Context) = context.getHttpUrlLocal()

//本地服务地址（HTTP接口和WebSocket），调试时由 getHttpUrlLocal 开关启用
fun setLocalHttpUrl(context: Context, url: String) = context.sharedPreferences().edit().putString("setLocalHttpUrl", url).apply()

fun getLocalHttpUrl(context: Context): String = context.sharedPreferences().getString("setLocalHttpUrl", "http://127.0.0.1:8710/lwyue/") ?: ""

/**
 * Works like the HTTP pair: a stored value, even an empty one, replaces the default address.
 */
fun setLocalWebSocketUrl(context: Context, url: String) = context.sharedPreferences().edit().putString("setLocalWebSocketUrl", url).apply()

fun getLocalWebSocketUrl(context: Context): String = context.sharedPreferences().getString("setLocalWebSocketUrl", "ws://127.0.0.1:8700/websocket/") ?: ""


/**
 * This tip flag and the next one default to false, unlike the hint flags above, which default to
 * true.
 */
fun Context.setShowedDanshenGuideTip(isLoal: Boolean) = sharedPreferences().edit().putBoolean("setShowedDanshenGuideTip", isLoal).apply()
@JvmName("setShowedDanshenGuideTipOf") fun setShowedDanshenGuideTip(context: Context, isLoal: Boolean) = context.setShowedDanshenGuideTip(isLoal)

fun Context.getShowedDanshenGuideTip(): Boolean = sharedPreferences().getBoolean("setShowedDanshenGuideTip", false)
@JvmName("getShowedDanshenGuideTipOf") fun getShowedDanshenGuideTip(context: Context) = context.getShowedDanshenGuideTip()


fun Context.setShowedHongniangGuideTip(isLoal: Boolean) = sharedPreferences().edit().putBoolean("setShowedHongniangGuideTip", isLoal).apply()
@JvmName("setShowedHongniangGuideTipOf") fun setShowedHongniangGuideTip(context: Context, isLoal: Boolean) = context.setShowedHongniangGuideTip(isLoal)

fun Context.getShowedHongniangGuideTip(): Boolean = sharedPreferences().getBoolean("setShowedHongniangGuideTip", false)
@JvmName("getShowedHongniangGuideTipOf") fun getShowedHongniangGuideTip(context: Context) = context.getShowedHongniangGuideTip()







/**
 * An Int status under its own key, read back as 0 when unset.
 */
fun Context.setSingeInfoStatus(height: Int) = sharedPreferences().edit().putInt("setSingeInfoStatus", height).apply()
@JvmName("setSingeInfoStatusOf") fun setSingeInfoStatus(context: Context, height: Int) = context.setSingeInfoStatus(height)

fun Context.getSingeInfoStatus(): Int = sharedPreferences().getInt("setSingeInfoStatus", 0)
@JvmName("getSingeInfoStatusOf") fun getSingeInfoStatus(context: Context) = context.getSingeInfoStatus()



//视频  topic选择
fun Context.setVodUploadTopicId(height: Int) = sharedPreferences().edit().putInt("setVodUploadTopicId", height).apply()

/**
 * Its key differs from "setVodTopicId" used further down, so the upload topic and the VOD topic
 * hold separate values.
 */
fun Context.getVodUploadTopicId(): Int = sharedPreferences().getInt("setVodUploadTopicId", 0)

//视频  参与语录
fun Context.setVodUploadYuluId(height: Int) = sharedPreferences().edit().putInt("setVodUploadYuluId", height).apply()

/**
 * An Int under its own key, returning 0 until set.
 */
fun Context.getVodUploadYuluId(): Int = sharedPreferences().getInt("setVodUploadYuluId", 0)

























/**
 * Only the setter has an Of form. getHongniangInfoStatus is an extension only.
 */
fun Context.setHongniangInfoStatus(height: Int) = sharedPreferences().edit().putInt("setHongniangInfoStatus", height).apply()
@JvmName("setHongniangInfoStatusOf") fun setHongniangInfoStatus(context: Context, height: Int) = context.setHongniangInfoStatus(height)

fun Context.getHongniangInfoStatus(): Int = sharedPreferences().getInt("setHongniangInfoStatus", 0)



/**
 * An Int id with 0 as the unset value.
 */
fun Context.setBindHongniangId(height: Int) = sharedPreferences().edit().putInt("setBindHongniangId", height).apply()
@JvmName("setBindHongniangIdOf") fun setBindHongniangId(context: Context, height: Int) = context.setBindHongniangId(height)

fun Context.getBindHongniangId(): Int = sharedPreferences().getInt("setBindHongniangId", 0)

/**
 * This and setIsAdmin store plain Ints with 0 as the default, so 0 is also the value before any
 * write.
 */
fun Context.setRenzhengStatus(height: Int) = sharedPreferences().edit().putInt("setRenzhengStatus", height).apply()

fun Context.getRenzhengStatus(): Int = sharedPreferences().getInt("setRenzhengStatus", 0)

fun Context.setIsAdmin(height: Int) = sharedPreferences().edit().putInt("setIsAdmin", height).apply()

fun Context.getIsAdmin(): Int = sharedPreferences().getInt("setIsAdmin", 0)


fun Context.setCompanyId(height: Int) = sharedPreferences().edit().putInt("setCompanyId", height).apply()

/**
 * Defaults to -1 rather than 0, so a stored company id of 0 can be told apart from never set.
 */
fun Context.getCompanyId(): Int = sharedPreferences().getInt("setCompanyId", -1)


/**
 * Stored under "keyboardHeight", which the getter below also uses.
 */
fun Context.setKeyBoardHeight(height: Int) = sharedPreferences().edit().putInt("keyboardHeight", height).apply()
@JvmName("setKeyBoardHeightOf") fun setKeyBoardHeight(context: Context, height: Int) = context.setKeyBoardHeight(height)

/**
 * Returns 802 until a height has been saved. Any stored value, including 0, replaces it.
 */
fun Context.getKeyBoardHeight(): Int = sharedPreferences().getInt("keyboardHeight", 802)
@JvmName("getKeyBoardHeightOf") fun getKeyBoardHeight(context: Context) = context.getKeyBoardHeight()


/**
 * The Double is narrowed to Float by putFloat, so the getter returns the nearest float widened
 * back. For example, 0.1 comes back as 0.10000000149011612.
 */
fun Context.setBanlance(longitude: Double) = sharedPreferences().edit().putFloat("setBanlance", longitude.toFloat()).apply()
@JvmName("setBanlanceOf") fun setBanlance(context: Context, longitude: Double) = context.setBanlance(longitude)

/**
 * Defaults to 0F, widened to 0.0, when nothing was saved.
 */
fun Context.getBanlance(): Double = sharedPreferences().getFloat("setBanlance", 0F).toDouble()
@JvmName("getBanlanceOf") fun getBanlance(context: Context) = context.getBanlance()

/**
 * Same Float round trip as setBanlance, under a separate key.
 */
fun Context.setBanlanceJifen(longitude: Double) = sharedPreferences().edit().putFloat("setBanlanceJifen", longitude.toFloat()).apply()
@JvmName("setBanlanceJifenOf") fun setBanlanceJifen(context: Context, longitude: Double) = context.setBanlanceJifen(longitude)

fun Context.getBanlanceJifen(): Double = sharedPreferences().getFloat("setBanlanceJifen", 0F).toDouble()
@JvmName("getBanlanceJifenOf") fun getBanlanceJifen(context: Context) = context.getBanlanceJifen()


/**
 * Coordinates are also stored as Float. A longitude of 12.3 is read back as 12.300000190734863,
 * because only the float nearest to it is kept.
 */
fun Context.setLongitude(longitude: Double) = sharedPreferences().edit().putFloat("setLongitude", longitude.toFloat()).apply()

/**
 * Returns 0.0 before any write, which is also a valid coordinate, so callers can't tell unset from
 * a stored 0.
 */
fun Context.getLongitude(): Double = sharedPreferences().getFloat("setLongitude", 0f).toDouble()
@JvmName("getLongitudeOf") fun getLongitude(context: Context) = context.getLongitude()

/**
 * Same Float narrowing as setLongitude, under its own key.
 */
fun Context.setLatitude(latitude: Double) = sharedPreferences().edit().putFloat("setLatitude", latitude.toFloat()).apply()

fun Context.getLatitude(): Double = sharedPreferences().getFloat("setLatitude", 0f).toDouble()
@JvmName("getLatitudeOf") fun getLatitude(context: Context) = context.getLatitude()

/**
 * Stored as given. The getter returns "" when no token was saved, so callers test for an empty
 * result.
 */
fun Context.setToken(token: String) = sharedPreferences().edit().putString("setToken", token).apply()
@JvmName("setTokenOf") fun setToken(context: Context, token: String) = context.setToken(token)

fun Context.getToken(): String = sharedPreferences().getString("setToken", "") ?: ""
@JvmName("getTokenOf") fun getToken(context: Context) = context.getToken()

/**
 * Plain string setters like this one store the value under their own key, and the getter returns
 * "" if it is absent.
 */
fun Context.setVersionApp(token: String) = sharedPreferences().edit().putString("setVersionApp", token).apply()

fun Context.getVersionApp(): String = sharedPreferences().getString("setVersionApp", "") ?: ""

/**
 * Both call forms read and write "setInputPhone".
 */
fun Context.setInputPhone(token: String) = sharedPreferences().edit().putString("setInputPhone", token).apply()
@JvmName("setInputPhoneOf") fun setInputPhone(context: Context, token: String) = context.setInputPhone(token)

fun Context.getInputPhone(): String = sharedPreferences().getString("setInputPhone", "") ?: ""
@JvmName("getInputPhoneOf") fun getInputPhone(context: Context) = context.getInputPhone()

fun Context.setUserAccount(token: String) = sharedPreferences().edit().putString("setUserAccount", token).apply()

fun Context.getUserAccount(): String = sharedPreferences().getString("setUserAccount", "") ?: ""

/**
 * A String value, so a numeric id has to be converted by callers.
 */
fun Context.setOrderId(token: String) = sharedPreferences().edit().putString("setOrderId", token).apply()

fun Context.getOrderId(): String = sharedPreferences().getString("setOrderId", "") ?: ""

/**
 * Only the setter has an Of form; getName is reached as an extension.
 */
fun Context.setName(token: String) = sharedPreferences().edit().putString("setName", token).apply()
@JvmName("setNameOf") fun setName(context: Context, token: String) = context.setName(token)

fun Context.getName(): String = sharedPreferences().getString("setName", "") ?: ""

fun Context.setAppNo(token: String) = sharedPreferences().edit().putString("setAppNo", token).apply()
@JvmName("setAppNoOf") fun setAppNo(context: Context, token: String) = context.setAppNo(token)

fun Context.getAppNo(): String = sharedPreferences().getString("setAppNo", "") ?: ""

fun Context.setWxNo(token: String) = sharedPreferences().edit().putString("setWxNo", token).apply()

fun Context.getWxNo(): String = sharedPreferences().getString("setWxNo", "") ?: ""

/**
 * Stored as a plain string under "setPayPassword", in the same file as the other values.
 */
fun Context.setPayPassword(token: String) = sharedPreferences().edit().putString("setPayPassword", token).apply()
@JvmName("setPayPasswordOf") fun setPayPassword(context: Context, token: String) = context.setPayPassword(token)

fun Context.getPayPassword(): String = sharedPreferences().getString("setPayPassword", "") ?: ""


/**
 * Kept as a String, so any comparison between values is done by callers on the text.
 */
fun Context.setAppOpenDate(token: String) = sharedPreferences().edit().putString("setAppOpenDate", token).apply()

fun Context.getAppOpenDate(): String = sharedPreferences().getString("setAppOpenDate", "") ?: ""

/**
 * setUrl and setLastUrl use different keys, so writing one never changes the other.
 */
fun Context.setUrl(token: String) = sharedPreferences().edit().putString("setUrl", token).apply()
@JvmName("setUrlOf") fun setUrl(context: Context, token: String) = context.setUrl(token)

fun Context.getUrl(): String = sharedPreferences().getString("setUrl", "") ?: ""

fun Context.setLastUrl(token: String) = sharedPreferences().edit().putString("setLastUrl", token).apply()
@JvmName("setLastUrlOf") fun setLastUrl(context: Context, token: String) = context.setLastUrl(token)

fun Context.getLastUrl(): String = sharedPreferences().getString("setLastUrl", "") ?: ""

/**
 * Distinct from setInputPhone, which keeps its own key, so the two phone strings can differ.
 */
fun Context.setPhone(token: String) = sharedPreferences().edit().putString("setPhone", token).apply()
@JvmName("setPhoneOf") fun setPhone(context: Context, token: String) = context.setPhone(token)

fun Context.getPhone(): String = sharedPreferences().getString("setPhone", "") ?: ""
@JvmName("getPhoneOf") fun getPhone(context: Context) = context.getPhone()

/**
 * Province, city and district here are separate from the *Location keys below. Writing one set
 * leaves the other unchanged.
 */
fun Context.setProvince(token: String) = sharedPreferences().edit().putString("setProvince", token).apply()

fun Context.getProvince(): String = sharedPreferences().getString("setProvince", "") ?: ""

fun Context.setCity(token: String) = sharedPreferences().edit().putString("setCity", token).apply()

fun Context.getCity(): String = sharedPreferences().getString("setCity", "") ?: ""

fun Context.setDistrict(token: String) = sharedPreferences().edit().putString("setDistrict", token).apply()

fun Context.getDistrict(): String = sharedPreferences().getString("setDistrict", "") ?: ""



/**
 * This Location set has its own keys, distinct from setProvince, setCity and setDistrict.
 */
fun Context.setProvinceLocation(token: String) = sharedPreferences().edit().putString("setProvinceLocation", token).apply()

fun Context.getProvinceLocation(): String = sharedPreferences().getString("setProvinceLocation", "") ?: ""
@JvmName("getProvinceLocationOf") fun getProvinceLocation(context: Context) = context.getProvinceLocation()

fun Context.setCityLocation(token: String) = sharedPreferences().edit().putString("setCityLocation", token).apply()

fun Context.getCityLocation(): String = sharedPreferences().getString("setCityLocation", "") ?: ""
@JvmName("getCityLocationOf") fun getCityLocation(context: Context) = context.getCityLocation()

fun Context.setDistrictLocation(token: String) = sharedPreferences().edit().putString("setDistrictLocation", token).apply()

fun Context.getDistrictLocation(): String = sharedPreferences().getString("setDistrictLocation", "") ?: ""
@JvmName("getDistrictLocationOf") fun getDistrictLocation(context: Context) = context.getDistrictLocation()

/**
 * A free-text string under its own key, "" when unset.
 */
fun Context.setLocationDesc(token: String) = sharedPreferences().edit().putString("setLocationDesc", token).apply()

fun Context.getLocationDesc(): String = sharedPreferences().getString("setLocationDesc", "") ?: ""

fun Context.setLocationPoiName(token: String) = sharedPreferences().edit().putString("setLocationPoiName", token).apply()

fun Context.getLocationPoiName(): String = sharedPreferences().getString("setLocationPoiName", "") ?: ""
@JvmName("getLocationPoiNameOf") fun getLocationPoiName(context: Context) = context.getLocationPoiName()

/**
 * Holds a JSON string exactly as given, with no parsing here. Callers get "" when it was never set
 * and must handle that before parsing.
 */
fun Context.setLocationJsonStr(token: String) = sharedPreferences().edit().putString("setLocationJsonStr", token).apply()

fun Context.getLocationJsonStr(): String = sharedPreferences().getString("setLocationJsonStr", "") ?: ""
@JvmName("getLocationJsonStrOf") fun getLocationJsonStr(context: Context) = context.getLocationJsonStr()



/**
 * Also a raw JSON string. Storing a new value replaces the whole previous string.
 */
fun Context.setUserInfoJsonStr(token: String) = sharedPreferences().edit().putString("setUserInfoJsonStr", token).apply()
@JvmName("setUserInfoJsonStrOf") fun setUserInfoJsonStr(context: Context, token: String) = context.setUserInfoJsonStr(token)

fun Context.getUserInfoJsonStr(): String = sharedPreferences().getString("setUserInfoJsonStr", "") ?: ""
@JvmName("getUserInfoJsonStrOf") fun getUserInfoJsonStr(context: Context) = context.getUserInfoJsonStr()





/**
 * Same raw-JSON pattern, under its own key.
 */
fun Context.setShaixuanInfoJsonStr(token: String) = sharedPreferences().edit().putString("setShaixuanInfoJsonStr", token).apply()
@JvmName("setShaixuanInfoJsonStrOf") fun setShaixuanInfoJsonStr(context: Context, token: String) = context.setShaixuanInfoJsonStr(token)

fun Context.getShaixuanInfoJsonStr(): String = sharedPreferences().getString("setShaixuanInfoJsonStr", "") ?: ""
@JvmName("getShaixuanInfoJsonStrOf") fun getShaixuanInfoJsonStr(context: Context) = context.getShaixuanInfoJsonStr()











/**
 * The user id lives under the key "setId". getUserId and getUserIdOf both read that key, so
 * renaming it would reset the id to 0 on read.
 */
fun Context.setUserId(token: Int) = sharedPreferences().edit().putInt("setId", token).apply()
@JvmName("setUserIdOf") fun setUserId(context: Context, token: Int) = context.setUserId(token)

/**
 * Returns 0 when no id has been stored.
 */
fun Context.getUserId(): Int = sharedPreferences().getInt("setId", 0)
// context.getUserId() would call Context's own getUserId() (the Android user), so this reads the key itself
@JvmName("getUserIdOf") fun getUserId(context: Context) = context.sharedPreferences().getInt("setId", 0)

/**
 * An Int id with 0 as its unset value.
 */
fun Context.setShopId(token: Int) = sharedPreferences().edit().putInt("setShopId", token).apply()

fun Context.getShopId(): Int = sharedPreferences().getInt("setShopId", 0)

/**
 * Stored as an Int, not a Boolean; 0 is returned when never set.
 */
fun Context.setHasBaseInfo(token: Int) = sharedPreferences().edit().putInt("setHasBaseInfo", token).apply()
@JvmName("setHasBaseInfoOf") fun setHasBaseInfo(context: Context, token: Int) = context.setHasBaseInfo(token)

fun Context.getHasBaseInfo(): Int = sharedPreferences().getInt("setHasBaseInfo", 0)

/**
 * The account and name below are separate keys, so one can be updated without the other.
 */
fun Context.setBindZfbAccount(token: String) = sharedPreferences().edit().putString("setBindZfbAccount", token).apply()
@JvmName("setBindZfbAccountOf") fun setBindZfbAccount(context: Context, token: String) = context.setBindZfbAccount(token)

fun Context.getBindZfbAccount(): String = sharedPreferences().getString("setBindZfbAccount", "") ?: ""
@JvmName("getBindZfbAccountOf") fun getBindZfbAccount(context: Context) = context.getBindZfbAccount()

fun Context.setBindZfbName(token: String) = sharedPreferences().edit().putString("setBindZfbName", token).apply()
@JvmName("setBindZfbNameOf") fun setBindZfbName(context: Context, token: String) = context.setBindZfbName(token)

fun Context.getBindZfbName(): String = sharedPreferences().getString("setBindZfbName", "") ?: ""
@JvmName("getBindZfbNameOf") fun getBindZfbName(context: Context) = context.getBindZfbName()


fun Context.setRemeberZfb(flag: Boolean) = sharedPreferences().edit().putBoolean("setRemeberZfb", flag).apply()

/**
 * Defaults to true, unlike getRemeberPwd, which defaults to false.
 */
fun Context.getRemeberZfb(): Boolean = sharedPreferences().getBoolean("setRemeberZfb", true)


/**
 * The name, account and open-id values below are kept under three independent keys.
 */
fun Context.setBindWxName(token: String) = sharedPreferences().edit().putString("setBindWxName", token).apply()
@JvmName("setBindWxNameOf") fun setBindWxName(context: Context, token: String) = context.setBindWxName(token)

fun Context.getBindWxName(): String = sharedPreferences().getString("setBindWxName", "") ?: ""
@JvmName("getBindWxNameOf") fun getBindWxName(context: Context) = context.getBindWxName()

fun Context.setBindWxAccount(token: String) = sharedPreferences().edit().putString("setBindWxAccount", token).apply()
@JvmName("setBindWxAccountOf") fun setBindWxAccount(context: Context, token: String) = context.setBindWxAccount(token)

fun Context.getBindWxAccount(): String = sharedPreferences().getString("setBindWxAccount", "") ?: ""
@JvmName("getBindWxAccountOf") fun getBindWxAccount(context: Context) = context.getBindWxAccount()

fun Context.setBindWxOpenId(token: String) = sharedPreferences().edit().putString("setBindWxOpenId", token).apply()
@JvmName("setBindWxOpenIdOf") fun setBindWxOpenId(context: Context, token: String) = context.setBindWxOpenId(token)

fun Context.getBindWxOpenId(): String = sharedPreferences().getString("setBindWxOpenId", "") ?: ""
@JvmName("getBindWxOpenIdOf") fun getBindWxOpenId(context: Context) = context.getBindWxOpenId()




/**
 * Defaults to true when unset.
 */
fun Context.setTuisongNofity(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setTuisongNofity", messageNotify).apply()

fun Context.getTuisongNofity(): Boolean = sharedPreferences().getBoolean("setTuisongNofity", true)


/**
 * Defaults to false when unset.
 */
fun Context.setYincangPhone(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setYincangPhone", messageNotify).apply()

fun Context.getYincangPhone(): Boolean = sharedPreferences().getBoolean("setYincangPhone", false)



//支付
fun Context.setZhiweiPayOn(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setZhiweiPayOn", messageNotify).apply()

/**
 * The pay switches default to false, so they read as off until set.
 */
fun Context.getZhiweiPayOn(): Boolean = sharedPreferences().getBoolean("setZhiweiPayOn", false)


fun Context.setShualianPayOn(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setShualianPayOn", messageNotify).apply()

/**
 * Independent of getZhiweiPayOn; both may be true at the same time.
 */
fun Context.getShualianPayOn(): Boolean = sharedPreferences().getBoolean("setShualianPayOn", false)



/**
 * These three flags default to false and use separate keys, so each must be written on its own.
 */
fun Context.setXiaoxitongzhiNoOpen(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setXiaoxitongzhiNoOpen", messageNotify).apply()

fun Context.getXiaoxitongzhiNoOpen(): Boolean = sharedPreferences().getBoolean("setXiaoxitongzhiNoOpen", false)

fun Context.setXiaoxitongzhiShengyin(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setXiaoxitongzhiShengyin", messageNotify).apply()

fun Context.getXiaoxitongzhiShengyin(): Boolean = sharedPreferences().getBoolean("setXiaoxitongzhiShengyin", false)

fun Context.setXiaoxitongzhiZhendong(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setXiaoxitongzhiZhendong", messageNotify).apply()

fun Context.getXiaoxitongzhiZhendong(): Boolean = sharedPreferences().getBoolean("setXiaoxitongzhiZhendong", false)

/**
 * Only the setter has an Of form. The getter below is an extension and defaults to false.
 */
fun Context.setCloseWebSocketFromMainAct(messageNotify: Boolean) = sharedPreferences().edit().putBoolean("setCloseWebSocketFromMainAct", messageNotify).apply()
@JvmName("setCloseWebSocketFromMainActOf") fun setCloseWebSocketFromMainAct(context: Context, messageNotify: Boolean) = context.setCloseWebSocketFromMainAct(messageNotify)

fun Context.getCloseWebSocketFromMainAct(): Boolean = sharedPreferences().getBoolean("setCloseWebSocketFromMainAct", false)


/**
 * Its key differs from "setLastAccount" and "setUserAccount", so the three account strings are
 * stored independently.
 */
fun Context.setLoginedAccount(token: String) = sharedPreferences().edit().putString("setLoginedAccount", token).apply()

fun Context.getLoginedAccount(): String = sharedPreferences().getString("setLoginedAccount", "") ?: ""


//VOD  vodActionId

fun Context.setVodActionId(token: Int) = sharedPreferences().edit().putInt("setVodActionId", token).apply()
/**
 * Int ids here default to 0, the value read before any write.
 */
@JvmName("setVodActionIdOf") fun setVodActionId(context: Context, token: Int) = context.setVodActionId(token)

fun Context.getVodActionId(): Int = sharedPreferences().getInt("setVodActionId", 0)
@JvmName("getVodActionIdOf") fun getVodActionId(context: Context) = context.getVodActionId()


//VOD  vodMusicId
fun Context.setVodMusicId(token: Int) = sharedPreferences().edit().putInt("setVodMusicId", token).apply()

/**
 * Independent of the topic and action ids, under its own key.
 */
fun Context.getVodMusicId(): Int = sharedPreferences().getInt("setVodMusicId", 0)

//VOD  vodTopicId
//视频  参与话题
fun Context.setVodTopicId(token: Int) = sharedPreferences().edit().putInt("setVodTopicId", token).apply()
/**
 * "setVodTopicId" is separate from "setVodUploadTopicId" above, so the two topic ids don't
 * overwrite each other.
 */
@JvmName("setVodTopicIdOf") fun setVodTopicId(context: Context, token: Int) = context.setVodTopicId(token)

fun Context.getVodTopicId(): Int = sharedPreferences().getInt("setVodTopicId", 0)
@JvmName("getVodTopicIdOf") fun getVodTopicId(context: Context) = context.getVodTopicId()

//VOD  vodTopicName
fun Context.setVodTopicName(token: String) = sharedPreferences().edit().putString("setVodTopicName", token).apply()
/**
 * The topic name is stored apart from the topic id, so writing one leaves the other as it was.
 */
@JvmName("setVodTopicNameOf") fun setVodTopicName(context: Context, token: String) = context.setVodTopicName(token)

fun Context.getVodTopicName(): String = sharedPreferences().getString("setVodTopicName", "") ?: ""
@JvmName("getVodTopicNameOf") fun getVodTopicName(context: Context) = context.getVodTopicName()
