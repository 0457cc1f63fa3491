package hzy.app.networklibrary.view.layoutmanage

/** Page events of ViewPagerLayoutManager. */
interface OnViewPagerListener {
    /** The first page has been laid out. */
    fun onInitComplete()

    /** A page left the screen; isNext is true when the list moved on to a later page. */
    fun onPageRelease(isNext: Boolean, position: Int)

    /** The list came to rest on position; isBottom is true on the last page. */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
