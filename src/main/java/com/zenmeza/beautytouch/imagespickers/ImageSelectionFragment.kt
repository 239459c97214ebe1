/*
 * Lets the user pick up to a set number of images from device storage, or take a new photo, and
 * returns the chosen file paths. onViewCreated builds an ImageSelectionAdapter whose callbacks
 * update the counter, show a limit toast, start camera capture or return a single pick at once. An
 * ImagePicker loader feeds the adapter all device images, but only after storage read permission
 * is granted. Captured photos come back through the ImageCaptureHelper callback into
 * addCapturedImage. Results go to a host that implements SelectionListener, or otherwise are set
 * as the fragment result before the fragment is popped.
 */
package com.zenmeza.beautytouch.imagespickers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.backends.pipeline.Fresco
import com.sw926.imagefileselector.ErrorResult
import com.sw926.imagefileselector.ImageCaptureHelper
import com.sw926.imagefileselector.ImageFileSelector
import com.sw926.imagefileselector.PermissionHelper
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseTitleBarFragment
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.framework.toArrayList
import kotlinx.android.synthetic.main.fragment_image_selection.*
import org.joda.time.LocalDate
import unnamed.ImageItem
import unnamed.ImageSelectionBinding

class ImageSelectionFragment : BaseTitleBarFragment() {
    companion object {
        /**
         * onViewCreated reads these keys back, raising any maxCount below 1 to 1.
         */
        fun newInstance(showCamera: Boolean, maxCount: Int, selectedImages: List<String>): ImageSelectionFragment {
            return ImageSelectionFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("show_camera", showCamera)
                bundle.putInt("max_image_count", maxCount)
                bundle.putStringArrayList("selected_images", selectedImages.toArrayList())
                arguments = bundle
            }
        }
    }

    /**
     * When the host implements this, results are handed to it directly instead of through
     * setResult and pop; onAttach picks it up.
     */
    interface SelectionListener {
        fun onImagesSelected(images: ArrayList<String>)
    }

    // Pauses image loading while the list is scrolling
    class ScrollStateListener : RecyclerView.OnScrollListener() {
        /**
         * Loading resumes only on idle, so both dragging and settling keep the pipeline paused.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Fresco.getImagePipeline().resume()
            } else {
                Fresco.getImagePipeline().pause()
            }
        }
    }

    private val permissions = PermissionHelper()
    private val imageFileSelector = ImageCaptureHelper()

    private var binding: ImageSelectionBinding? = null

    private var imageAdapter: ImageSelectionAdapter? = null
    private var folderAdapter: ImagePicker? = null

    private var listener: SelectionListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // A host that does not implement it leaves listener null, which sends sendResult down the
        // setResult and pop path.
        if (context is SelectionListener) {
            listener = context
        }
    }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_image_selection, parent, false)
        binding = ImageSelectionBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = activity ?: return

        // With no arguments this is 1; with a missing key getInt gives 0, which the next line
        // raises to 1.
        val argMaxCount = arguments?.getInt("max_image_count") ?: 1
        val argSelectedImages = arguments?.getStringArrayList("selected_images")
        val maxCount = if (argMaxCount < 1) 1 else argMaxCount
        binding?.setPosition(maxCount)
        imageAdapter = ImageSelectionAdapter {
            selectionLimit = maxCount
            // Runs from the camera tile only while under the limit; request code 12 brings the
            // photo back through onActivityResult.
            dismissCallback = {
                imageFileSelector.captureImage(this@ImageSelectionFragment, 12)
            }
            cancelCallback = {
                ctx.showToast(R.string.msg_amount_limit)
            }
            selectCallback = { selectedImages ->
                binding?.setCount(selectedImages.size)
            }
            // Fires only in single-pick mode and returns the tapped path at once.
            itemCallback = { image ->
                sendResult(arrayListOf(image.path))
            }
        }

        // Preselected paths become placeholder items; setImages later swaps each one for the
        // loaded item with the same path.
        argSelectedImages?.let { imageAdapter?.addSelectedImages(it.map { ImageItem(it, -1L, LocalDate.now()) }) }

        imageFileSelector.setCallback(object : ImageFileSelector.Callback {
            override fun onSuccess(file: String) {
                imageAdapter?.addCapturedImage(file)
            }

            override fun onError(errorResult: ErrorResult) {
                // Selection errors are ignored
            }
        })

        // Missing arguments mean no camera tile.
        imageAdapter?.setShowCamera(arguments?.getBoolean("show_camera") ?: false)

        rvImageSelection.layoutManager = GridLayoutManager(ctx, 3)
        rvImageSelection.adapter = imageAdapter

        rvImageSelection.addOnScrollListener(ScrollStateListener())

        // The loader hands over the full image list, which goes to the adapter before loading is
        // stopped.
        folderAdapter = ImagePicker { allImages, _ ->
            imageAdapter?.setImages(allImages)
            folderAdapter?.stopLoading(ctx)
        }

        // categoryText acts as the confirm control and returns every selected path in selection
        // order, even when none are selected.
        categoryText.setOnThrottledClickListener {
            imageAdapter?.getSelectedCopy()?.let { images ->
                sendResult(images.map { it.path }.toArrayList() ?: return@setOnThrottledClickListener)
            }
        }

        // Images load only if READ_EXTERNAL_STORAGE is granted under request code 11; if it is
        // denied, the grid shows at most the camera tile.
        permissions.requestPermissions(this, 11, { isGranted: Boolean ->
            if (isGranted) {
                folderAdapter?.startLoading(ctx)
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun sendResult(images: ArrayList<String>) {
        // Without a listener, the paths go into a bundle under "images" with RESULT_OK, and the
        // fragment pops itself.
        if (listener == null) {
            val data = Bundle()
            data.putStringArrayList("images", images)
            setResult(Activity.RESULT_OK, data)
            pop()
        } else {
            listener?.onImagesSelected(images)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both helpers receive every permission result and each handles the request code it
        // issued.
        this.permissions.onRequestPermissionsResult(requestCode, permissions, grantResults)
        context?.let { imageFileSelector.onRequestPermissionsResult(it, requestCode, permissions, grantResults) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the capture helper can pass the taken photo to the onSuccess callback set
        // in onViewCreated.
        imageFileSelector.onActivityResult(context, requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the capture helper's own state so a capture in progress can survive the fragment
        // being recreated.
        imageFileSelector.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored in onCreate, before onViewCreated attaches the callback.
        imageFileSelector.onRestoreInstanceState(savedInstanceState)
    }
}
