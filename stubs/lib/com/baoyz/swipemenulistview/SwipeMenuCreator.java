// Stand-in for baoyz SwipeMenuListView's SwipeMenuCreator: fills the menu of each new list row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
