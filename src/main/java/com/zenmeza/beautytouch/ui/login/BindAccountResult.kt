package com.zenmeza.beautytouch.ui.login

/**
 * 绑定账户结果
 */
enum class BindAccountResult {
    /**
     * 绑定成功
     */
    Success,

    /**
     * 用户取消
     */
    Canceled,

    /**
     * 第三方授权失败
     */
    AuthFailed,

    /**
     * 已经被绑定
     */
    AlreadyBind,

    /**
     * 绑定失败
     */
    Failed
}
