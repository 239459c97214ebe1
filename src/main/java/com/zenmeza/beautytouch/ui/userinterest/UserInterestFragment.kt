/*
 * Shows forum sections in a four-column grid so the user can pick interests, then sends the picks
 * to the server. On activity creation it fills the selected ids from cache and then from the
 * server. It fills the section groups from the arguments, or else from cache or a bundled raw
 * resource followed by a server refresh. bindSections flattens the groups into adapter rows and
 * reapplies the selection from userSectionIds. submitSections works off the main thread: it gets a
 * token, creating an anonymous user if needed, and sends only a changed selection. After that it
 * either removes itself and opens home on first start, or broadcasts a change event and pops.
 */
package com.zenmeza.beautytouch.ui.userinterest

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.executeSafely
import com.zenmeza.beautytouch.data.http.subscribeWithDialog
import com.zenmeza.beautytouch.data.http.subscribeWithDialogAndErrorCode
import com.zenmeza.beautytouch.utils.dismissSafely
import com.zenmeza.beautytouch.utils.logError
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showLoadingDialog
import com.zenmeza.beautytouch.utils.showSnackbar
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.ui.UserInterestChangeEvent
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.CacheManager
import com.zenmeza.framework.SessionHelper
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.DeviceIdHelper
import com.zenmeza.framework.utils.LogUtils
import com.zenmeza.framework.utils.logEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.InputStreamReader
import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_user_interest.*

import unnamed.ArticleSection
import unnamed.ArticleSectionBody
import unnamed.ArticleSectionGroup
import com.hwangjr.rxbus.RxBus
import unnamed.StringSetResponse
import com.google.gson.reflect.TypeToken

/**
 * User interest fragment.
 */
class UserInterestFragment : BaseFragment() {

    @Inject
    internal lateinit var api: Api
    @Inject
    internal lateinit var userHelper: UserHelper
    @Inject
    internal lateinit var internalCacheManager: CacheManager
    @Inject
    internal lateinit var gson: Gson

    /**
     * Read from the arguments in onCreate; it controls what the close button does and where
     * submitSections navigates on success.
     */
    private var firstStart = false
    private val adapter = UserInterestAdapter()
    /**
     * Ids the server last reported, or the cached ones until it replies. submitSections compares
     * the adapter selection against this list as a list, so the same ids in a different order
     * count as a change.
     */
    private val userSectionIds = mutableListOf<String>()
    /**
     * Groups bound by onActivityCreated; a later server response binds its own list directly
     * without updating this one.
     */
    private val sections = mutableListOf<ArticleSectionGroup>()

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onActivityCreated touches api, userHelper,
        // internalCacheManager or gson.
        AppContext.getAppComponent().inject(this)

        // A missing argument bundle means not first start.
        firstStart = arguments?.getBoolean("first_start") ?: false
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_interest, container, false)
    }

    /**
     * {@inheritDoc}
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        ivToolbarClose.setOnThrottledClickListener {
            logEvent(context, AnalyticsEvent.interest_close, Pair("is_first", "$firstStart"))
            // On first start, closing still submits, so the flow continues to home instead of
            // popping back.
            if (firstStart) {
                submitSections()
            } else {
                pop()
            }
        }
        tvToolbarDone.setOnThrottledClickListener {
            logEvent(context, AnalyticsEvent.interest_done, Pair("is_first", "$firstStart"))
            submitSections()
        }
        rvForumSections.layoutManager = GridLayoutManager(context, 4)
        rvForumSections.adapter = adapter

        // Without a user nothing is preselected, and userSectionIds stays empty.
        if (userHelper.user != null) {
            // The cached ids are shown immediately; the server reply then replaces both the list
            // and this cache.
            internalCacheManager.getList("cache_key_user_sections", String::class.java)?.let {
                userSectionIds.clear()
                userSectionIds += it
                adapter.selectedInterests = userSectionIds.toMutableSet()
            }

            // The list is cleared even when the reply carries null data, which leaves nothing
            // selected.
            api.getUserSelectedSectionIds()
                .subscribeWithDialog(
                    context,
                    success = {
                        userSectionIds.clear()
                        it.data.data?.let { sectionIds ->
                            userSectionIds += sectionIds
                            internalCacheManager.putList("cache_key_user_sections", sectionIds.toList())
                        }
                        adapter.selectedInterests = userSectionIds.toMutableSet()
                    },
                    onError = {
                        context?.showToastMessage(it.errorMessage)
                    }
                )
        }

        (arguments?.getParcelableArray("sections") as? Array<ArticleSectionGroup>)?.let {
            // Caller-supplied groups are used as they are, with no network fetch.
            sections.clear()
            sections += it
        } ?: run {
            // Fills sections synchronously so the grid is not empty while getForumSections runs;
            // its result caches and rebinds the full list.
            loadAllSections()

            api.getForumSections()
                .subscribeWithDialogAndErrorCode(
                    context,
                    success = {
                        internalCacheManager.putList("cache_key_all_sections", it.data.data.toList())
                        bindSections(it.data.data.toList())
                    },
                    onError = { _, errorMessage ->
                        rootLayout.showSnackbar(errorMessage)
                    }
                )
        }
        // Runs before either network reply arrives, binding whatever sections holds right now.
        bindSections(sections)
    }

    /**
     * Load all section.
     */
    private fun loadAllSections() {
        sections.clear()
        // A non-empty cache wins and returns early; a missing or empty cache falls through to the
        // bundled JSON.
        internalCacheManager.getList("cache_key_all_sections", ArticleSectionGroup::class.java)?.let {
            if (it.isNotEmpty()) {
                sections += it
                return
            }
        }
        try {
            // The TypeToken gives Gson the generic list type; on a read or parse failure the error
            // is logged and sections stays empty.
            gson.fromJson<List<ArticleSectionGroup>?>(
                BufferedReader(
                    InputStreamReader(AppContext.getApplication().resources.openRawResource(R.raw.article_information_kinds))
                ),
                object : TypeToken<ArrayList<ArticleSectionGroup>>() {}.type
            )?.let {
                sections += it
            }
        } catch (throwable: Exception) {
            logError(throwable)
            LogUtils.logException(throwable)
        }
    }

    /**
     * Submit selected sections
     */
    private fun submitSections() {
        // May be null when there is no context; both subscriber branches dismiss it through
        // dismissSafely.
        val loadingDialog = context?.showLoadingDialog()

        // The emitter runs on the io scheduler, so the blocking executeSafely calls below stay off
        // the main thread.
        Observable.create<StringSetResponse> {
            // The anonymous user is created from the device id. If that call yields nothing, the
            // check below still fails and the default HTTP error is emitted.
            if (!userHelper.hasToken()) {
                api.createAnonymousUserCall(
                        DeviceIdHelper.getDeviceUniqueId(context)
                    )
                .executeSafely()?.data?.let {
                    userHelper.saveUser(it)
                }
            }
            if (userHelper.hasToken()) {
                val sectionIds = adapter.getSelectedSet().toList()
                // Example: a selection of {a, b} against stored [a, b] sends no request and emits
                // an empty response, so navigation still proceeds.
                if (sectionIds != userSectionIds) {
                        api.setUserForumSections(
                            ArticleSectionBody(
                                sectionIds
                            )
                        )
                    .executeSafely()?.let { response ->
                        it.onNext(response)
                    } ?: run {
                        // A null result from executeSafely becomes an error, which shows the
                        // unknown-error toast.
                        it.onError(IllegalStateException(getString(R.string.unknown_error)))
                    }
                } else {
                    it.onNext(StringSetResponse(emptySet()))
                }
            } else {
                it.onError(IllegalStateException(getString(R.string.default_http_error_message)))
            }
            it.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<StringSetResponse> {
                    // Success is handled the same way whether or not a request was actually sent.
                    if (firstStart) {
                        (activity as? BaseActivity)?.let {
                            it.supportFragmentManager.beginTransaction().remove(this@UserInterestFragment).commitAllowingStateLoss()

                            // The 100 ms delay on the main thread runs home setup after the
                            // removal transaction, which commits asynchronously.
                            Handler().postDelayed({ SessionHelper.ensureHomeFragment(it) }, 100)
                        }
                    } else {
                        // Posted on every non-first-start success, including when nothing changed.
                        RxBus.get().post(
                            "event_user_interest_change",
                            UserInterestChangeEvent(true)
                        )
                        pop()
                    }
                    dismissSafely(loadingDialog)
                },
                Consumer<Throwable> {
                    // Shows the message of the IllegalStateException raised in the emitter, or a
                    // generic one.
                    LogUtils.logException(it)
                    context?.showToastMessage(
                        it.message
                            ?: getString(R.string.unknown_error)
                    )
                    dismissSafely(loadingDialog)
                }
            )
    }

    /**
     * Bind sections.
     *
     * @param groupList Group list
     */
    private fun bindSections(groupList: List<ArticleSectionGroup>) {
        // Example: a group with two sections becomes three rows, starting with a row built from
        // the group's id and name with an empty second field and flag true, then the two sections.
        adapter.setItems(
            groupList.flatMap {
                mutableListOf<ArticleSection>().apply {
                    add(ArticleSection(it.id, "", it.name, true))
                    addAll(it.sections)
                }
            }
        )
        // The selection is reapplied after every rebind so the current ids stay marked.
        adapter.selectedInterests = userSectionIds.toMutableSet()
    }

    companion object {
        /**
         * Get new instance.
         *
         * @param sections Sections
         *
         * @return User interest fragment instance
         */
        fun newInstance(sections: Array<ArticleSectionGroup>? = null, firstStart: Boolean = false) =
            UserInterestFragment().apply {
                // When sections is null, the fragment loads them itself in onActivityCreated.
                arguments = Bundle().apply {
                    putBoolean("first_start", firstStart)
                    putParcelableArray("sections", sections)
                }
            }
    }
}
