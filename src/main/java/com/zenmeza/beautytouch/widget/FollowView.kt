/*
 * Shows a follow button for one other user, reflecting and toggling whether the signed-in user
 * follows them. `initData` stores the user and id; if no user object is given, the view hides
 * itself and loads the user through `api.getOtherUser`. It shows the button only once that user
 * exists. A click is ignored for the user's own id and requires login. Unfollowing asks for
 * confirmation first. `requestFollow` sends the follow or cancel call, updates the local flag on
 * success, redraws the button and posts a change event on `RxBus`. `userHelper` and `api` are
 * usable only after the inject call in `init`.
 */
package com.zenmeza.beautytouch.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.http.subscribeWithDialogAndErrorCode
import com.zenmeza.beautytouch.utils.createAlertBuilderWithMessage
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showConfirmDialog
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.common.ui.login.ensureLogin
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_follow_layout.view.*
import com.hwangjr.rxbus.RxBus

@SuppressLint("SetTextI18n")
class FollowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
  var user: UserStats? = null
  var userId: String? = null

  /**
   * Gives the signed-in user's id, compared with `userId` both to block following oneself and to
   * pick the "myself" label.
   */
  @Inject lateinit var userHelper: UserHelper
  @Inject lateinit var api: Api

  init {
    // Injection must come before anything touches `userHelper` or `api`, and inflating adds the
    // child layout that holds `tvFollow`.
    AppContext.appComponent.inject(this)
    View.inflate(context, R.layout.view_follow_layout, this)
  }

  fun initData(user: UserStats? = null, userId: String? = null) {
    this.user = user
    // An explicit id wins over the user's own id: `initData(userA)` with `userA.id` "7" yields
    // "7", while `initData(null, "9")` yields "9".
    this.userId = userId ?: this.user?.id
    // A null or empty id returns before any click listener is attached, so nothing is loaded or
    // drawn.
    if (TextUtils.isEmpty(this.userId)) {
      // id为空
      return
    }
    if (this.user == null) {
      // The view stays hidden until the fetch succeeds, because only `updateFollowButton` sets it
      // visible again; on failure it remains gone.
      visibility = View.GONE
      getOtherUser()
    } else {
      updateFollowButton()
    }
    setOnThrottledClickListener {
      if (TextUtils.equals(userHelper.userId, this.userId)) {
        // 不能关注自己
        return@setOnThrottledClickListener
      }
      context.ensureLogin {
        // While `user` is still null, for example during the fetch, a click does nothing.
        this.user?.let { user ->
          if (user.currentUserFollowIt == true) {
            // 取消关注
            context.createAlertBuilderWithMessage(context.getString(R.string.follow_cancel_tip)).showConfirmDialog {
              requestFollow()
            }
          } else {
            // 请求关注
            requestFollow()
          }
        }
      }
    }
  }

  private fun getOtherUser() {
    userId?.let {
      api.getOtherUser(it)
          .subscribeQuietly({
            user = it.data.data
            // Publishes the fetched user so other listeners on the bus receive the same object
            // this view now holds.
            RxBus.get().post("event_other_user_info", user)
            updateFollowButton()
          }, {
            context.showToastMessage(it.errorMessage)
          })
    }
  }

  private fun requestFollow() {
    context?.let { ctx ->
      if (ctx !is BaseActivity) {
        return
      }
      ctx.ensureLogin {
        user?.let { user ->
          user.id?.let { uid ->
            AnalyticsUtils.trackEvent(ctx, AnalyticsEvent.follow_user)
            // The destructured `api` shadows the field, so the field is reached as `this.api`;
            // `follow` records the state being requested, true to follow and false to cancel.
            val (api, follow) = if (this.user?.currentUserFollowIt == true) {
              this.api.friendShipCancelFollow(uid) to false
            } else {
              this.api.friendShipFollow(uid) to true
            }
            api.bindLifecycle(ctx)
                .subscribeWithDialogAndErrorCode(ctx, {
                  if (follow) {
                    ctx.showToast(R.string.follow_success)
                    // The flag changes only after the server call succeeds;
                    // `currentUserFollowedByIt` is left as it was, so `updateFollowButton` can
                    // still show the mutual label.
                    this.user?.currentUserFollowIt = true
                  } else {
                    ctx.showToast(R.string.follow_cancel_success)
                    this.user?.currentUserFollowIt = false
                  }
                  updateFollowButton()
                  // Posts the same, now mutated, user object.
                  RxBus.get().post("event_user_follow_change", this.user)
                }, { _, error ->
                  ctx.showToastMessage(error)
                })
          }
        }
      }
    }
  }

  private fun updateFollowButton() {
    user?.let {
      visibility = View.VISIBLE
      // This check runs before the follow flags, so one's own profile always shows the "myself"
      // text. It compares against the `userId` field, not `it.id`.
      if (userHelper.userId == userId) {
        // 自己
        tvFollow.setText(R.string.myself)
        tvFollow.setBackgroundResource(R.drawable.shape_round_rect_f8)
        tvFollow.setTextColor(ContextCompat.getColor(context, R.color.color_99))
      } else if (it.currentUserFollowIt == true && it.currentUserFollowedByIt == true) {
        // 都关注
        tvFollow.setText(R.string.followed_both)
        tvFollow.setBackgroundResource(R.drawable.shape_round_rect_f8)
        tvFollow.setTextColor(ContextCompat.getColor(context, R.color.color_99))
      } else if (it.currentUserFollowIt == true) {
        // 我关注
        tvFollow.setText(R.string.followed)
        tvFollow.setBackgroundResource(R.drawable.shape_round_rect_f8)
        tvFollow.setTextColor(ContextCompat.getColor(context, R.color.color_99))
      } else {
        // 未关注
        tvFollow.setText(R.string.followed_no)
        // Reached when `currentUserFollowIt` is false or null; only this state gets the accent
        // background and white text.
        tvFollow.setBackgroundResource(R.drawable.shape_round_rect_accent)
        tvFollow.setTextColor(ContextCompat.getColor(context, R.color.white))
      }
    }
  }
}
