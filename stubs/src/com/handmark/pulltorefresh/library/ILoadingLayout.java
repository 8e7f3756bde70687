/*
 * A plain stand-in for ILoadingLayout of the Android-PullToRefresh library, which can't be had here:
 * the text a loading row shows while it refreshes.
 */
package com.handmark.pulltorefresh.library;

/**
 * Only the refreshing label can be set. The library's interface also sets the pull and release
 * labels and the loading drawable.
 */
public interface ILoadingLayout {

	void setRefreshingLabel(CharSequence refreshingLabel);
}
