/*
 * Lets the user pick an address from an AMap map and a list of nearby or searched places, then
 * posts the choice as a SearchAddressEvent on EventBus. A typed keyword runs a paged POI search
 * within the current city. An empty keyword instead reverse-geocodes a point (the stored location,
 * or the map centre after each camera move) and searches again using the returned formatted
 * address as the keyword. Results are filtered, given distances, sorted and added to mList, which
 * the RecyclerView adapter shows; load-more pages are appended. Incoming RefreshLocation events
 * move the location marker, and while isRetryLocation is set they also recentre the map and
 * restart the search.
 */
package melvator.hzy.app.publish

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider

import hyz.app.gaodemaplibrary.MapNaviUtils
import hyz.app.gaodemaplibrary.OptionData
import hyz.app.gaodemaplibrary.PoiSortComparator

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getProvinceLocation
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import java.lang.ref.WeakReference
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.publish_fragment_select_address_list.view.*
import kotlinx.android.synthetic.main.publish_item_address_list.view.*

import melvator.hzy.app.R
import melvator.hzy.app.common.InputContentDialogFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectAddressListFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate; when false only map_parent_layout is hidden, and the
     * map is still created and configured in initMap.
     */
    private var isShowMap = false//是否显示地图
    /**
     * Kept from onCreateView so initView can hand it to mapview.onCreate; it is assigned before
     * initRootLayout is called there.
     */
    private var savedInstanceState: Bundle? = null
    /**
     * Copied into every SearchAddressEvent built by postEvent; stays empty when the argument is
     * missing.
     */
    private var eventType = ""

    /**
     * Gives the base class the refresh layout as the view to use for empty, loading and no-data
     * states.
     */
    override fun getEmptyLayout(): View = mView.srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            eventType = it.getString("eventType") ?: ""
            isShowMap = it.getBoolean("isShowMap")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot())
            return

    }

    /**
     * Builds the root layout lazily the first time the page becomes visible, provided the view
     * itself already exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot())
            initRootLayout()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        this.savedInstanceState = savedInstanceState
        initRootLayout()
        return mView
    }

    /**
     * Sets up the map first, then the city and picker indices, the search and custom-address
     * inputs, and the first location request, and finally the list adapter and refresh layout.
     */
    override fun initView(mView: View) {
        mView.mapview.onCreate(savedInstanceState)
        if (!isShowMap)
            mView.map_parent_layout.visibility = View.GONE

        initMap()
        // Falls back to the stored location's city; this can still be empty before any location is
        // known, which the first-location block below handles.
        if (city.isEmpty())
            city = getCityLocation(mContext)

        // Looks up the picker indices for this city on a background thread; an empty city skips
        // the lookup.
        initAddressOption(city)

        pageNum = 0
        // The keyword is cut to 12 characters.
        mView.search_edit.filters = arrayOf(InputFilter.LengthFilter(12))
        mView.search_imgbtn.setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            AppUtil.hideInput(mContext)
            mAdapter.keyWord = mView.search_edit.text.toString()
            requestData()
        }

        mView.search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every text change, including clearing the field, starts a fresh first-page
                // search, so the list is replaced on each response; an empty keyword switches
                // poiSearch to the reverse-geocode path.
                mAdapter.keyWord = mView.search_edit.text.toString()
                requestData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Returning false leaves the IME action to the default handling after the search has been
        // started.
        mView.search_edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext)
                mAdapter.keyWord = mView.search_edit.text.toString()
                requestData()
            }
            false

        }

        mView.input_address_edit.hint = "输入自定义地址(10字以内)"
        // Limits custom addresses to 10 characters, matching the hint above, through AppUtil's
        // emoji filter.
        AppUtil.setInputFilterEmoji(mView.input_address_edit, 10)
        mView.input_address_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                LogUtil.show("afterTextChanged正则匹配  input_address_edit.text：" + mView.input_address_edit.text)
                if (s == null || mView.input_address_edit.text.isNullOrEmpty())
                    return

                //超过一定位数字母和数字自动变色
                if (mView.input_address_edit.text!!.getSpans(0, mView.input_address_edit.text!!.length, ForegroundColorSpan::class.java).isNotEmpty()) {
                    for (span in mView.input_address_edit.text!!.getSpans(0, mView.input_address_edit.text!!.length, ForegroundColorSpan::class.java)) {
                        mView.input_address_edit.text!!.removeSpan(span)
                    }
                }
                // Used here only to colour the offending runs; its Boolean result is ignored,
                // whereas the Done handler below treats true as a reason to refuse the input.
                AppUtil.setMatchContentLimitNum(mContext, mView.input_address_edit.text, s, R.color.orange_f6b00)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        mView.input_address_edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AppUtil.hideInput(mContext)
                //超过一定位数字母和数字自动变色
                if (AppUtil.setMatchContentLimitNum(mContext, mView.input_address_edit.text, mView.input_address_edit.editableText, R.color.orange_f6b00)) {
                    showToast(mContext, "自定义地址不允许连续出现5位及以上字母或数字，请修改")
                    return@setOnEditorActionListener false
                }
                val addressName = mView.input_address_edit.text.toString()
                if (addressName.isNotEmpty())
                    // A custom address has no coordinates, so longitude and latitude are 0.0, and
                    // province, city and district come from the stored location rather than from a
                    // searched place.
                    postEvent(getProvinceLocation(mContext), getCityLocation(mContext), getDistrictLocation(mContext), addressName, 0.0, 0.0, "")
            }
            false

        }
        // Opens the input dialog instead of editing inline; confirming it posts the same kind of
        // custom-address event.
        mView.input_address_text.setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            inputContentDialog(mView.input_address_text)
        }

        //第一次定位
        if (city.isEmpty()) {
            isRetryLocation = true
            val event = RefreshLocation()
            EventBus.getDefault().post(event)
        }



        // Manual re-locate uses the same flag, so the next location event moves the camera and
        // restarts the search.
        mView.chongxindingwei_address_top.setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            isRetryLocation = true
            val event = RefreshLocation()
            EventBus.getDefault().post(event)
        }

        // mList is shared with the adapter and with both search listeners; every change to it must
        // be followed by notifyDataSetChanged.
        mAdapter = initRecyclerAdapter(mContext, mView.recycler_view, mList)
        // Both start disabled; PoiSearchResultListener turns load-more on only after a full page
        // comes back.
        mView.srl.setEnableRefresh(false)
        mView.srl.setEnableLoadmore(false)
        initSrlScroll(mView.srl, mView.nest_scroll_view)

        mView.srl.setOnRefreshListener {
            requestData()
        }

        // Load-more asks for the next page, using the pageNum left by the previous successful
        // response.
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }

    }

    /*输入内容弹窗*/
    private fun inputContentDialog(textView: TextView, maxLength: Int = 10, isInputNumber: Boolean = false, isInputFloat: Boolean = false) {
        val fragment = InputContentDialogFragment.newInstance(mContext.hashCode().toString(), textView.hint.toString() + "(" + maxLength + "字以内)", textView.text.toString(),
                maxLength, isInputNumber, isInputFloat, false, true, -1.0, -1.0, textView.hint.toString(), false, false)
        fragment.setClearAlpha(false)
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                textView.text = content
                if (content.isNotEmpty()) {
                    postEvent(getProvinceLocation(mContext), getCityLocation(mContext), getDistrictLocation(mContext), content, 0.0, 0.0, "")
                }
            }
        })

        fragment.show(mContext.supportFragmentManager, InputContentDialogFragment::class.java.name)
    }

    /**
     * Pull-to-refresh is always refused, and load-more is allowed only when more than 10 items are
     * listed and the scroll view has reached its end.
     */
    private fun initSrlScroll(srl: SmartRefreshLayout, nestScrollView: NestedScrollView) {
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {

            override fun canRefresh(content: View?): Boolean {
                return false
            }

            override fun canLoadmore(content: View?): Boolean {
                return if (mList.size > 10) {
                    // If the scroll view cannot scroll at all, the content fits on screen and
                    // counts as already at the end.
                    if (!nestScrollView.canScrollVertically(0)) {
                        true
                    } else {
                        val scrollDistance = nestScrollView.getScrollY()
                        // Maximum scroll offset: for a 2000 px child, an 800 px view and no
                        // padding this is 1200, so load-more fires only when scrollY is exactly
                        // 1200.
                        val childTall = nestScrollView.getChildAt(0).getMeasuredHeight() - nestScrollView.getMeasuredHeight() + nestScrollView.getPaddingBottom() + nestScrollView.getPaddingTop()
                        scrollDistance == childTall
                    }
                } else
                    false

            }

        })
    }


    /**
     * Both the first load and retry show the loading state and request page one.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /*地址搜索*/
    private var query: PoiSearch.Query? = null
    private var poiSearch: PoiSearch? = null
    /**
     * A first request resets pageNum to 0; load-more keeps it. Success then sets it to 1 after a
     * first page, or increments it after later pages, so the requests go 0, then 1, then 2.
     */
    private fun poiSearch(isFirst: Boolean = true) {
        if (isFirst)
            pageNum = 0
        LogUtil.show("poiSearch:mAdapter.getKeyWord():" + mAdapter.keyWord + "===city:" + city, "mapview")
        if (mAdapter.keyWord.isNotEmpty()) {
            // Without a chosen city, the stored location's city is used; cityLimit keeps results
            // inside that city.
            query = PoiSearch.Query(mAdapter.keyWord, "", if (city.isEmpty()) getCityLocation(mContext) else city)//keyWord表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一，第三个参数表示城市区号或者城市名
            query?.cityLimit = true
            query?.pageSize = 20// 设置每页最多返回多少条poiitem
            query?.pageNum = pageNum// 设置查询页码
            poiSearch = PoiSearch(mContext, query)
            poiSearch?.setOnPoiSearchListener(PoiSearchResultListener(this, isFirst))
            poiSearch?.searchPOIAsyn()//异步搜索
        } else {
            // The geocoder and its listener are created once and reused for every reverse-geocode
            // request.
            if (geocoder == null) {
                geocoder = GeocodeSearch(mContext)
                geocoder?.setOnGeocodeSearchListener(GeoListener(this))
            }
            // Seeded from the stored location only once and only when a latitude is known; camera
            // moves overwrite it later.
            if (searchLatlonPoint == null && getLatitude(mContext) != 0.0)
                searchLatlonPoint = LatLonPoint(getLatitude(mContext), getLongitude(mContext))

            val latLonPoint = searchLatlonPoint
            // This searches within 1000 m of the point. GeoListener turns the result into a
            // keyword and calls requestData again, so the map-centre search takes two asynchronous
            // steps.
            val regeocodeQuery = RegeocodeQuery(latLonPoint, 1000f, GeocodeSearch.AMAP)// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocoder?.getFromLocationAsyn(regeocodeQuery)
        }
    }

    /**
     * Holds the fragment weakly so a pending reverse-geocode does not keep it reachable; a
     * collected fragment makes the callback do nothing.
     */
    private class GeoListener(fragment: SelectAddressListFragment) : GeocodeSearch.OnGeocodeSearchListener {
        val weakReference: WeakReference<SelectAddressListFragment>

        init {
            weakReference = WeakReference(fragment)
        }

        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
            val fragment = weakReference.get()
            if (fragment == null)
                return
            // 1000 is the only code treated as success; any other code, a missing address or an
            // empty formatted address ends loading and shows "no results" only if the list is
            // already empty.
            if (rCode == 1000) {
                if (result?.regeocodeAddress != null) {
                    val addressName = result.regeocodeAddress.formatAddress
                    LogUtil.show("result.regeocodeAddress.formatAddress:" + addressName, "mapview")

                    if (addressName.isNullOrEmpty()) {
                        fragment.mView.srl.finishLoadmore()
                        fragment.showEmptyContentView()
                        if (fragment.mList.isEmpty())
                            fragment.showEmptyNoDataView("无搜索结果")
                    } else {
                        // The address becomes the adapter keyword, so the next requestData takes
                        // the POI branch as a first-page search, and list items highlight that
                        // address text.
                        fragment.mAdapter.keyWord = addressName
                        fragment.requestData()
                    }
                } else {
                    fragment.mView.srl.finishLoadmore()
                    fragment.showEmptyContentView()
                    if (fragment.mList.isEmpty())
                        fragment.showEmptyNoDataView("无搜索结果")
                }
            } else {
                LogUtil.show("逆地理编码失败", "mapview")
                fragment.mView.srl.finishLoadmore()
                fragment.showEmptyContentView()
                if (fragment.mList.isEmpty())
                    fragment.showEmptyNoDataView("无搜索结果")
            }
        }

        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

        }
    }

    /**
     * POI搜索结果回调
     */
    private class PoiSearchResultListener(fragment: SelectAddressListFragment, val isFirst: Boolean) : PoiSearch.OnPoiSearchListener {
        private var weakReference: WeakReference<SelectAddressListFragment>

        init {
            weakReference = WeakReference(fragment)
        }

        override fun onPoiItemSearched(result: PoiItem?, rCode: Int) {

        }

        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            val fragment = weakReference.get()
            if (fragment == null)
                return
            // Loading ends before the code is checked, so the refresh layout never stays stuck
            // whatever the outcome.
            fragment.mView.srl.finishLoadmore()
            fragment.showEmptyContentView()
            if (1000 == rCode) {//搜索成功
                if (isFirst)
                    fragment.pageNum = 1
                else
                    fragment.pageNum++
                val items = ArrayList<PoiItem>()
                val list = result?.pois//poi返回的结果
                if (list != null) {
                    list.forEach {
                        // POIs without coordinates are dropped. Distance in metres from the stored
                        // location is truncated to Int; for example 1534.7 becomes 1534.
                        if (it.latLonPoint != null) {
                            it.distance = MapNaviUtils.calculateDistance(LatLng(getLatitude(fragment.mContext), getLongitude(fragment.mContext)), LatLng(it.latLonPoint.latitude, it.latLonPoint.longitude)).toInt()
                            LogUtil.show("两点距离:" + it.distance + "m======" + AppUtil.formatPrice(it.distance / 1000f) + "KM", "distance")
                            items.add(it)
                        }
                    }
                }
                // Compares against the page size of 20 set in poiSearch. All returned POIs are
                // counted, including those without a coordinate that are not shown.
                fragment.isLastPage = (list?.size ?: 0) < 20

                // Load-more stays enabled only while full pages arrive: 20 results keep it on, 13
                // turn it off.
                fragment.mView.srl.setEnableLoadmore(!fragment.isLastPage)

                // Only this page is sorted, so appended pages follow the earlier ones rather than
                // being merged into one order.
                items.sortWith(PoiSortComparator())
                if (isFirst) {
                    fragment.mList.clear()
                }
                fragment.mList.addAll(items)
                fragment.mAdapter.notifyDataSetChanged()
                if (fragment.mList.isEmpty())
                    fragment.showEmptyNoDataView("无搜索结果")
            } else {
                // pageNum is not advanced on failure, so another load-more asks for the same page.
                // A failed first page clears stale results, while a failed later page keeps the
                // list and only shows a toast.
                if (isFirst) {
                    fragment.mList.clear()
                    fragment.mAdapter.notifyDataSetChanged()
                }
                if (fragment.mList.isEmpty())
                    fragment.showEmptyNoDataView("无搜索结果")
                else
                    showToast(fragment.mContext, "搜索失败")
            }
        }
    }

    private var gaodeMap: AMap? = null
    /**
     * Assigned in initView after initMap, although the map listeners set up in initMap already
     * refer to it.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<PoiItem>

    /**
     * City name used to limit POI searches; filled from the stored location or by a location
     * event.
     */
    private var city = ""// 要搜索的城市
    /**
     * Set before each RefreshLocation is posted; eventInfo acts on it once, at the first event
     * with a non-zero latitude, then clears it.
     */
    private var isRetryLocation = false//是否重新定位
    /**
     * Checked and reset in onCameraChangeFinish; while true, one camera stop is ignored.
     */
    private var isItemClickAction = false//item的点击标记
    private var geocoder: GeocodeSearch? = null
    /**
     * Point that is reverse-geocoded when the keyword is empty; updated to the camera target after
     * each camera move.
     */
    private var searchLatlonPoint: LatLonPoint? = null
    private var mList = ArrayList<PoiItem>()
    /**
     * Configures a normal map with traffic shown and rotation and compass off, at zoom 16. After
     * each camera stop it starts a search around the new centre, and then it centres on the known
     * location.
     */
    private fun initMap() {
        gaodeMap = mView.mapview.map
        //1 矢量地图模式, 2 卫星地图模式, 3 夜景地图模式，4 导航地图模式
        gaodeMap!!.mapType = AMap.MAP_TYPE_NORMAL
        gaodeMap!!.isTrafficEnabled = true//实时路况
        gaodeMap!!.uiSettings.isCompassEnabled = false//指南针
        gaodeMap!!.uiSettings.isScrollGesturesEnabled = true//滑动
        gaodeMap!!.uiSettings.isZoomGesturesEnabled = true//缩放
        gaodeMap!!.uiSettings.isRotateGesturesEnabled = false//旋转
        gaodeMap!!.uiSettings.setAllGesturesEnabled(true)//全部手势
        gaodeMap!!.uiSettings.isZoomControlsEnabled = false//隐藏自带的放大缩小工具
        gaodeMap!!.uiSettings.logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_LEFT//LOGO位置
        gaodeMap!!.uiSettings.setLogoLeftMargin(AppUtil.getDisplayW())

        //最大、最小缩放级别
        LogUtil.show("gaodeMap.maxZoomLevel:" + gaodeMap!!.maxZoomLevel + "======gaodeMap.minZoomLevel：" + gaodeMap!!.minZoomLevel, "mapView")
        // While a finger is on the map, the parent is told not to intercept, so drags pan the map
        // instead of scrolling the page; release or cancel gives control back to the parent.
        gaodeMap!!.setOnMapTouchListener {
            if (it.action == MotionEvent.ACTION_DOWN) {
                mView.mapview.parent.requestDisallowInterceptTouchEvent(true)//允许手势滑动
            } else if (it.action == MotionEvent.ACTION_UP || it.action == MotionEvent.ACTION_CANCEL) {
                mView.mapview.parent.requestDisallowInterceptTouchEvent(false)//恢复父布局拦截
            }

        }

        gaodeMap!!.moveCamera(CameraUpdateFactory.zoomTo(16f))
        gaodeMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {

            }

            // Each finished camera move clears the keyword and searches around the new target,
            // unless the move was flagged by isItemClickAction.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                if (cameraPosition != null) {
                    if (!isItemClickAction) {
                        searchLatlonPoint = LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude)
                        mAdapter.keyWord = ""
                        requestData()
                        startJumpAnimation()
                    }
                    isItemClickAction = false
                    LogUtil.show("onCameraChangeFinish:cameraPosition.zoom:" + cameraPosition.zoom + "===", "mapView")
                }
            }
        })
        gaodeMap!!.addOnMapLoadedListener {
            addMarkerInScreenCenter()
        }

        showLocation()
    }

    /*自适应显示我的位置*/
    private fun showLocation() {
        if (getLatitude(mContext) != 0.0) {
            gaodeMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(getLatitude(mContext), getLongitude(mContext)), 16f))//地图显示中心点，缩放等级越大，显示区域越小
            LogUtil.show("SearchAddressAct====showLocation===重新定位一次", "address")
            isRetryLocation = true
            val event = RefreshLocation()
            EventBus.getDefault().post(event)
        } else {
            val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
            myLocationStyle.myLocationType(1)//定位蓝点模式
            myLocationStyle.interval(2000)//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
            myLocationStyle.strokeWidth(0f)// 设置定位蓝点精度圆圈的边框宽度的方法。
            myLocationStyle.strokeColor(resources.getColor(R.color.transparent))// 设置定位蓝点精度圆圈的边框颜色的方法。
            myLocationStyle.radiusFillColor(resources.getColor(R.color.transparent))// 设置定位蓝点精度圆圈的填充颜色的方法。
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.touming))//设置小蓝点的图标
            myLocationStyle.showMyLocation(true)//设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息
            gaodeMap?.setMyLocationStyle(myLocationStyle)
            gaodeMap?.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，gaodeMap会自动触发定位
            //避免首次不定位，重新定位一次
            isRetryLocation = true
            val event = RefreshLocation()
            EventBus.getDefault().post(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation) {
        if (!isInitRoot())
            return

        if (event.latitude != 0.0) {
            addMarkerLocation(event.latitude, event.longitude)
        }

        if (isRetryLocation && event.latitude != 0.0) {
            isRetryLocation = false
            gaodeMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(event.latitude, event.longitude), 16f))
            city = getCityLocation(mContext)
            requestData()
        }
    }

    /*上拉、下拉事件*/
    private fun requestData(isFirst: Boolean = true) {
        if (!emptyContentVisible()) {
            showEmptyLoading()
        }
        poiSearch(isFirst)
    }

    /**
     * Parameters come longitude first, then latitude. After posting, the keyboard is hidden and
     * the parent dialog is dismissed when this fragment is hosted in
     * SelectAddressListDialogFragment.
     */
    fun postEvent(addressProvince: String?, addressCity: String?, addressArea: String?, addressName: String?, longitude: Double = 0.0, latitude: Double = 0.0, address: String = "") {
        val event = SearchAddressEvent()
        event.addressProvince = addressProvince
        event.addressCity = addressCity
        event.addressArea = addressArea
        event.addressName = addressName
        event.longitude = longitude
        event.latitude = latitude
        event.address = address
        event.eventType = eventType
        EventBus.getDefault().post(event)
        AppUtil.hideInput(mContext)
        if (parentFragment is SelectAddressListDialogFragment)
            (parentFragment as SelectAddressListDialogFragment).dismiss()
    }

    /**
     * Nested scrolling is turned off so the list scrolls as part of nest_scroll_view, whose end
     * position drives load-more. Rows highlight the adapter keyword in the title and snippet.
     */
    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PoiItem>): BaseRecyclerAdapter<PoiItem> {
        recyclerView.isNestedScrollingEnabled = false
        val decimalFormat = DecimalFormat("0.00")// 格式化小数
        val adapter = object : BaseRecyclerAdapter<PoiItem>(R.layout.publish_item_address_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val item = list[position]
                    holder.itemView.name.text = AppUtil.putStrSearch(baseActivity, keyWord, item.title, R.color.main_color)
                    holder.itemView.address.text = AppUtil.putStrSearch(baseActivity, keyWord, item.snippet, R.color.main_color)
                    holder.itemView.address.visibility = if (item.snippet.isNullOrEmpty()) View.GONE else View.VISIBLE
                    holder.itemView.distance.visibility = View.GONE
                    // Metres to kilometres with two decimals, for example 1534 becomes "1.53KM";
                    // the view is hidden just above.
                    holder.itemView.distance.text = decimalFormat.format(item.distance.toFloat() / 1000) + "KM"

                    holder.itemView.layout_address.setOnClickListener {
                        if (AppUtil.isFastClick())
                            return@setOnClickListener
                        // Only places with coordinates can be chosen; tapping one without
                        // coordinates does nothing.
                        if (item.latLonPoint != null) {
                            postEvent(item.provinceName, item.cityName, item.adName, item.title, item.latLonPoint.longitude, item.latLonPoint.latitude, item.snippet)
                        }
                    }
                }

            }

        }
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(baseActivity)
                .setColorResource(R.color.gray_e1)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setSpan(R.dimen.dp_05)
                .setShowLastLine(false)
                .build()
        )
        //停止闪烁
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }


    /*选择地址*/
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0

    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""

    /**
     * Scans every province's children for the first entry named cityName and records the province
     * and city indices and ids; the third level is not set, and no match leaves the defaults.
     */
    private fun initAddressOption(cityName: String) {
        if (cityName.isNotEmpty()) {
            OptionData.getAreaList(mContext)
            ExecutorObj.newExecutorService().execute(Runnable {
                var isBreak1 = false
                OptionData.areaList1.forEachIndexed { index, data ->
                    val area1 = data

                    if (!isBreak1) {
                        area1.child.forEachIndexed { index1, data1 ->
                            val area2 = data1
                            if (!isBreak1 && area2.name == cityName) {
                                option1 = index
                                option1Id = area1.id
                                option2 = index1
                                option2Id = area2.id
                                isBreak1 = true
                            }
                        }
                    }
                }
            })
        }

    }


    private fun showChoose(textView: TextView) {
        AppUtil.hideInput(mContext)
        OptionData.getAreaList(mContext)
        val pickerView = PickerDialogUtil.initCityPickView(mContext, option1, option2, option3,
                OptionData.areaList1, OptionData.areaList2, null, OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, _, _ ->
            //返回的分别是各级别的选中位置
            if (city == OptionData.areaList2[options1][options2].name)
                return@OnOptionsSelectListener
            option1Id = OptionData.areaList1[options1].id
            option2Id = OptionData.areaList2[options1][options2].id
            option3Id = OptionData.areaList3[options1][options2][options3].id
            city = OptionData.areaList2[options1][options2].name
            textView.text = city
            option1 = options1
            option2 = options2
            option3 = options3

            requestData()
        }, "选择城市", R.color.black)

        pickerView.show()
    }


    override fun getLayoutId(): Int = R.layout.publish_fragment_select_address_list


    private fun addMarkerInScreenCenter() {
    }

    private fun startJumpAnimation() {
    }

    /**
     * Only one location marker is kept; the previous one is removed before a new marker, centred
     * on the point, is added above other markers.
     */
    private var locationMarker: Marker? = null
    private fun addMarkerLocation(lat: Double, lon: Double) {
        // Zero latitude or longitude is treated as "no location" and ignored.
        if (lat != 0.0 && lon != 0.0 && gaodeMap != null) {
            if (locationMarker != null) {
                locationMarker!!.remove()
            }
            locationMarker = (gaodeMap ?: return).addMarker(MarkerOptions().anchor(0.5f, 0.5f).position(LatLng(lat, lon))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.wodeweizhi)))
            locationMarker?.setZIndex(1.0f)
        }

    }

    /**
     * MapView needs these lifecycle calls forwarded; each is skipped until the root layout, and
     * with it mapview, has been created.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot())
            return
        mView.mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot())
            return
        mView.mapview.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isInitRoot())
            return
        mView.mapview.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!isInitRoot())
            return
        mView.mapview.onSaveInstanceState(outState)
    }


    companion object {
        /**
         * The two values are read back in onCreate; eventType tags posted events and isShowMap
         * controls whether the map area is visible.
         */
        fun newInstance(eventType: String, isShowMap: Boolean): SelectAddressListFragment {
            val fragment = SelectAddressListFragment()
            val args = Bundle()
            args.putString("eventType", eventType)
            args.putBoolean("isShowMap", isShowMap)
            fragment.arguments = args
            return fragment
        }
    }
}
