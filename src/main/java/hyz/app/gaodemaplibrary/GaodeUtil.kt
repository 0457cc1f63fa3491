package hyz.app.gaodemaplibrary

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.setCityLocation
import hzy.app.networklibrary.util.setDistrictLocation
import hzy.app.networklibrary.util.setLatitude
import hzy.app.networklibrary.util.setLocationPoiName
import hzy.app.networklibrary.util.setLongitude
import hzy.app.networklibrary.util.setProvinceLocation
import org.greenrobot.eventbus.EventBus

/**
 * 高德定位
 */
class GaodeUtil {

    /**
     * Creates a client for one fix with address, starts it and returns it; later fixes come from
     * stopLocation/startLocation on the returned client.
     */
    fun initLocation(listener: AMapLocationListener?): AMapLocationClient {
        val client = AMapLocationClient(App.instance())
        client.setLocationOption(
            AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(true)
                .setNeedAddress(true)
        )
        client.setLocationListener(listener)
        client.startLocation()
        return client
    }

    /**
     * Stores a successful fix and posts it as RefreshLocation. A failed fix posts a RefreshLocation
     * with latitude 0.0, which the receivers treat as "no fix".
     */
    class LocationListener(private val context: Context) : AMapLocationListener {

        override fun onLocationChanged(location: AMapLocation?) {
            val event = RefreshLocation()
            if (location != null && location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                context.setLatitude(location.latitude)
                context.setLongitude(location.longitude)
                context.setProvinceLocation(location.province ?: "")
                context.setCityLocation(location.city ?: "")
                context.setDistrictLocation(location.district ?: "")
                context.setLocationPoiName(location.poiName ?: "")
                event.latitude = location.latitude
                event.longitude = location.longitude
            }
            EventBus.getDefault().post(event)
        }
    }
}
