/*
 * Registers two deep-link handlers through register, keyed "open_webview" and "answer_game", and
 * each one receives the caller and the incoming Uri. The webview handler reads the url query
 * parameter and decodes it, then parses it into a Uri. It either routes that Uri inside the main
 * activity or opens an article detail screen. The game handler runs only after ensureLogin. It
 * reads and clears a stored invite code, then opens the answer game with the user's primary id,
 * name and avatar.
 */
package com.zenmeza.beautytouch.ui

import android.app.Activity
import android.net.Uri
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.ui.article.ArticleDetailActivity
import com.zenmeza.beautytouch.ui.navigator.DeepLinkRouter
import com.zenmeza.beautytouch.utils.runSafelyForResult
import com.zenmeza.common.ui.login.ensureLogin
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.LogUtils
import com.zenmeza.framework.utils.UrlHelper

class DeepLinkRouterImpl : DeepLinkRouter() {
    init {
        "open_webview".register { receiver, uri ->
            uri.getQueryParameter("url")?.let { UrlHelper.decode(it) }?.let { url ->
                runSafelyForResult {
                    // The parse result is nullable, and a null result ends the chain, so nothing
                    // is opened.
                    Uri.parse(url)
                }
            }?.let { uri ->
                if (receiver is BeautyTouchMainActivity) {
                    // The main activity handles the Uri itself, while any other receiver starts an
                    // article detail screen with the url string.
                    receiver.routeUri(uri)
                } else {
                    ArticleDetailActivity.start(receiver, uri.toString())
                }
            }
        }
        "answer_game".register { receiver, uri ->
            LogUtils.d("answer", "answer_game")
            receiver.ensureLogin {
                // Only a Uri with no path segments opens the game; with any segments the handler
                // does nothing after login.
                if (uri.pathSegments.isNullOrEmpty()) {
                    val userHelper = AppContext.appComponent.userHelper
                    val primaryId = userHelper.getUserPrimaryId()
                    // Without a primary id nothing is opened and the stored invite code is left
                    // untouched.
                    if (primaryId != null) {
                        val inviteCode =
                            AppContext.appComponent.frameworkUtils.getString(
                                "branch_invite_code_key",
                                null
                            )
                        // The code is overwritten with an empty string right after reading, so at
                        // most one launch gets it; later launches take the no-invite branch.
                        AppContext.appComponent.frameworkUtils.putString(
                            "branch_invite_code_key",
                            ""
                        )
                        LogUtils.d("answer", "answer_game inviteCode : " + inviteCode)
                        LogUtils.d("answer", "answer_game primaryId : " + primaryId)
                        LogUtils.d("answer", "answer_game name : " + userHelper.getUser()?.name)
                        LogUtils.d(
                            "answer",
                            "answer_game avatar : " + userHelper.getUser()?.avatar
                        )
                        if (!inviteCode.isNullOrEmpty()) {
                            unnamed.AppContext.getInstance().openAnswerGame(
                                receiver as Activity,
                                primaryId,
                                userHelper.getUser()?.name,
                                userHelper.getUser()?.avatar,
                                inviteCode
                            )
                        } else {
                            unnamed.AppContext.getInstance().openAnswerGame(
                                receiver as Activity,
                                primaryId,
                                userHelper.getUser()?.name,
                                userHelper.getUser()?.avatar
                            )
                        }
                    }
                }
            }
        }
    }
}
