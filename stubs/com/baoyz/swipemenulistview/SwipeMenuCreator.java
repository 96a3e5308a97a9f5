// Stand-in for the SwipeMenuListView library (not served): fills the menu of one row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
