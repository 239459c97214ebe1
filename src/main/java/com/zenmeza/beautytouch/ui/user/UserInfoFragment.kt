/*
 * Shows the signed-in user's avatar and nickname and lets the user replace the avatar from the
 * camera or the gallery, or open a child screen to rename. Once the view exists, the fragment
 * builds an ImageFileSelector and then forwards saved state, permission results and activity
 * results to it. The selector hands a picked file to AvatarSelectListener, which previews the
 * file, uploads it through the injected Api inside a queued userHelper request and, on success,
 * updates the user and posts an avatar event on RxBus. Name changes come back through an RxBus
 * subscription that exists between onViewCreated and onDestroyView.
 */
package com.zenmeza.beautytouch.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.hwangjr.rxbus.thread.EventThread
import com.sw926.imagefileselector.ErrorResult
import com.sw926.imagefileselector.ImageFileSelector
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseTitleBarFragment
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.helper.FileUploadHelper
import com.zenmeza.beautytouch.data.http.subscribeWithDialogAndErrorCode
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.createAlertBuilder
import com.zenmeza.beautytouch.utils.fileToUriString
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.beautytouch.widget.CellView
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.framework.AppContext
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import java.io.File
import javax.inject.Inject

class UserInfoFragment : BaseTitleBarFragment() {
    companion object {
        fun newInstance(): UserInfoFragment {
            return UserInfoFragment()
        }
    }

    @Inject
    lateinit var api: Api

    @Inject
    lateinit var userHelper: UserHelper

    private var imageFileSelector: ImageFileSelector? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before onViewCreated, because setupViews reads the lateinit
        // userHelper, and reading it unassigned would throw.
        AppContext.appComponent.inject(this)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.fragment_user_info_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When there is no context, the fragment neither registers nor builds the selector, so
        // each later imageFileSelector?. call does nothing.
        val context = context ?: return
        RxBus.get().register(this)
        imageFileSelector = ImageFileSelector(context).apply {
            setOutPutImageSize(512, 512)
            setCallback(AvatarSelectListener(this@UserInfoFragment, context))
        }
        setupViews()
    }

    private fun setupViews() {
        setTitleRes(R.string.personal_info)
        userHelper.user?.let { user ->
            user.avatar?.let {
                val ivHeaderAvatar = requireView().findViewById<SimpleDraweeView>(R.id.ivHeaderAvatar)
                ivHeaderAvatar.loadImageInDp(it, 40)
            }
        }

        requireView().findViewById<CellView>(R.id.cellNickName).setTvCellContentSize(14f)
        // The placeholder is set first, so the cell reads "not set" when the user or the name is
        // null; a present name replaces it below.
        requireView().findViewById<CellView>(R.id.cellNickName).setContentText(getString(R.string.not_set))
        userHelper.user?.name?.let {
            requireView().findViewById<CellView>(R.id.cellNickName).setContentText(it)
        }

        requireView().findViewById<LinearLayout>(R.id.llHeaderAvatar).setOnThrottledClickListener {
            context?.createAlertBuilder()
                ?.setTitle(R.string.select_photo_add_type)
                ?.setItems(
                    arrayOf(
                        ResourceHelper.getString(R.string.take_photo),
                        ResourceHelper.getString(R.string.local_photos)
                    )
                ) { _, which ->
                    when (which) {
                        // The index follows the order of the items array: 0 is take photo, 1 is
                        // local photos. Request codes 101 and 100 return to the selector through
                        // the onActivityResult forwarding below.
                        0 -> imageFileSelector?.takePhoto(this, 101)
                        1 -> imageFileSelector?.selectImage(this, 100)
                    }
                }?.show()
        }

        requireView().findViewById<CellView>(R.id.cellNickName).setOnThrottledClickListener {
            UiUtils.startChildFragment(this, SetNameFragment.newInstance())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The selector keeps its own state in this bundle so it can be restored after the fragment
        // is recreated.
        imageFileSelector?.onSaveInstanceState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onViewCreated, so the selector already exists here; on a
        // first start the bundle is null.
        imageFileSelector?.onRestoreInstanceState(savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        context?.let {
            imageFileSelector?.onRequestPermissionsResult(it, requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        context?.let {
            // The selector only learns of a camera or gallery result through this forwarding, so
            // AvatarSelectListener's onSuccess depends on it.
            imageFileSelector?.onActivityResult(it, requestCode, resultCode, data)
        }
    }

    class AvatarSelectListener(
        private val fragment: UserInfoFragment,
        private val context: Context
    ) : ImageFileSelector.Callback {
        override fun onSuccess(file: String) {
            val imageFile = File(file)
            // The preview needs an existing file, but the upload below is queued either way.
            if (imageFile.exists()) {
                val ivHeaderAvatar = fragment.requireView().findViewById<SimpleDraweeView>(R.id.ivHeaderAvatar)
                ivHeaderAvatar.loadImageInDp(imageFile.fileToUriString(), 40)
            }

            // The editor passed in is closed by updateUser on success or by finish on an error
            // code.
            fragment.userHelper.enqueueRequest("change_avatar") { userEditor ->
                fragment.api.changeAvatar(FileUploadHelper.createImagePart("avatar", imageFile.path))
                    .subscribeWithDialogAndErrorCode(context,
                        {
                            // A response with no user data updates nothing, posts no event and
                            // shows no toast.
                            it.data.data?.let { user ->
                                userEditor.updateUser(user)
                                // The posted value is read back from userHelper after updateUser,
                                // so subscribers get the stored avatar rather than the local file
                                // path.
                                RxBus.get().post("event_user_avatar_change", fragment.userHelper.user?.avatar)
                                context.showToast(R.string.change_avatar_success)
                            }
                        },
                        { _: Int, errorMessage: String ->
                            context.showToastMessage(errorMessage)
                            userEditor.finish()
                        })
            }
        }

        /**
         * A failed selection keeps the current avatar and starts no upload.
         */
        override fun onError(errorResult: ErrorResult) {

        }
    }

    /**
     * Runs on the main thread because it touches views; only posts with this exact tag reach it.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag(value = "event_user_name_change")])
    fun onUserNameChange(name: String) {
        requireView().findViewById<CellView>(R.id.cellNickName).setContentText(name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the register in onViewCreated, so events stop before the view is gone, when
        // requireView would throw.
        RxBus.get().unregister(this)
    }
}
