/*
 * Holds one forum post as received through Gson, whose keys are bound by the SerializedName
 * annotations, and passes it between Android components as a Parcelable. The secondary constructor
 * and writeToParcel must walk the fields in the same order, because a Parcel stores values by
 * position and not by name. The Displayable overrides map text to postId and size to
 * commentsCount, and the parcel, equality, hash and string code read those two fields through the
 * overrides. A post can hold another ForumPost in its post field, so parceling, equality and
 * hashing recurse into it.
 */
package com.zenmeza.beautytouch.data.module

import android.os.Parcel
import android.os.Parcelable
import com.zenmeza.common.data.model.UserStats
import com.google.gson.annotations.SerializedName

/**
 * Every primary constructor parameter has a default, so Kotlin also emits a no-argument
 * constructor, and an instance built through it keeps these defaults for any key missing from the
 * JSON. The fields are mutable vars, so changing one after the post is placed in a hash-based set
 * or map changes its hashCode.
 */
data class ForumPost(
    @field:SerializedName("id") var postId: String? = null,
    @field:SerializedName("content") var content: String? = null,
    @field:SerializedName("collects_count") var collectsCount: Int = 0,
    @field:SerializedName("likes_count") var likesCount: Int = 0,
    @field:SerializedName("comments_count") var commentsCount: Int = 0,
    @field:SerializedName("cell_post_kind_id") var cellPostKindId: String? = null,
    @field:SerializedName("view_times") var viewTimes: Int = 0,
    @field:SerializedName("share_times") var shareTimes: Int = 0,
    @field:SerializedName("is_anonymous") var isAnonymous: Boolean = false,
    @field:SerializedName("created_at") var createdAt: String? = null,
    @field:SerializedName("prevent_repeat_uuid") var preventRepeatUuid: String? = null,
    @field:SerializedName("is_liked") var isLiked: Boolean = false,
    @field:SerializedName("is_collected") var isCollected: Boolean = false,
    @field:SerializedName("is_commented") var isCommented: Boolean = false,
    @field:SerializedName("is_reported") var isReported: Boolean = false,
    @field:SerializedName("is_deleted") var isDeleted: Boolean = false,
    @field:SerializedName("share_page_url") var sharePageUrl: String? = null,
    @field:SerializedName("is_boutique") var isBoutique: Boolean = false,
    @field:SerializedName("post_details") var postDetails: List<Photo> = emptyList(),
    @field:SerializedName("post") var post: ForumPost? = null,
    @field:SerializedName("photos") var photos: List<Photo> = emptyList(),
    @field:SerializedName("videos") var videos: List<Photo> = emptyList(),
    @field:SerializedName("user") var user: UserStats? = null,
    @field:SerializedName("kind") var kind: String? = null,
    @field:SerializedName("localTag") var localTag: String? = null,
    @field:SerializedName("tag") var tag: ForumTag? = null,
    @field:SerializedName("create_from") var createFrom: String? = null,
    @field:SerializedName("formatCreatedAt") var formatCreatedAt: String? = null,
    @field:SerializedName("isShowCreateTime") var isShowCreateTime: Boolean = false
) : Parcelable, Displayable {

    // Serves as the display text for Displayable and returns the post id, not the content.
    override val text: String?
        get() = postId

    // Displayable size is the comment count, so writeToParcel and hashCode use commentsCount
    // through this getter.
    override val size: Int
        get() = commentsCount

    // Reads values in exactly the order writeToParcel writes them; adding, removing or reordering
    // a field on only one side shifts every later read onto the wrong value. Booleans come back as
    // true only when the stored int is 1, so any other int reads as false.
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readString(),
        1 == source.readInt(),
        source.createTypedArrayList(Photo.CREATOR),
        source.readParcelable(ForumPost::class.java.classLoader),
        source.createTypedArrayList(Photo.CREATOR),
        source.createTypedArrayList(Photo.CREATOR),
        source.readParcelable(UserStats::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readParcelable(ForumTag::class.java.classLoader),
        source.readString(),
        source.readString(),
        1 == source.readInt()
    )

    // Each Boolean is written as 1 or 0 to match the 1 == readInt() checks on the reading side.
    // The first write is postId, through text, and the fifth is commentsCount, through size.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(text)
        writeString(content)
        writeInt(collectsCount)
        writeInt(likesCount)
        writeInt(size)
        writeString(cellPostKindId)
        writeInt(viewTimes)
        writeInt(shareTimes)
        writeInt((if (isAnonymous) 1 else 0))
        writeString(createdAt)
        writeString(preventRepeatUuid)
        writeInt((if (isLiked) 1 else 0))
        writeInt((if (isCollected) 1 else 0))
        writeInt((if (isCommented) 1 else 0))
        writeInt((if (isReported) 1 else 0))
        writeInt((if (isDeleted) 1 else 0))
        writeString(sharePageUrl)
        writeInt((if (isBoutique) 1 else 0))
        writeTypedList(postDetails)
        // The nested post is a ForumPost itself, so this call runs writeToParcel again for it. The
        // constructor reads it back with the ForumPost class loader.
        writeParcelable(post, 0)
        writeTypedList(photos)
        writeTypedList(videos)
        writeParcelable(user, 0)
        writeString(kind)
        writeString(localTag)
        writeParcelable(tag, 0)
        writeString(createFrom)
        writeString(formatCreatedAt)
        writeInt((if (isShowCreateTime) 1 else 0))
    }

    // Returning 0 declares that the parcel carries no file descriptors.
    override fun describeContents() = 0

    // Replaces the data-class equality with an explicit check over all 29 properties, nested post
    // and lists included. A reference check comes first, and any object that is not a ForumPost is
    // unequal.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is ForumPost) {
            return text == other.text
                    && content == other.content
                    && collectsCount == other.collectsCount
                    && likesCount == other.likesCount
                    && size == other.size
                    && cellPostKindId == other.cellPostKindId
                    && viewTimes == other.viewTimes
                    && shareTimes == other.shareTimes
                    && isAnonymous == other.isAnonymous
                    && createdAt == other.createdAt
                    && preventRepeatUuid == other.preventRepeatUuid
                    && isLiked == other.isLiked
                    && isCollected == other.isCollected
                    && isCommented == other.isCommented
                    && isReported == other.isReported
                    && isDeleted == other.isDeleted
                    && sharePageUrl == other.sharePageUrl
                    && isBoutique == other.isBoutique
                    && postDetails == other.postDetails
                    && post == other.post
                    && photos == other.photos
                    && videos == other.videos
                    && user == other.user
                    && kind == other.kind
                    && localTag == other.localTag
                    && tag == other.tag
                    && createFrom == other.createFrom
                    && formatCreatedAt == other.formatCreatedAt
                    && isShowCreateTime == other.isShowCreateTime
        }
        return false
    }

    // Folds the same fields that equals compares, in declaration order, using the 31-multiplier
    // scheme, with 0 for a null reference and 1 or 0 for a Boolean. For example, with a null
    // postId and content "a", the result is 0 after the first step and then 31 * 0 + 97 = 97.
    // Objects that equals treats as equal therefore hash the same.
    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + collectsCount
        result = 31 * result + likesCount
        result = 31 * result + size
        result = 31 * result + (cellPostKindId?.hashCode() ?: 0)
        result = 31 * result + viewTimes
        result = 31 * result + shareTimes
        result = 31 * result + (if (isAnonymous) 1 else 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (preventRepeatUuid?.hashCode() ?: 0)
        result = 31 * result + (if (isLiked) 1 else 0)
        result = 31 * result + (if (isCollected) 1 else 0)
        result = 31 * result + (if (isCommented) 1 else 0)
        result = 31 * result + (if (isReported) 1 else 0)
        result = 31 * result + (if (isDeleted) 1 else 0)
        result = 31 * result + (sharePageUrl?.hashCode() ?: 0)
        result = 31 * result + (if (isBoutique) 1 else 0)
        result = 31 * result + postDetails.hashCode()
        result = 31 * result + (post?.hashCode() ?: 0)
        result = 31 * result + photos.hashCode()
        result = 31 * result + videos.hashCode()
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + (kind?.hashCode() ?: 0)
        result = 31 * result + (localTag?.hashCode() ?: 0)
        result = 31 * result + (tag?.hashCode() ?: 0)
        result = 31 * result + (createFrom?.hashCode() ?: 0)
        result = 31 * result + (formatCreatedAt?.hashCode() ?: 0)
        result = 31 * result + if (isShowCreateTime) 1 else 0
        return result
    }

    // Labels the text and size values as id and commentsCount, so the output shows the underlying
    // field meanings rather than the Displayable names.
    override fun toString(): String {
        return "ForumPost(id=$text, content=$content, collectsCount=$collectsCount, likesCount=$likesCount, commentsCount=$size, cellPostKindId=$cellPostKindId, viewTimes=$viewTimes, shareTimes=$shareTimes, isAnonymous=$isAnonymous, createdAt=$createdAt, preventRepeatUUid=$preventRepeatUuid, isLiked=$isLiked, isCollected=$isCollected, isCommented=$isCommented, isReported=$isReported, isDeleted=$isDeleted, sharePageUrl=$sharePageUrl, isBoutique=$isBoutique, postDetails=$postDetails, post=$post, photos=$photos, videos=$videos, user=$user, kind=$kind, localTag=$localTag, tag=$tag, create_from=$createFrom, formatCreatedAt=$formatCreatedAt, isShowCreateTime=$isShowCreateTime)"
    }

    companion object {
        /**
         * defaultKind returns this value, so changing it also changes the kind reported for posts
         * written in the app.
         */
        val moduleName: String = "common"

        /** The kind of a post written in the app. */
        @JvmStatic
        fun defaultKind(): String = moduleName

        private const val NEGATIVE_TWO = -2
        private const val NEGATIVE_ONE = -1
        private const val ONE = 1

        private const val richTextKind = "rich_text"

        /**
         * Android finds a Parcelable's creator through a static field named CREATOR, and JvmField
         * exposes this property as that field instead of through a getter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ForumPost> = object : Parcelable.Creator<ForumPost> {
            override fun createFromParcel(source: Parcel): ForumPost = ForumPost(source)
            // Returns an array of the requested length with every slot null, to be filled by the
            // caller.
            override fun newArray(size: Int) = arrayOfNulls<ForumPost>(size)
        }
    }
}
