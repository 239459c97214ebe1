/*
 * Lets the user change their nickname: the current name from userHelper prefills an edit field,
 * each text change is validated, and the toolbar confirm sends the trimmed name to
 * api.setUserName. The call runs inside a request queued on userHelper. On success the cached user
 * is updated through that request's editor, an "event_user_name_change" event is posted on RxBus,
 * and the fragment pops. On error it shows the message and calls finish on the editor. Injection
 * in onCreate must come before onViewCreated, because setupViews reads userHelper.
 */
package com.zenmeza.beautytouch.ui.user

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeWithDialogAndErrorCode
import com.zenmeza.beautytouch.utils.hideSoftKeyboard
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.beautytouch.utils.showSoftKeyboard
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_user_set_name_layout.*
import com.hwangjr.rxbus.RxBus

class SetNameFragment : BaseFragment() {

  @Inject
  lateinit var userHelper: UserHelper
  @Inject
  lateinit var api: Api

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this injection, the lateinit userHelper and api fields would throw on first access
    // in setupViews or submitName.
    AppContext.appComponent().inject(this)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_user_set_name_layout, container, false)
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
  }


  private fun setupViews() {
    toolbar.back = {
      etName.hideSoftKeyboard()
      pop()
    }
    toolbar.title = getString(R.string.nick_name)
    toolbar.tvConfirmIsVisible = true
    toolbar.tvConfirmEnable = true
    toolbar.menuConfirmCallback = {
      etName.hideSoftKeyboard()
      submitName()
    }


    ivClear.setOnThrottledClickListener {
      etName.setText("")
    }

    etName.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val name = etName.text.toString().trim()
        // The error only reflects length, but confirm also stays disabled for an unchanged name.
        // For example, "abc" equal to the current name hides the error yet disables confirm.
        tvError.setVisibleIf { name.length < 2 || name.length > 15 }
        toolbar.tvConfirmEnable = isValidNewName(name)
      }

      override fun afterTextChanged(s: Editable) {

      }
    })

    // Setting the text fires onTextChanged, so a prefilled current name immediately disables
    // confirm through isValidNewName.
    userHelper.user?.apply {
      name?.apply {
        etName.setText(this)
      }
    }

    etName.showSoftKeyboard()
    // Puts the cursor after the prefilled name.
    etName.setSelection(etName.text.toString().length)
  }

  /**
   * Yields null and queues nothing when the fragment has no context.
   */
  private fun submitName() = context?.let { ctx ->

    userHelper.enqueueRequest("set name") { userEditor ->
      val name = etName.text.toString()
      api.setUserName(name.trim()).bindLifecycle(this).subscribeWithDialogAndErrorCode(
          ctx,
          success = {
            userHelper.user?.apply {
              // Re-reads the field when the call succeeds, so the cached name is the field's
              // trimmed text at that moment, not necessarily the value that was sent.
              this.name = etName.text.toString().trim()
              userEditor.updateUser(this)
            }
            RxBus.get().post("event_user_name_change", etName.text.toString().trim())
            pop()
          },
          onError = { code, message ->
            ctx.showToastMessage(message)
            userEditor.finish()
          }
      )

    }
  }


  // Accepts 2 to 15 characters that differ from the current name
  private fun isValidNewName(name: String?) =
      name != null && name.length in (2..15) && name != userHelper.user?.name


  companion object {

    fun newInstance(): SetNameFragment = SetNameFragment()
  }
}
