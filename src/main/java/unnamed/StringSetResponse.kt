/*
 * Server response whose JSON data field is read as a string set.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.zenmeza.common.data.model.BaseResponse

class StringSetResponse(@SerializedName("data") val data: Set<String>) : BaseResponse()
