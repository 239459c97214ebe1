/*
 * Shows a grid of images from the device, optionally led by a camera tile, and tracks which of
 * them the user has chosen. The host passes callbacks and a selection limit through the init
 * block, and clicks on tiles change the selected list and report back through those callbacks.
 * setImages fills the grid once images are loaded, addSelectedImages seeds an earlier choice, and
 * addCapturedImage adds a photo just taken with the camera. When the camera tile is shown, every
 * adapter position is shifted by one, so getImageAt maps positions to images.
 */
package com.zenmeza.beautytouch.imagespickers

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.widget.StartImageView
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.framework.AppContext
import org.joda.time.LocalDate
import unnamed.ImageItem
import unnamed.PhotoItemBinding
import java.io.File

/**
 * The init block runs once on a fresh PickerCallbacks, so the limit and callbacks it sets stay the
 * same for this adapter's lifetime.
 */
class ImageSelectionAdapter(init: PickerCallbacks.() -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: PhotoItemBinding? = PhotoItemBinding.bind(view)
    }

    class CameraViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private var options: PickerCallbacks? = PickerCallbacks().apply(init)

    private val images: MutableList<ImageItem> = mutableListOf()
    /**
     * Keeps the selection in click order; this list is what getSelectedCopy copies and what
     * selectCallback receives, so its size drives the host's counter.
     */
    private val selectedImages: MutableList<ImageItem> = mutableListOf()

    /**
     * Returns a snapshot, so later clicks do not change a list the caller already holds.
     */
    fun getSelectedCopy(): List<ImageItem> {
        return selectedImages.toList()
    }

    private var showCamera = false

    fun setShowCamera(showCamera: Boolean) {
        this.showCamera = showCamera
        notifyDataSetChanged()
    }

    fun addSelectedImages(list: List<ImageItem>) {
        selectedImages.addAll(list)
        notifyDataSetChanged()
    }

    fun setImages(data: List<ImageItem>) {
        images.clear()
        images.addAll(data)

        // Replace selected entries with the loaded items that share their path
        images.forEach { image ->
            val idx = selectedImages.indexOfFirst { it.path == image.path }
            // Swapping in place keeps the selection order and makes the selection hold the same
            // objects shown in the grid, so the contains() checks in onBindViewHolder mark those
            // tiles.
            if (idx >= 0) {
                selectedImages.removeAt(idx)
                selectedImages.add(idx, image)
            }
        }

        notifyDataSetChanged()
    }

    fun addCapturedImage(path: String) {
        val maxCount = computeMaxCount()
        // At the limit the captured file is neither shown nor selected; only cancelCallback fires.
        if (selectedImages.size >= maxCount) {
            options?.cancelCallback?.invoke()
            return
        }

        val image = ImageItem(path, -1L, LocalDate.now())
        // Inserted at index 0 so the new photo appears first, right after the camera tile.
        images.add(0, image)
        selectedImages.add(image)

        options?.selectCallback?.invoke(selectedImages)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        val base = images.size
        // The extra slot is the camera tile at position 0.
        return if (showCamera) {
            base + 1
        } else {
            base
        }
    }

    override fun getItemViewType(position: Int): Int {
        val hasCamera = showCamera && position == 0
        return if (hasCamera) {
            // Layout ids double as view types, so onCreateViewHolder can pick the layout straight
            // from viewType.
            R.layout.imageselector_item_camera
        } else {
            R.layout.imageselector_item_image
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == R.layout.imageselector_item_camera) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.imageselector_item_camera, parent, false)
            CameraViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.imageselector_item_image, parent, false)
            ImageViewHolder(view)
        }
    }

    private fun getImageAt(index: Int): ImageItem? {
        // With the camera shown, position 4 maps to images[3]; an index out of range gives null,
        // and onBindViewHolder then leaves the holder unbound.
        val idx = index - (if (showCamera) 1 else 0)
        return images.getOrNull(idx)
    }

    private fun getThumbnailSize(): Int {
        val metrics = AppContext.getApplication().resources.displayMetrics
        // For example, a 1440 px wide screen gets 240 and a 1080 px one gets 160.
        return if (metrics.widthPixels > 1080) 240 else 160
    }

    private fun computeMaxCount(): Int {
        // Null options or an unset limit fall back to 1, which puts the grid into single-pick
        // mode.
        return options?.selectionLimit ?: 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            val image = getImageAt(position) ?: return
            val isSelected = selectedImages.contains(image)
            holder.binding?.setItem(image)
            holder.binding?.setSelected(isSelected)
            // The start marker is shown only when more than one image may be picked.
            holder.binding?.setShowStart(computeMaxCount() > 1)
            val imageView = holder.itemView.findViewById<StartImageView>(R.id.photo_image)
            imageView.loadImage(Uri.fromFile(File(image.path)), getThumbnailSize())
            holder.itemView.setOnThrottledClickListener {
                // In single-pick mode a tap reports the image at once and leaves the selection
                // untouched.
                if (computeMaxCount() == 1) {
                    options?.itemCallback?.invoke(image)
                } else if (selectedImages.contains(image)) {
                    selectedImages.remove(image)
                    options?.selectCallback?.invoke(selectedImages)
                    // adapterPosition is read at click time because the bound position may be
                    // stale after inserts such as addCapturedImage.
                    notifyItemChanged(holder.adapterPosition)
                } else {
                    // At the limit nothing is added; cancelCallback lets the host warn the user.
                    if (selectedImages.size >= computeMaxCount()) {
                        options?.cancelCallback?.invoke()
                    } else {
                        selectedImages.add(image)
                        options?.selectCallback?.invoke(selectedImages)
                        notifyItemChanged(holder.adapterPosition)
                    }
                }
            }
        } else if (holder is CameraViewHolder) {
            holder.itemView.setOnThrottledClickListener {
                // The camera tile opens the camera only while under the limit; dismissCallback is
                // what the fragment uses to start capture.
                if (selectedImages.size >= computeMaxCount()) {
                    options?.cancelCallback?.invoke()
                } else {
                    options?.dismissCallback?.invoke()
                }
            }
        }
    }
}
