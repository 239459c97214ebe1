/*
 * Holds one feed article as parsed from JSON by Gson through the SerializedName keys, and lets it
 * be passed between Android components as a Parcelable. The parcel constructor and writeToParcel
 * must handle all 31 fields in the same order and with the same encodings, so a field added to the
 * primary constructor needs a matching step in both. The recommendation id comes in through
 * onResult and goes out through getRecommendId and the parcel. equals and hashCode depend on the
 * id alone.
 */
package com.zenmeza.beautytouch.data.module

import android.os.Parcel
import android.os.Parcelable
import com.zenmeza.common.data.model.RedirectItem
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.framework.readBoolean
import com.zenmeza.framework.writeBoolean
import com.google.gson.annotations.SerializedName

/**
 * showRead is marked Transient, so Gson skips it under its default settings and it keeps the value
 * passed to the constructor; it still travels through the parcel.
 */
class Article(
    @SerializedName("id") var id: String?,
    @SerializedName("title") var title: String?,
    @SerializedName("logo") var logo: String?,
    @SerializedName("img_url") var imgUrl: List<String>?,
    @SerializedName("dim_img_url") var dimImgUrl: List<String>?,
    @SerializedName("channel_name") var channelName: List<String>?,
    @SerializedName("channel_url") var channelUrl: List<String>?,
    @SerializedName("desc") var desc: String?,
    @SerializedName("is_boutique") var isBoutique: Boolean,
    @SerializedName("img_num") var imgNum: Int,
    @SerializedName("url") var url: String?,
    @SerializedName("kind") var kind: ArticleType?,
    @SerializedName("view_times") var viewTimes: Int,
    @SerializedName("comments_count") var commentsCount: Int,
    @SerializedName("is_stick_top") var isStickTop: Boolean,
    @SerializedName("likes_count") var likesCount: Int,
    @SerializedName("collects_count") var collectsCount: Int,
    @SerializedName("share_page_url") var sharePageUrl: String?,
    @SerializedName("is_commented") var isCommented: Boolean,
    @SerializedName("is_reported") var isReported: Boolean,
    @SerializedName("is_collected") var isCollected: Boolean,
    @SerializedName("is_liked") var isLiked: Boolean,
    @SerializedName("tags") var tags: List<RedirectItem>?,
    @SerializedName("play_url") var playUrl: String?,
    @SerializedName("play_times") var playTimes: Int,
    @SerializedName("user") var user: UserStats?,
    @SerializedName("created_at") var createdAt: String?,
    @SerializedName("video_size") var videoSize: Int,
    @SerializedName("video_time") var videoTime: Int,
    @SerializedName("recomId") private var recomId: String?,
    @Transient var showRead: Boolean
) : Parcelable, Displayable, Callback {

    // Each constant also carries a string key, but the parcel stores the constant itself with
    // writeSerializable. The constructor reads it back with readSerializable and a safe cast,
    // which yields null when kind was written as null.
    enum class ArticleType(val key: String) {
        Common("common"),
        RichText("rich_text"),
        CommonContent("app_common_content_"),
        Article("app_article_pgc_common"),
        VideoArticle("app_article_pgc_video"),
        Video("app_video_common"),
        PsychologicalTest("app_investigation_psychological"),
        Vote("app_investigation_vote"),
        Questionnaire("app_investigation_survey")
        ;
    }

    // The Displayable text is the article id; writeToParcel, equals, hashCode and toString all
    // reach the id through this getter.
    override val text: String?
        get() = id

    // The Displayable size is the comment count, and writeToParcel writes it in the slot the
    // constructor reads as commentsCount.
    override val size: Int
        get() = commentsCount

    // Stores the recommendation id passed back through Callback, replacing any value Gson read
    // from recomId.
    override fun onResult(value: String?) {
        recomId = value
    }

    override fun getRecommendId(): String? {
        return recomId
    }

    // Reads the fields in exactly the order writeToParcel writes them. Booleans come back from
    // ints, where 1 gives true and 0 gives false. The last field uses the framework readBoolean to
    // pair with its writeBoolean.
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        source.createStringArrayList(),
        source.createStringArrayList(),
        source.createStringArrayList(),
        source.readString(),
        1 == source.readInt(),
        source.readInt(),
        source.readString(),
        source.readSerializable() as? ArticleType,
        source.readInt(),
        source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.createTypedArrayList(RedirectItem.CREATOR),
        source.readString(),
        source.readInt(),
        source.readParcelable<UserStats>(UserStats::class.java.classLoader),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readBoolean()
    )

    override fun describeContents() = 0

    // text, size and recommendId resolve to id, commentsCount and recomId, so each lands in the
    // slot the constructor reads it from. For example, isLiked true is written as 1 and read back
    // as true.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(text)
        writeString(title)
        writeString(logo)
        writeStringList(imgUrl)
        writeStringList(dimImgUrl)
        writeStringList(channelName)
        writeStringList(channelUrl)
        writeString(desc)
        writeInt((if (isBoutique) 1 else 0))
        writeInt(imgNum)
        writeString(url)
        writeSerializable(kind)
        writeInt(viewTimes)
        writeInt(size)
        writeInt((if (isStickTop) 1 else 0))
        writeInt(likesCount)
        writeInt(collectsCount)
        writeString(sharePageUrl)
        writeInt((if (isCommented) 1 else 0))
        writeInt((if (isReported) 1 else 0))
        writeInt((if (isCollected) 1 else 0))
        writeInt((if (isLiked) 1 else 0))
        writeTypedList(tags)
        writeString(playUrl)
        writeInt(playTimes)
        writeParcelable(user, 0)
        writeString(createdAt)
        writeInt(videoSize)
        writeInt(videoTime)
        writeString(recommendId)
        writeBoolean(showRead)
    }

    // Two articles are equal when their ids match, whatever their other fields hold, and two
    // articles with null ids are also equal. hashCode returns 0 for a null id so that it stays
    // consistent with this.
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is Article -> if (text != null) text == other.text else other.text == null
            else -> false
        }
    }

    override fun hashCode(): Int {
        return text?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Article(id=$text, title=$title, logo=$logo," +
                " imgUrl=$imgUrl, dimImgUrl=$dimImgUrl," +
                " channelName=$channelName, channelUrl=$channelUrl," +
                " desc=$desc, isBoutique=$isBoutique," +
                " imgNum=$imgNum, url=$url," +
                " kind=$kind, viewTimes=$viewTimes," +
                " commentsCount=$size, isStickTop=$isStickTop," +
                " likeCount=$likesCount, collectsCount=$collectsCount," +
                " sharePageUrl=$sharePageUrl, isCommented=$isCommented," +
                " isReported=$isReported, isCollect=$isCollected," +
                " isLiked=$isLiked, tags=$tags," +
                " playUrl=$playUrl, playTimes=$playTimes," +
                " user=$user, createdAt=$createdAt," +
                " videoSize=$videoSize, videoTime=$videoTime," +
                " recommendId=$recommendId, showRead=$showRead)"
    }

    // CREATOR is the field Android looks up by name to rebuild Articles from a parcel. JvmField
    // exposes it as a static field rather than through a companion getter.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Article> = object : Parcelable.Creator<Article> {
            override fun createFromParcel(source: Parcel) = Article(source)

            override fun newArray(size: Int) = arrayOfNulls<Article>(size)
        }
    }
}
