package com.zenmeza.framework.utils

/**
 * 常规事件：
interest_done --- 用户引导选择兴趣，点击Done时
interest_close --- 用户引导选择兴趣，点击右上角×时
record_tab --- 用户打开APP后点击查看记录时
article_tab --- 用户打开APP后点击点击热榜时
club_tab --- 用户打开APP后点击点击社区时
profile_tab --- 用户打开APP后点击我的时
article_recom --- 首页频道页Hot无限滑动时
article_channel --- 首页频道页切换时
video_play --- 在任意地方点击video时（除了video的文章标题和评论按钮外）
health_article_read --- 在热榜页面点击Health文章时
video_article_read --- 在videos分频道里点击文章时
video_article_recom --- 给文章关联的视频文章  无限滑动
article_interest_click --- 多兴趣频道中进去文章时
banner_click --- 在首页面点击Banner时

sms_share --- 分享文章时点击 （sms） [ByArticleName]（文章名）
copy_share --- 分享文章时点击 （copylink） [ByArticleName]（文章名）
system_share --- 分享文章时点击 （system） [ByArticleName]（文章名）
facebook_share_start --- 点击facebook分享按钮  文章名：[ByArticleName]（文章名）
facebook_share_success --- 分享到facebook时成功回调 文章名：[ByArticleName]（文章名）
facebook_share_error --- 分享到facebook时错误回调 文章名：[ByArticleName]（文章名）
facebook_share_cancel --- 分享到facebook时取消回调 文章名：[ByArticleName]（文章名）
messenger_share_start --- messenger分享 文章名：[ByArticleName]（文章名）
messenger_share_success --- 分享到messenger时成功回调 文章名：[ByArticleName]（文章名）
messenger_share_error --- 分享到messenger时错误回调 文章名：[ByArticleName]（文章名）
messenger_share_cancel --- 分享到messenger时取消回调 文章名：[ByArticleName]（文章名）
twitter_share_success --- 分享到Twitter时成功回调 文章名：[ByArticleName]（文章名）

article_collect --- 文章收藏 文章名：[ByArticleName]（文章名）

club_classify --- 点击社区头部分类切换数据（banner除外）
topic_item --- 点击topics进入话题讨论内容广场所有帖子列表的单个item
new_topic_broadcast --- 点击发现最新话题的立即投稿
club_adv_click --- 点击横幅
follow_user --- 关注/关注
forum_share --- 话题帖子分享
forum_zan --- 帖子点赞
new_topic_tab --- 点击社区最新 热门 关注话题切换
hot_topic_tab
click_list_send --- 列表立即投稿
click_club_send --- 悬浮立即投稿
del_topic --- 删除贴
share_topic --- 分享帖子
topic_anony_comm --- 匿名评论帖子
collect_topic --- 收藏帖子

look_big_pic --- 点击查看内容大图
topic_comm_report --- 话题评论举报
topic_comm_del --- 话题评论删除
topic_detail --- 查看话题帖子详情界面

psychologicals_click --- 心理gallop点击
more_kol --- more KOL点击
forum_in_articles --- forum in articles点击

follow_list --- 个人关注列表
profile_topic --- 我的话题
profile_collect --- 我的收藏
msg_box_click --- 个人消息盒子
uc_feedback --- 编辑个人资料-反馈与建议
account_manager --- 账号管理
logout_app --- 编辑个人资料-退出app
comment_click --- 点击“写一条评论……”
comment_send --- 点击”评论“
comment_success --- 评论成功
reply_send --- 回复
reply_success --- 回复成功
look_more_hot_comm --- 评论列表更多入口
look_more_reply --- 点击更多回复入口
bind_account --- 点击关联按钮
down_refresh --- 下拉刷新
up_load --- 上拉加载更多
twitter_share_start --- 点击Twitter分享
first_login_tip -- 首次活动弹窗

evaluate_us --- 点击评估我们
app_comment_dialog --- app弹框评论dialog
login_reg_fb  --- f按钮
fb_oauth_success --- f授权成功
fb_oauth_failed --- f授权失败
fb_oauth_cancel --- f授权取消
login_fb_succeed --- f登陆成功
login_fb_faild --- f登陆失败
login_reg_gg  --- gg按钮
gg_auth_ok --- gg授权成功
gg_auth_failed --- gg授权失败
gg_oauth_cancel --- gg授权取消
login_gg_succeed --- gg登陆成功
login_gg_failed --- gg登陆失败
login_reg_twitter  --- Twitter按钮
twitter_oauth_success --- Twitter授权成功
twitter_oauth_failed --- Twitter授权失败
twitter_oauth_cancel --- Twitter授权取消
login_twitter_succeed --- Twitter登陆成功
login_twitter_faild --- Twitter登陆失败
 */
enum class AnalyticsEvent {
    /**
     * Each constant's name is sent verbatim as the event name by AnalyticsUtils.logEvent2.
     * Renaming or respelling a constant changes what is reported and splits that event's history.
     */
    interest_done, interest_close, // 自主选择兴趣时用
    record_tab, article_tab, club_tab, profile_tab,
    article_recom, article_channel, video_play, health_article_read, video_article_read, video_article_recom,
    article_interest_click, banner_click,

    sms_share, copy_share, system_share,
    facebook_share_start, facebook_share_success, facebook_share_error, facebook_share_cancel,
    messenger_share_start, messenger_share_success, messenger_share_error, messenger_share_cancel,
    /**
     * Twitter sharing has only a success event here; its start event is declared further down as
     * twitter_share_start.
     */
    twitter_share_success,

    article_collect,

    club_classify, topic_item, new_topic_broadcast, club_adv_click, follow_user,
    forum_share, forum_zan, new_topic_tab, hot_topic_tab, click_list_send,
    click_club_send, del_topic, share_topic, topic_anony_comm, collect_topic,

    look_big_pic, topic_comm_report, topic_comm_del, topic_detail,

    follow_list, profile_topic,
    profile_collect,
    msg_box_click, psychologicals_click,
    uc_feedback,
    account_manager, logout_app,
    comment_click, comment_send,
    comment_success, reply_send, reply_success,
    look_more_hot_comm, look_more_reply,
    bind_account, down_refresh, up_load,
    twitter_share_start,
    first_login_tip,
    evaluate_us,
    app_comment_dialog,
    /**
     * Login events come in one block per provider: the button tap, then the authorization result
     * (success, failed, cancel), then the login result (succeeded, failed).
     */
    login_reg_fb,
    fb_oauth_success,//f授权成功
    fb_oauth_failed,//f授权失败
    fb_oauth_cancel,//f授权取消
    login_fb_succeed,//f登陆成功
    login_fb_faild,//f登陆失败
    login_reg_gg,
    gg_auth_ok,//gg授权成功
    gg_auth_failed,//gg授权失败
    gg_oauth_cancel,//gg授权取消
    login_gg_succeed,//gg登陆成功
    login_gg_failed,//gg登陆失败
    login_reg_twitter,
    twitter_oauth_success,//Twitter授权成功
    twitter_oauth_failed,//Twitter授权失败
    twitter_oauth_cancel,//Twitter授权取消
    login_twitter_succeed,//Twitter登陆成功
    login_twitter_faild,//Twitter登陆失败
    /**
     * These two sit at the end, away from psychologicals_click. Order does not matter to
     * logEvent2, which reads only the name.
     */
    more_kol,
    forum_in_articles
}
