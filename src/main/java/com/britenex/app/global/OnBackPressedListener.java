package com.britenex.app.global;

/**
 * Back action of the current tab; MainActivity calls doBack when the tab's stack is deeper than its
 * root.
 */
public interface OnBackPressedListener {
    void doBack();
}
