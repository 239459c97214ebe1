/*
 * Shows the image URI strings passed in the fragment arguments as a swipeable pager, with a title
 * giving the current position out of the total. onCreate copies the arguments into fields.
 * onViewCreated attaches ImagePagerAdapter, which reads the shared images list directly, and a
 * page listener that keeps currentPosition and the title in step. When the type is
 * "edit_look_type", a delete menu item removes the current image after the user confirms. The
 * pager then rebuilds its pages through POSITION_NONE. Back press, back interception and deleting
 * the last image all return the current images list as "select_result" with RESULT_OK.
 */
package com.zenmeza.beautytouch.imagespickers.preview

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.Animatable

import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseTitleBarFragment
import com.zenmeza.beautytouch.ui.widget.MultiImgViewPager
import com.zenmeza.beautytouch.utils.createAlertBuilderWithMessage
import com.zenmeza.beautytouch.utils.getScreenSize
import com.zenmeza.beautytouch.utils.showConfirmDialog

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.zenmeza.beautytouch.utils.logError
import me.relex.photodraweeview.PhotoDraweeView

class ImagePreviewFragment : BaseTitleBarFragment() {
    companion object {
        /**
         * The bundle keys here must match the ones onCreate reads back.
         */
        fun newInstance(imgList: ArrayList<String>, position: Int = 0, type: String = "look_type", thumbnailsList: ArrayList<String> = ArrayList()): ImagePreviewFragment {
            val bundle = Bundle().apply {
                putStringArrayList("photos", imgList)
                putInt("position", position)
                putString("type", type)
                putStringArrayList("thumbnails", thumbnailsList)
            }
            return ImagePreviewFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * This is the single list that the adapter displays, that deletion shrinks and that the
     * fragment returns as its result.
     */
    private var images: ArrayList<String> = arrayListOf()
    private var thumbnails: ArrayList<String> = arrayListOf()
    /**
     * Holds the zero-based index of the page on screen, set by the page listener and by deletion.
     */
    private var currentPosition: Int = 0
    private var pagerAdapter: ImagePagerAdapter? = null
    private var type: String = "look_type"
    /**
     * Stays at 0,0 unless initScreenSize gets a value from an attached context.
     */
    private var screenSize: IntArray = intArrayOf(0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to an empty list, so the pager shows no pages.
        images = arguments?.getStringArrayList("photos") ?: ArrayList()
        thumbnails = arguments?.getStringArrayList("thumbnails") ?: ArrayList()
        // Bundle.getInt already returns 0 for a missing key, so the fallback only covers null
        // arguments.
        currentPosition = arguments?.getInt("position") ?: 0
        type = arguments?.getString("type") ?: "look_type"
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.activity_show_pic_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initScreenSize()
        pagerAdapter = ImagePagerAdapter()
        // The adapter is set before setCurrentItem below, so the pager has a page count when the
        // starting position is applied.
        requireView().findViewById<MultiImgViewPager>(R.id.showImgViewPager)?.adapter = pagerAdapter
        requireView().findViewById<MultiImgViewPager>(R.id.showImgViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
                // The title counts from one: selecting position 2 of 5 images passes 3 and 5 to
                // the format string.
                setTitle(getString(R.string.show_pic_tip, position + 1, images.size))
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })
        requireView().findViewById<MultiImgViewPager>(R.id.showImgViewPager).setCurrentItem(currentPosition, true)
        setTitle(getString(R.string.show_pic_tip, currentPosition + 1, images.size))
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.menu_multi_image_show, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        // The default type "look_type" hides delete, so only edit mode allows removal.
        menu?.findItem(R.id.action_delete)?.isVisible = type == "edit_look_type"
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_delete) {
            deleteCurrentImage()
            return true
        }
        // Returning false leaves other menu items to the remaining handlers.
        return false
    }

    private fun initScreenSize() {
        context?.getScreenSize()?.let {
            screenSize = it
        }
    }

    override fun shouldInterceptBack(): Boolean {
        val bundle = Bundle()
        // The result is set before delegating, so the caller gets the list even when nothing was
        // deleted.
        bundle.putStringArrayList("select_result", images)
        setResult(Activity.RESULT_OK, bundle)
        return super.shouldInterceptBack()
    }

    private fun deleteCurrentImage() {
        context?.let {
            it.createAlertBuilderWithMessage(getString(R.string.del_pic_tip)).showConfirmDialog {
                // This guard skips removal when currentPosition is past the end of the list.
                if (images.size > currentPosition) {
                    images.removeAt(currentPosition)
                }
                // Example: with 3 images at position 1, index 1 is removed and the view moves back
                // to position 0 with a title of 1 and 2. At position 0, the index drops to -1 and
                // is clamped to 0, which shows the image that was second.
                if (images.size > 0) {
                    pagerAdapter?.notifyDataSetChanged()
                    // Step back to the previous image after a deletion
                    currentPosition -= 1
                    if (currentPosition < 0) {
                        currentPosition = 0
                    }
                    requireView().findViewById<MultiImgViewPager>(R.id.showImgViewPager).setCurrentItem(currentPosition)
                    setTitle(getString(R.string.show_pic_tip, currentPosition + 1, images.size))
                } else {
                    // Deleting the last image returns the empty list and closes the screen.
                    val bundle = Bundle()
                    bundle.putStringArrayList("select_result", images)
                    setResult(Activity.RESULT_OK, bundle)
                    pop()
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        val bundle = Bundle()
        bundle.putStringArrayList("select_result", images)
        setResult(Activity.RESULT_OK, bundle)
        return super.onBackPressed()
    }

    /**
     * getCount reads the outer images list live, so it reflects deletions as soon as
     * notifyDataSetChanged runs.
     */
    inner class ImagePagerAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The page key is the view itself, because instantiateItem returns viewItem.
            return view === `object`
        }


        override fun getCount(): Int {
            return images.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            if (`object` is View) {
                container.removeView(`object`)
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            // A new zoomable drawee view is built for every page instantiation, and none is
            // reused.
            val viewItem = PhotoDraweeView(container.context)

            val draweeControllerBuilder = Fresco.newDraweeControllerBuilder().apply {
                setUri(Uri.parse(images[position]))
                // The builder receives the view's current controller, which lets Fresco reuse it.
                setOldController(viewItem.controller)
                setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        super.onFinalImageSet(id, imageInfo, animatable)

                        imageInfo?.let {
                            // Passing the decoded width and height lets the photo view size its
                            // zoom to the real image once it loads.
                            viewItem.update(it.width, it.height)
                        }

                    }
                })
                // Animated images start playing without any user action.
                setAutoPlayAnimations(true)
            }

            viewItem.controller = draweeControllerBuilder.build() as PipelineDraweeController

            try {
                // An addView failure is logged, and the view is still returned as the page key.
                container.addView(viewItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } catch (e: Exception) {
                logError(e)
            }
            return viewItem
        }

        // Forces all pages to be recreated after notifyDataSetChanged
        override fun getItemPosition(`object`: Any): Int {
            // Every deletion therefore reloads all live pages through Fresco. Otherwise the pager
            // would keep the removed image's view at an index that no longer matches images.
            return POSITION_NONE
        }
    }

}
