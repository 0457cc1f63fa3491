package melvator.hzy.app.mine

import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.bean.VideoInfoJson

import java.util.ArrayList

/**
 * bean类型辅助类
 */
class VodInfoListType : TypeToken<ArrayList<VideoInfoJson>>()
