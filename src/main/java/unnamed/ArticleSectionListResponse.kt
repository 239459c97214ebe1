/*
 * Server answer whose data lists the article channel groups, empty until filled.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.zenmeza.common.data.model.BaseResponse

class ArticleSectionListResponse : BaseResponse() {
    @SerializedName("data")
    var data: List<ArticleSectionGroup> = emptyList()
}
