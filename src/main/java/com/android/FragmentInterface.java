package com.android;

/**
 * Implemented by the tabs of the background and font screens. The host calls it on the tab that
 * becomes the visible one, each time, once that tab's view exists.
 */
public interface FragmentInterface {
    void fragmentBecameVisible();
}
