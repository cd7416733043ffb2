// Stand-in for youth Banner 1.4.x (not served): told which page was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
