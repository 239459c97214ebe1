/*
 * Stand-in for youth banner's OnBannerListener (com.youth.banner:banner 1.4.x is not served):
 * only what the app calls. Written for the quiz's help banner.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
