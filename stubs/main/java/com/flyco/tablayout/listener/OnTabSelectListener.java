package com.flyco.tablayout.listener;

/** Stand-in for the tab bar library's listener: told the position of the tab tapped. */
public interface OnTabSelectListener {
    void onTabSelect(int position);
}
