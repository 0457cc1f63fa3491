package hyz.app.gaodemaplibrary

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.basbean.Area

/**
 * 省市区三级数据，来自 assets/area.json
 */
object OptionData {

    var areaList1 = ArrayList<Area>()
    var areaList2 = ArrayList<ArrayList<Area>>()
    var areaList3 = ArrayList<ArrayList<ArrayList<Area>>>()

    /**
     * Loads the lists once. The three lists are built first and then set, so a reader on another
     * thread sees either empty lists or full ones.
     */
    @Synchronized
    fun getAreaList(context: Context) {
        if (areaList1.isNotEmpty()) {
            return
        }
        val json = context.assets.open("area.json").bufferedReader().use { it.readText() }
        val provinces: ArrayList<Area> = Gson().fromJson(json, object : TypeToken<ArrayList<Area>>() {}.type)
        val cities = ArrayList<ArrayList<Area>>()
        val districts = ArrayList<ArrayList<ArrayList<Area>>>()
        provinces.forEach { province ->
            cities.add(ArrayList(province.child))
            districts.add(province.child.mapTo(ArrayList()) { ArrayList(it.child) })
        }
        areaList3 = districts
        areaList2 = cities
        areaList1 = provinces
    }
}
