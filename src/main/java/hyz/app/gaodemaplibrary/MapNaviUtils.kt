/*
 * Turns the straight-line distance between two coordinates, computed by AMapUtils, into a Double.
 */
package hyz.app.gaodemaplibrary

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

object MapNaviUtils {

    /**
     * 两点间的直线距离，单位米
     */
    fun calculateDistance(start: LatLng, end: LatLng): Double =
        AMapUtils.calculateLineDistance(start, end).toDouble()
}
