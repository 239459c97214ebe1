/*
 * Shows one article in a single ArticleDetailFragment2 and ties screen rotation to a full-screen
 * mode. The companion start method puts only the non-null values among url, article id and Article
 * into the intent, and onCreate reads them back under the same keys. On a configuration change,
 * the orientation sets the window flags and decides whether the fragment hides its toolbar. A back
 * press while the toolbar is hidden leaves full screen instead of closing the screen.
 */
package com.zenmeza.beautytouch.ui.article

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.ui.common.FullScreenHost
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.utils.ClipboardUtils

class ArticleDetailActivity : BaseActivity(), FullScreenHost {

    companion object {
        fun start(context: Context, url: String? = null, articleId: String? = null, article: Article? = null) {
            val intent = Intent(context, ArticleDetailActivity::class.java)
            if (url != null) {
                intent.putExtra("url", url)
            }
            if (articleId != null) {
                intent.putExtra("article_id", articleId)
            }
            if (article != null) {
                intent.putExtra("article", article)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)
        // The fragment is added only when none is found, so a recreated activity that already
        // holds one does not stack a second copy in the container.
        if (findFragment(ArticleDetailFragment2::class.java) == null) {
            val url = intent.getStringExtra("url")
            val articleId = intent.getStringExtra("article_id")
            val article = intent.getParcelableExtra<Article>("article")
            addFragment(R.id.articleDetailContainer, ArticleDetailFragment2.newInstance(url, articleId, article))
        }
    }


    /**
     * Portrait clears the flags and shows the toolbar; every other orientation sets them and hides
     * it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ClipboardUtils.setWindowFlags(this, false)
            switchFullScreen(false)
        } else {
            ClipboardUtils.setWindowFlags(this, true)
            switchFullScreen(true)
        }
    }

    /**
     * 全屏
     */
    override fun setFullScreen(fullscreen: Boolean) {
        ClipboardUtils.setFullScreen(this, fullscreen)
    }

    private fun switchFullScreen(isFullScreen: Boolean) {
        runSafely {
            when (val fragment = topFragment) {
                is ArticleDetailFragment2 -> {
                    // The toolbar is toggled only when the fragment reports that switching is
                    // allowed; other top fragments are ignored.
                    if (fragment.canSwitchFullScreen()) {
                        fragment.setToolbarHidden(isFullScreen)
                    }
                }
            }
        }
    }

    override fun handleBackPressed() {
        val currentFragment = topFragment as? ArticleDetailFragment2
        // While the toolbar is hidden, back exits full screen instead of running the normal back
        // handling.
        if (currentFragment?.isToolbarHidden() == true) {
            setFullScreen(false)
        } else {
            super.handleBackPressed()
        }
    }
}
