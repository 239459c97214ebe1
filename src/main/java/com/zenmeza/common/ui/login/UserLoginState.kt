package com.zenmeza.common.ui.login

import com.zenmeza.common.data.model.User

/**
 * This state carries no error, only the logged-in user.
 */
class UserLoginState(private val user: User) : LoginResult() {
	fun getUser(): User {
		return user
	}
}
