/*
 * Generic envelope whose only mapped field is "data"; callers supply T through a Gson TypeToken.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T>{
    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
