/*
 * Lets a user write a forum post with text, an optional topic tag, an anonymous toggle and up to
 * nine images, and then queues the post for upload. Arguments are read into fields in onCreate,
 * and the views are wired in onViewCreated. Tapping the toolbar action calls submitPost, which
 * checks length and image counts. If no post kind is set yet, it first opens
 * SelectForumKindFragment and runs again on its result. imagePaths is shared by the gallery
 * picker, the camera callback, renderImages and submitPost, and each entry is held as a file URI
 * string.
 */
package com.zenmeza.beautytouch.ui.forum

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.sw926.imagefileselector.ErrorResult
import com.sw926.imagefileselector.ImageCaptureHelper
import com.sw926.imagefileselector.ImageFileSelector
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseTitleBarFragment
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.data.module.Photo
import com.zenmeza.beautytouch.imagespickers.ImagePickerHelper
import com.zenmeza.beautytouch.imagespickers.preview.ImagePreviewFragment
import com.zenmeza.beautytouch.services.ForumPostSyncService
import com.zenmeza.beautytouch.ui.forum.sync.ForumPostQueueManager
import com.zenmeza.beautytouch.ui.widget.FlowRadioGroup
import com.zenmeza.beautytouch.ui.widget.StartImageView
import com.zenmeza.beautytouch.utils.createAlertBuilderWithMessage
import com.zenmeza.beautytouch.utils.dismissSafely
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.fileToUriString
import com.zenmeza.beautytouch.utils.getScreenSize
import com.zenmeza.beautytouch.utils.getWindowToken
import com.zenmeza.beautytouch.utils.hideSoftKeyboard
import com.zenmeza.beautytouch.utils.intValueOf
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showConfirmDialog
import com.zenmeza.beautytouch.utils.showLoadingDialog
import com.zenmeza.beautytouch.utils.showSoftKeyboard
import com.zenmeza.beautytouch.utils.loadImageWithSize
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.beautytouch.widget.AnonymousSwitchButton
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.common.ui.CreateForumPostEvent
import com.zenmeza.common.ui.TopicTagEditText
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.log
import com.zenmeza.framework.utils.logError
import com.hwangjr.rxbus.RxBus
import java.io.File
import java.util.UUID
import javax.inject.Inject

/**
 * The screen is built from a Bundle: newInstance fills every key, while newInstanceFromBundle
 * takes whatever bundle it is given.
 */
class CreateForumFragment : BaseTitleBarFragment() {
    companion object {
        /**
         * Bundle keys for the arguments. ARG_CELL_POST_KIND_ID is also the key read from the kind
         * picker's result in onFragmentResult.
         */
        const val ARG_CELL_POST_KIND_ID = "cell_post_kind_id"
        const val ARG_FROM = "from"
        const val ARG_TAG = "tag"
        const val ARG_TAG_EDITABLE = "tag_editable"
        const val ARG_IS_ANONYMOUS = "is_anonymous"
        const val ARG_ANONYMOUS_CHANGEABLE = "anonymous_changeable"
        const val ARG_IMAGE_MIN_COUNT = "image_min_count"
        const val ARG_IMAGE_MAX_COUNT = "image_max_count"
        const val ARG_IS_ASYNC = "is_async"

        /**
         * Keys missing from the bundle fall back to Bundle defaults in loadArguments. Booleans
         * become false and counts become 0, so a bundle without ARG_IMAGE_MAX_COUNT rejects any
         * post that has an image.
         */
        fun newInstanceFromBundle(bundle: Bundle): CreateForumFragment {
            return CreateForumFragment().apply {
                arguments = bundle
            }
        }

        fun newInstance(
            cellPostKindId: String? = null,
            from: String = "from_club",
            tag: String? = null,
            tagEditable: Boolean = true,
            isAnonymous: Boolean = false,
            anonymousChangeable: Boolean = true,
            imageMinCount: Int = 0,
            imageMaxCount: Int = 9,
            async: Boolean = false
        ): CreateForumFragment {
            val bundle = Bundle().apply {
                putString(
                    ARG_CELL_POST_KIND_ID,
                    cellPostKindId
                )
                putString(ARG_FROM, from)
                putString(ARG_TAG, tag)
                putBoolean(ARG_TAG_EDITABLE, tagEditable)
                putBoolean(ARG_IS_ANONYMOUS, isAnonymous)
                putBoolean(ARG_ANONYMOUS_CHANGEABLE, anonymousChangeable)
                putInt(ARG_IMAGE_MIN_COUNT, imageMinCount)
                putInt(ARG_IMAGE_MAX_COUNT, imageMaxCount)
                putBoolean(ARG_IS_ASYNC, async)
            }
            return newInstanceFromBundle(bundle)
        }
    }

    /**
     * Takes the built ForumPost in submitPost and reports success or failure through its callback.
     */
    @Inject
    lateinit var postqueueManager: ForumPostQueueManager

    @Inject
    lateinit var userHelper: UserHelper

    private var cellPostKindId: String? = null
    private var from: String? = "from_club"
    private var tag: String? = null
    private var tagEditable: Boolean = true
    private var anonymousChangeable: Boolean = true
    private var isAnonymous: Boolean = false
    private var imageMinCount: Int = 0
    /**
     * Replaced in loadArguments, so this initial 0 only matters if onCreate has not run.
     */
    private var imageMaxCount: Int = 0
    /**
     * Each entry is a file URI string, whether it came from the picker or the camera. Order here
     * is the display order and the order of post.photos.
     */
    private val imagePaths: ArrayList<String> = ArrayList()
    private val imagePicker: ImagePickerHelper = ImagePickerHelper()
    private val fileSelector: ImageCaptureHelper = ImageCaptureHelper()
    /**
     * True from a toolbar tap until the delayed submit runs. Further taps within that 300 ms
     * window do not schedule a second submitPost.
     */
    private var submitPending: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before anything touches postqueueManager or userHelper, because both
        // are lateinit.
        AppContext.getAppComponent().inject(this)
        loadArguments()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.activity_create_forum_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Camera results arrive here and are appended as file URI strings. Errors are ignored, so
        // a failed capture leaves the list unchanged.
        fileSelector.setCallback(object : ImageFileSelector.Callback {
            override fun onSuccess(file: String) {
                imagePaths += File(file).fileToUriString()
                setAddButtonsEnabled()
                renderImages()
            }

            override fun onError(errorResult: ErrorResult) {
            }
        })
        // Passes the initial tag and whether the user may change it to the edit text before the
        // rest of the views are wired.
        findViewIdById<TopicTagEditText>(
            R.id.etSendPost
        ).setTag(
            tagEditable, tag
        )
        setupViews()
    }

    /**
     * The limit is a fixed 9 and does not use imageMaxCount. With 9 paths, both the gallery and
     * camera buttons are disabled; removing one through the picker enables them again.
     */
    private fun setAddButtonsEnabled() {
        findViewIdById<AppCompatImageView>(R.id.ivAddPic).isEnabled = imagePaths.size < 9
        findViewIdById<AppCompatImageView>(R.id.ivTakePic).isEnabled = imagePaths.size < 9
    }

    private fun loadArguments() {
        cellPostKindId = arguments?.getString(ARG_CELL_POST_KIND_ID)
        from = arguments?.getString(ARG_FROM)
        tag = arguments?.getString(ARG_TAG)
        // The elvis fallback applies only when arguments is null; a missing key already yields
        // false or 0 from Bundle.
        tagEditable = arguments?.getBoolean(ARG_TAG_EDITABLE) ?: false
        isAnonymous = arguments?.getBoolean(ARG_IS_ANONYMOUS) ?: false
        anonymousChangeable = arguments?.getBoolean(ARG_ANONYMOUS_CHANGEABLE) ?: false
        imageMinCount = arguments?.getInt(ARG_IMAGE_MIN_COUNT) ?: 0
        imageMaxCount = arguments?.getInt(ARG_IMAGE_MAX_COUNT) ?: 0
    }

    private fun setupViews() {
        // Returns early when detached; every findViewIdById below needs the view to exist.
        val context = context ?: return

        findViewIdById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.vc_close)
        findViewIdById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        findViewIdById<Toolbar>(R.id.toolbar).title = getString(R.string.send_post_title)
        findViewIdById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_send_post)

        // With no post kind yet, the action reads as a next step because submitPost will first
        // open the kind picker; otherwise it sends directly.
        findMenu().title = getString(
            if (TextUtils.isEmpty(cellPostKindId)) {
                R.string.next_step
            } else {
                R.string.send_post
            })
        // Starts disabled; the text watcher below enables it once the trimmed text is non-empty.
        findMenu().isEnabled = false
        findViewIdById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            if (!submitPending && findViewIdById<TopicTagEditText>(R.id.etSendPost).toString().trim().isNotEmpty()) {
                view?.hideSoftKeyboard()
                submitPending = true
                // Hides the keyboard first, then submits after 300 ms; clearing submitPending here
                // allows later taps again.
                findViewIdById<TopicTagEditText>(R.id.etSendPost).postDelayed({
                    submitPending = false
                    submitPost()
                }, 300L)
            }
            // Returning true marks the menu click as handled.
            true
        }

        findViewIdById<FlowRadioGroup>(R.id.picContainer).horizontalSpacing = (
            context.dpToPx(8f)
        )
        findViewIdById<FlowRadioGroup>(R.id.picContainer).verticalSpacing = (
            context.dpToPx(
            8f
        ))

        findViewIdById<TopicTagEditText>(R.id.etSendPost).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                findMenu().isEnabled = s.toString().trim().isNotEmpty()
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int, count: Int
            ) {
            }
        })

        findViewIdById<AnonymousSwitchButton>(R.id.anonymousSB).setAnonymous(isAnonymous)
        // When anonymousChangeable is false the switch keeps the initial isAnonymous value, and
        // submitPost reads whatever the switch shows.
        findViewIdById<AnonymousSwitchButton>(R.id.anonymousSB).isEnabled = anonymousChangeable

        findViewIdById<TopicTagEditText>(R.id.etSendPost).showSoftKeyboard()
        findViewIdById<AnonymousSwitchButton>(R.id.anonymousSB).setOnThrottledClickListener {
            findViewIdById<AnonymousSwitchButton>(R.id.anonymousSB).setAnonymous(
                !findViewIdById<AnonymousSwitchButton>(R.id.anonymousSB).isAnonymous()
            )
        }

        findViewIdById<AppCompatImageView>(R.id.ivAddPic).setOnThrottledClickListener {
            findViewIdById<TopicTagEditText>(R.id.etSendPost).hideSoftKeyboard()
            imagePicker.pickImages(this) {
                setMaxCount(9)
                setMultiSelect(true)
                setSelectedImages(imagePaths.map { Uri.parse(it).path })
                setCallback { images ->
                    imagePaths.clear()
                    images.map {
                        // Results may be raw paths or file URIs. Raw paths are converted so every
                        // entry in imagePaths has the same form.
                        if (!it.startsWith("file://")) {
                            imagePaths += File(it).fileToUriString()
                        } else {
                            imagePaths += it
                        }
                    }
                    setAddButtonsEnabled()
                    this@CreateForumFragment.renderImages()
                }
            }
        }

        findViewIdById<AppCompatImageView>(R.id.ivTakePic).setOnThrottledClickListener {
            view?.hideSoftKeyboard()
            // Request code 100 is handed to the capture helper, and its result comes back through
            // onActivityResult.
            fileSelector.captureImage(this@CreateForumFragment, 100)
        }
    }

    // Looks up a view inside this fragment's layout
    private fun <T : View> findViewIdById(id: Int): T = view!!.findViewById(id)

    /**
     * The send action in the toolbar menu; setupViews must have inflated menu_send_post before
     * this is called.
     */
    private fun findMenu(): MenuItem =
        findViewIdById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_send)

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops. Content must be
     * 20 to 5000 characters, and the image count must fall between imageMinCount and
     * imageMaxCount. Kind selection comes only after those checks. For example, 12 characters
     * stops at the minimum check, while 30 characters with no kind opens the picker with request
     * code 101.
     */
    private fun submitPost() {
        val context = context ?: return

        // This local tag shadows the tag field and holds what is in the edit text now, which may
        // differ from the argument.
        val tag = findViewIdById<TopicTagEditText>(R.id.etSendPost).tag
        var content = findViewIdById<TopicTagEditText>(R.id.etSendPost).content
        if (content.length < 20) {
            context.showToast(R.string.topic_min_limit)
            findViewIdById<TopicTagEditText>(R.id.etSendPost).setSelection(content.length)
            return
        }

        if (content.length > 5000) {
            context.showToast(R.string.send_topic_limit_tip)
            findViewIdById<TopicTagEditText>(R.id.etSendPost).setSelection(content.length)
            return
        }

        if (imagePaths.size < imageMinCount) {
            context.showToastMessage(getString(R.string.topic_img_min_count_tip, intValueOf(imageMinCount)))
            return
        }

        if (imagePaths.size > imageMaxCount) {
            context.showToastMessage(getString(R.string.topic_img_max_count_tip, intValueOf(imageMaxCount)))
            return
        }

        if (TextUtils.isEmpty(cellPostKindId)) {
            startForResult(
                SelectForumKindFragment.newInstance(),
                101
            )
            return
        }

        findViewIdById<TopicTagEditText>(R.id.etSendPost).hideSoftKeyboard()

        val dialog = context.showLoadingDialog()

        val post = ForumPost()
        post.kind = ForumPost.defaultKind()

        // A 32-character hex id with no hyphens, made once per submit attempt.
        post.preventRepeatUuid = UUID.randomUUID().toString().replace("-", "")
        post.isAnonymous = findViewIdById<AnonymousSwitchButton>(R.id.anonymousSB).isAnonymous()
        post.cellPostKindId = cellPostKindId
        if (content.length > 5000) {
            content = content.substring(0, 5000)
        }
        post.content = content
        post.localTag = tag
        post.createFrom = from

        // An anonymous post keeps the avatar but uses the anonymous name and leaves the user id
        // unset.
        var user = UserStats()
        if (post.isAnonymous) {
            user.avatar = userHelper.getUser()?.avatar
            user.name = getString(R.string.anonymous_name)
        } else {
            user.avatar = userHelper.getUser()?.avatar
            user.id = userHelper.getUser()?.id
            user.name = userHelper.getUser()?.name
        }

        var photos = imagePaths.map {
            var uri = it
            var path = it
            if (it.startsWith("file://")) {
                uri = Uri.parse(it).path
                path = it
            }
            if (!it.startsWith("file://")) path = File(it).fileToUriString()
            return@map Photo(
                url = path,
                thumbUrl = path,
                localPath = uri
            )
        }

        post.photos = photos
        post.user = user

        // On success the dialog closes, the creation event is posted, the sync service is started
        // and the screen is popped. On failure only the send action is enabled again, so the user
        // can retry.
        postqueueManager.queuePost(post) { sucess ->
            dialog.dismissSafely()
            if (sucess) {
                log("send create forum event")
                RxBus.get().post(CreateForumPostEvent(false, post))
                ForumPostSyncService.start(context)
                pop()
                return@queuePost
            }
            findMenu().isEnabled = true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode, permissions, grantResults
        )
        // Passes permission results on to the capture helper when a context is available.
        context?.let { fileSelector.onRequestPermissionsResult(it, requestCode, permissions, grantResults) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to the capture helper, which finishes a capture through the
        // callback set in onViewCreated.
        fileSelector.onActivityResult(context, requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the capture helper's state with the fragment so a capture in progress can finish
        // after the fragment is recreated.
        fileSelector.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        fileSelector.onRestoreInstanceState(savedInstanceState)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before either handler runs.
        if (resultCode != Activity.RESULT_OK) return
        // Every OK result goes to the picker helper first, including the kind result. Request code
        // 101 is then handled here.
        imagePicker.handleResult(requestCode, resultCode, data)

        if (requestCode == 101) {
            cellPostKindId =
                    data?.getString(ARG_CELL_POST_KIND_ID)
            // Resubmits with the chosen kind and repeats the checks. If the result has no kind,
            // submitPost opens the picker again.
            submitPost()
        }
    }

    /**
     * Redraws all thumbnails from imagePaths. Each square side is (first value of getScreenSize
     * minus 56dp) divided by 4. For example, 1080 px minus 168 px (56dp at density 3) gives 912,
     * and 912 / 4 is 228 px.
     */
    private fun renderImages() {
        val context = context ?: return
        findViewIdById<FlowRadioGroup>(R.id.picContainer).removeAllViews()

        val size = (((context.getScreenSize()[0]) - (context.dpToPx(
            56f
        ))) / 4).toInt()
        imagePaths.mapIndexed { index, _ ->
            val view = LayoutInflater.from(context).inflate(R.layout.layout_image_item_with_gif_tag, null, false)
            view.findViewById<StartImageView>(R.id.ivImageItem).loadImageWithSize(
                imagePaths[index], size, size
            )
            view.findViewById<StartImageView>(R.id.ivImageItem).hierarchy.setOverlayImage(null)

            // Opens the preview with a copy of the paths, the tapped index and request code 100.
            view.setOnThrottledClickListener {
                startForResult(ImagePreviewFragment.newInstance(
                    imagePaths.mapTo(ArrayList()) { it }, index, "edit_look_type"
                ), 100)
            }

            val layoutParams = ViewGroup.LayoutParams(size, size)
            findViewIdById<FlowRadioGroup>(R.id.picContainer).addView(view, layoutParams)
        }
    }

    override fun onBackPressed(): Boolean {
        view?.hideSoftKeyboard()
        // Any typed text or any image triggers a confirmation; an empty screen pops at once.
        if (findViewIdById<TopicTagEditText>(R.id.etSendPost).text.toString().trim().isNotEmpty() || imagePaths.isNotEmpty()) {
            confirmDiscard()
        } else {
            pop()
        }

        // always consume the back event
        return true
    }

    /**
     * With no window token no dialog is shown and the screen stays open. If building or showing
     * the dialog throws, the error is logged and the screen pops without asking.
     */
    private fun confirmDiscard() {
        val context = context ?: return
        try {
            if (context.getWindowToken() == null) return
            val alertBuilder = context.createAlertBuilderWithMessage(
                context.getString(R.string.cancel_create_topic_tip)
            )
            alertBuilder.showConfirmDialog {
                view?.hideSoftKeyboard()
                pop()
            }
        } catch (e: Throwable) {
            logError(e)
            pop()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
