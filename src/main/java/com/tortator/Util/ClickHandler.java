package com.tortator.Util;

/**
 * Marks an adapter whose rows handle their own taps.
 */
public interface ClickHandler {
}
