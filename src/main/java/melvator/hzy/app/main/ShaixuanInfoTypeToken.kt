package melvator.hzy.app.main

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for the filter info cached as JSON.
 */
class ShaixuanInfoTypeToken : TypeToken<MainShaixuanDialogFragment.ShaixunInfoEvent?>()
