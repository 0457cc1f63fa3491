/*
 * Holds sixteen profile fields as strings, each starting empty so a field never filled in
 * serializes identically in both snapshots.
 */
package melvator.hzy.app.mine

/**
 * 编辑资料表单的快照：进入页面时与退出前各转一次 JSON，不同则提示有未提交的修改
 */
class UpdateTipInfo {
    var headIcon = ""
    var userName = ""
    var nickName = ""
    var sex = ""
    var birthday = ""
    var intention = ""
    var education = ""
    var height = ""
    var maritalStatus = ""
    var occupation = ""
    var monthIncome = ""
    var permanentAddr = ""
    var nativePlace = ""
    var introduce = ""
    var requirement = ""
    var sign = ""
}
