/*
 * Gson request body that names a comment by comment_id and carries a block_reason; create copies
 * both arguments in as given, nulls included.
 */
package com.zenmeza.common.data.model;

import com.google.gson.annotations.SerializedName;

public class CommentBlockRequest
{

  @SerializedName(value="comment_id")
  public String commentId;

  @SerializedName(value="block_reason")
  public String blockReason;

  public static CommentBlockRequest create(String commentId, String blockReason)
  {
    CommentBlockRequest request = new CommentBlockRequest();
    request.commentId = commentId;
    request.blockReason = blockReason;
    return request;
  }
}
