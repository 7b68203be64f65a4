// Stand-in for the page indicator library's animation types.
package com.rd.animation.type;

public enum AnimationType {
    THIN_WORM
}
