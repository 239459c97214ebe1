// Stand-in for Twitter Kit's in-app composer (not served, and the service that posts tweets can't
// answer here): it shows the tweet as composed for the signed-in session, text then hashtags.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
    static final String EXTRA_USER_TOKEN = "EXTRA_USER_TOKEN";
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_HASHTAGS = "EXTRA_HASHTAGS";

    /**
     * Only shows the text and hashtags in a plain view and ignores the user token, where the real
     * composer lets the user edit and post the tweet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        String hashtags = getIntent().getStringExtra(EXTRA_HASHTAGS);
        TextView view = new TextView(this);
        view.setText(TextUtils.isEmpty(hashtags) ? text : text + " " + hashtags);
        setContentView(view);
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private String hashtags;

        public Builder(Context context) {
            if (context == null) throw new IllegalArgumentException("Context must not be null.");
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            if (session == null || session.getAuthToken() == null) throw new IllegalArgumentException("TwitterSession token must not be null");
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder hashtags(String... hashtags) {
            StringBuilder tags = new StringBuilder();
            for (String tag : hashtags) {
                if (tag == null || tag.isEmpty()) continue;
                if (tags.length() > 0) tags.append(' ');
                tags.append(tag.startsWith("#") ? tag : "#" + tag);
            }
            this.hashtags = tags.toString();
            return this;
        }

        public Intent createIntent() {
            if (session == null) throw new IllegalStateException("Must set a TwitterSession");
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_USER_TOKEN, session.getAuthToken().token)
                    .putExtra(EXTRA_TEXT, text)
                    .putExtra(EXTRA_HASHTAGS, hashtags);
        }
    }
}
