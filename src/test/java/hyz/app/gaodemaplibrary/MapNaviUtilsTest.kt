/*
 * Checks that MapNaviUtils.calculateDistance gives about one degree of latitude in metres and that
 * PoiSortComparator orders PoiItems by distance.
 */
package hyz.app.gaodemaplibrary

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import org.junit.Assert.assertEquals
import org.junit.Test

class MapNaviUtilsTest {

    @Test
    fun distanceIsInMetresAndPoisSortNearestFirst() {
        // One degree of latitude is about 111.2 km.
        assertEquals(111_200.0, MapNaviUtils.calculateDistance(LatLng(30.0, 120.0), LatLng(31.0, 120.0)), 600.0)

        // All items share one location, so only their distance fields can decide the order.
        val items = listOf(900, 20, 350).map { distance ->
            PoiItem("$distance", LatLonPoint(30.0, 120.0), "$distance", "").also { it.distance = distance }
        }.sortedWith(PoiSortComparator())
        assertEquals(listOf(20, 350, 900), items.map { it.distance })
    }
}
