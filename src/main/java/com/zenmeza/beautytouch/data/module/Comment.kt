/*
 * Comment models a forum comment that Gson decodes from JSON through the SerializedName keys, and
 * it can also be passed between Android components as a Parcelable. A comment can hold its parent,
 * its root, its post, its author and a list of descendant comments, so parcelling, equality and
 * hashing all walk that nested graph. writeToParcel and the Parcel constructor form a pair: every
 * field is written and read back in one fixed order. CREATOR sends unparcelling to that
 * constructor.
 */
package com.zenmeza.beautytouch.data.module

import android.os.Parcel
import android.os.Parcelable
import com.zenmeza.common.data.model.UserStats
import com.google.gson.annotations.SerializedName

/**
 * Extends the sealed ModuleBase. All fields are mutable, and most nested references may be null.
 */
class Comment(
    @SerializedName("descendant_comments_count")
    var descendantCommentsCount: Int,
    @SerializedName("is_root_comment")
    var isRootComment: Boolean,
    @SerializedName("floor_num")
    var floorNum: Int,
    @SerializedName("created_at")
    var createdAt: String?,
    @SerializedName("content")
    var content: String?,
    @SerializedName("likes_count")
    var likesCount: Int,
    @SerializedName("current_user_report_it")
    var currentUserReportIt: Boolean,
    @SerializedName("is_deleted")
    var isDeleted: Boolean,
    @SerializedName("is_anonymous")
    var isAnonymous: Boolean,
    @SerializedName("current_user_like_it")
    var currentUserLikeIt: Boolean,
    @SerializedName("id")
    var id: String,
    @SerializedName("descendant_comments")
    var descendantComments: List<Comment>?,
    @SerializedName("user")
    var user: UserStats?,
    @SerializedName("parent")
    var parent: Comment?,
    @SerializedName("root")
    var root: Comment?,
    @SerializedName("comment_kind")
    var commentKind: String?,
    @SerializedName("message_box_id")
    var messageBoxId: String?,
    @SerializedName("is_readed")
    var isReaded: Boolean,
    @SerializedName("post")
    var post: ForumPost?
) : ModuleBase(), Parcelable {

    /**
     * Reads the nineteen values in exactly the order writeToParcel writes them, so moving or
     * adding a field on one side only shifts every later read. Booleans come back as an int
     * compared with 1. id uses !! because writeToParcel writes the non-null id.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readString()!!,
        source.createTypedArrayList(CREATOR),
        source.readParcelable<UserStats>(UserStats::class.java.classLoader),
        source.readParcelable<Comment>(Comment::class.java.classLoader),
        source.readParcelable<Comment>(Comment::class.java.classLoader),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        source.readParcelable<ForumPost>(ForumPost::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(descendantCommentsCount)
        // Booleans are stored as 1 or 0 ints, matching the 1 == readInt() checks in the Parcel
        // constructor.
        dest.writeInt((if (isRootComment) 1 else 0))
        dest.writeInt(floorNum)
        dest.writeString(createdAt)
        dest.writeString(content)
        dest.writeInt(likesCount)
        dest.writeInt((if (currentUserReportIt) 1 else 0))
        dest.writeInt((if (isDeleted) 1 else 0))
        dest.writeInt((if (isAnonymous) 1 else 0))
        dest.writeInt((if (currentUserLikeIt) 1 else 0))
        dest.writeString(id)
        // Pairs with createTypedArrayList(CREATOR). A null list is written as length -1 and read
        // back as null, and each child comment goes through its own writeToParcel.
        dest.writeTypedList(descendantComments)
        // writeParcelable records the class name ahead of the object so readParcelable can rebuild
        // it with the given class loader. parent and root recurse into full Comment objects, so a
        // deep thread makes a large parcel.
        dest.writeParcelable(user, 0)
        dest.writeParcelable(parent, 0)
        dest.writeParcelable(root, 0)
        dest.writeString(commentKind)
        dest.writeString(messageBoxId)
        dest.writeInt((if (isReaded) 1 else 0))
        dest.writeParcelable(post, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all nineteen properties and returns at the first difference. Nested parent, root,
     * descendants and post use their own equals, so two comments match only when their whole
     * nested graphs match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Comment) return false
        if (descendantCommentsCount != other.descendantCommentsCount) return false
        if (isRootComment != other.isRootComment) return false
        if (floorNum != other.floorNum) return false
        if (createdAt != other.createdAt) return false
        if (content != other.content) return false
        if (likesCount != other.likesCount) return false
        if (currentUserReportIt != other.currentUserReportIt) return false
        if (isDeleted != other.isDeleted) return false
        if (isAnonymous != other.isAnonymous) return false
        if (currentUserLikeIt != other.currentUserLikeIt) return false
        if (id != other.id) return false
        if (descendantComments != other.descendantComments) return false
        if (user != other.user) return false
        if (parent != other.parent) return false
        if (root != other.root) return false
        if (commentKind != other.commentKind) return false
        if (messageBoxId != other.messageBoxId) return false
        if (isReaded != other.isReaded) return false
        if (post != other.post) return false
        return true
    }

    /**
     * Uses the same fields as equals, so equal comments hash alike. Each step multiplies the
     * running value by 31 and adds the next field, with booleans as 1 or 0 and nulls as 0; Int
     * overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = descendantCommentsCount
        result = 31 * result + (if (isRootComment) 1 else 0)
        result = 31 * result + floorNum
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + likesCount
        result = 31 * result + (if (currentUserReportIt) 1 else 0)
        result = 31 * result + (if (isDeleted) 1 else 0)
        result = 31 * result + (if (isAnonymous) 1 else 0)
        result = 31 * result + (if (currentUserLikeIt) 1 else 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (descendantComments?.hashCode() ?: 0)
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + (root?.hashCode() ?: 0)
        result = 31 * result + (commentKind?.hashCode() ?: 0)
        result = 31 * result + (messageBoxId?.hashCode() ?: 0)
        result = 31 * result + (if (isReaded) 1 else 0)
        result = 31 * result + (post?.hashCode() ?: 0)
        return result
    }

    /**
     * Nested comments and the post print through their own toString, so a deep thread yields long
     * output.
     */
    override fun toString(): String {
        return "Comment(descendantCommentsCount=$descendantCommentsCount, isRootComment=$isRootComment, floorNum=$floorNum, createdAt=$createdAt, content=$content, likesCount=$likesCount, currentUserReportIt=$currentUserReportIt, isDeleted=$isDeleted, isAnonymous=$isAnonymous, currentUserLikeIt=$currentUserLikeIt, id=$id, descendantComments=$descendantComments, user=$user, parent=$parent, root=$root, commentKind=$commentKind, messageBoxId=$messageBoxId, isReaded=$isReaded, post=$post)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(source: Parcel): Comment {
                return Comment(source)
            }

            override fun newArray(size: Int): Array<Comment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
