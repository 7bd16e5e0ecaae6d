/*
 * Declares the two layout directions, vertical and horizontal, as constants.
 */
package com.seldavio.main.timeline;

public enum  Orientation {
    VERTICAL,
    HORIZONTAL
}
