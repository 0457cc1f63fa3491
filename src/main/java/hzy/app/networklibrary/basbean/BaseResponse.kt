package hzy.app.networklibrary.basbean

/** The response envelope under this package's name too, so that either import names the same type. */
typealias BaseResponse<T> = hzy.app.networklibrary.base.BaseResponse<T>
