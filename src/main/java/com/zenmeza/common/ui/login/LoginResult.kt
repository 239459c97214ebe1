package com.zenmeza.common.ui.login

/**
 * Sealed, so when expressions must handle UserLoginState and LoginErrorResult.
 */
sealed class LoginResult
