package com.zenmeza.common.ui.login

import com.zenmeza.common.data.model.User

/**
 * Passes null to LoginResult, so this state carries no error, only the logged-in user.
 */
class UserLoginState(private val user: User) : LoginResult(null) {
	fun getUser(): User {
		return user
	}
}
