package melvator.hzy.app.login

/**
 * 带标题栏的登录页：LoginLayoutActivity 的页面（登录页面按宿主判断是否勾选协议）
 */
class LoginAppbarLayoutActivity : LoginLayoutActivity()
