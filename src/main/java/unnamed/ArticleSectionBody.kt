package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The ids of the information kinds that the user chose.
 */
class ArticleSectionBody(@SerializedName("information_kind_ids") val ids: List<String>)
