/*
 * Same shape as the comment request but keyed by post_id: create copies the post id and block
 * reason into a new object for Gson to serialize.
 */
package com.zenmeza.common.data.model;

import com.google.gson.annotations.SerializedName;

public class PostBlockRequest
{

  @SerializedName(value="post_id")
  public String postId;

  @SerializedName(value="block_reason")
  public String blockReason;

  public static PostBlockRequest create(String postId, String blockReason)
  {
    PostBlockRequest request = new PostBlockRequest();
    request.postId = postId;
    request.blockReason = blockReason;
    return request;
  }
}
