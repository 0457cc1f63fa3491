package melvator.hzy.app.tougao

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.LoginInfoBean
import melvator.hzy.app.R
import melvator.hzy.app.TestBackend
import org.junit.Assert.assertEquals
import java.net.HttpURLConnection
import java.net.URL

/** A user with a complete matchmaker profile; with [points], 100 bought points (recharge package 6). */
fun TestBackend.solicitor(phone: String, points: Boolean = true): LoginInfoBean = user(phone).also { u ->
    ok(u.token) { it.updateUserInfoHongniang(u.userId, "http://h/$phone.png", "红娘$phone", "杭州", null, null, null, null) }
    if (points) buy(u, 6)
}

/** A single who may submit: approved profile, anti-fake avatar, a published invitation, and a video kept in the object store. */
fun TestBackend.submitter(phone: String): LoginInfoBean = member(phone).also { u ->
    ok(u.token) { it.updateUserInfo(u.userId, "http://h/$phone.png") }
    buy(u, 1)
    ok(u.token) { it.fabuYaoyue(u.userId, 0, "一起喝咖啡", "50", null, null, "30") }
    val url = "http://127.0.0.1:${server.httpPort}/melvator/vod/$phone.mp4"
    (URL(url).openConnection() as HttpURLConnection).run {
        requestMethod = "PUT"
        doOutput = true
        outputStream.use { it.write(ByteArray(4096) { i -> i.toByte() }) }
        assertEquals(200, responseCode)
    }
    ok(u.token) { it.updateUserInfoDanshenVod(null, u.userId, """[{"videoUrl":"$url","duration":9000}]""") }
}

/** Publishes a solicitation of [fee] points as [mm] (tag 口播, 10 minutes) and returns its id. */
fun TestBackend.solicit(mm: LoginInfoBean, fee: Int = 30): Int {
    ok(mm.token) { it.fabuzhenggao(mm.userId, "$fee", "8", "20-30", "口播介绍自己", "10") }
    return ok(mm.token) { it.userInfo(mm.userId) }!!.solicitation.id.toInt()
}

/** [u] submits their oldest video not yet submitted to solicitation [sltId]; returns the submission's id as its publisher [mm] sees it. */
fun TestBackend.submit(u: LoginInfoBean, sltId: Int, mm: LoginInfoBean): Int {
    val video = ok(u.token) { it.userVodListByTougao(1, 10) }!!.list.last().id.toInt()
    ok(u.token) { it.canyuTougao(u.userId, sltId, video) }
    return ok(mm.token) { it.shoudaotougaoList(1, 10) }!!.investmentDtoList.list[0].id.toInt()
}

/** The rows of page [page] of [pager], once it shows [count] of them. */
fun TestBackend.rows(pager: ViewPager, page: Int, count: Int): RecyclerView {
    val list = (pager.adapter as FragmentAdapter).getItem(page)
    waitFor("page $page") { list.view?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount == count }
    return list.view!!.findViewById(R.id.recycler_view)
}

/** The texts that [v] and its visible children show. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    this is TextView -> listOf(text.toString())
    else -> emptyList()
}
