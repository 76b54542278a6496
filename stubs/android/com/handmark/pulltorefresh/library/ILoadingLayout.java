// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library), which the
// Maven registry does not serve: the labels of the pull header.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
