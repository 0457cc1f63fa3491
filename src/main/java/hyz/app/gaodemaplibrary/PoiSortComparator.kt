/*
 * Sorts POI search results by their distance field, nearest first.
 */
package hyz.app.gaodemaplibrary

import com.amap.api.services.core.PoiItem

/**
 * 按距离由近到远排序
 */
class PoiSortComparator : Comparator<PoiItem> {
    override fun compare(o1: PoiItem, o2: PoiItem): Int = o1.distance.compareTo(o2.distance)
}
