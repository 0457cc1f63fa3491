/*
 * Loads the area data with OptionData.getAreaList and checks that its three lists line up by
 * province index, and then by city index within each province.
 */
package hyz.app.gaodemaplibrary

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionDataTest {

    @Test
    fun areaListsLineUpProvinceCityDistrict() {
        OptionData.getAreaList(RuntimeEnvironment.getApplication())

        assertTrue(OptionData.areaList1.isNotEmpty())
        assertEquals(OptionData.areaList1.size, OptionData.areaList2.size)
        assertEquals(OptionData.areaList1.size, OptionData.areaList3.size)
        val province = OptionData.areaList1.indexOfFirst { it.name == "广东省" }
        // indexOfFirst returns -1 for a missing name, so a changed data file fails here with an
        // index error.
        val city = OptionData.areaList2[province].indexOfFirst { it.name == "深圳市" }
        assertEquals("440300", OptionData.areaList2[province][city].id)
        assertTrue(OptionData.areaList3[province][city].any { it.name == "南山区" })
    }
}
