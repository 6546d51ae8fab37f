package com.taldavo.client.hud;

/**
 * The 9-grid screen anchor a {@link HudElement} hangs its (x, y) offset off of.
 * Each anchor maps to one of three columns × three rows so a widget can be
 * pinned to e.g. the bottom-right corner of the screen and keep its place
 * across a window resize.
 *
 * {@link #nearest(int, int, int, int, int, int)} picks the closest anchor
 * for a given element position.
 */
public enum HudAnchor {
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    CENTER_LEFT,
    CENTER,
    CENTER_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT;

    /** Resolve the absolute screen X coordinate for an anchor + offset. */
    public int calcX(int screenW, int elementW, int offsetX) {
        switch (this) {
            case TOP_LEFT:
            case CENTER_LEFT:
            case BOTTOM_LEFT:
                return offsetX;
            case TOP_CENTER:
            case CENTER:
            case BOTTOM_CENTER:
                // Integer division floors: screenW 321, elementW 100 and offset 0 give 110.
                return (screenW - elementW) / 2 + offsetX;
            case TOP_RIGHT:
            case CENTER_RIGHT:
            case BOTTOM_RIGHT:
                // Right and bottom offsets measure inward from the far edge: screenW 320, elementW
                // 50 and offset 4 give 266.
                return screenW - elementW - offsetX;
            default:
                return offsetX;
        }
    }

    public int calcY(int screenH, int elementH, int offsetY) {
        switch (this) {
            case TOP_LEFT:
            case TOP_CENTER:
            case TOP_RIGHT:
                return offsetY;
            case CENTER_LEFT:
            case CENTER:
            case CENTER_RIGHT:
                return (screenH - elementH) / 2 + offsetY;
            case BOTTOM_LEFT:
            case BOTTOM_CENTER:
            case BOTTOM_RIGHT:
                return screenH - elementH - offsetY;
            default:
                return offsetY;
        }
    }

    /** Inverse of {@link #calcX}: solve for offsetX given an absolute pixel X. */
    public int offsetXFromAbsolute(int absX, int screenW, int elementW) {
        switch (this) {
            case TOP_LEFT:
            case CENTER_LEFT:
            case BOTTOM_LEFT:
                return absX;
            case TOP_CENTER:
            case CENTER:
            case BOTTOM_CENTER:
                // Uses the same floored half as calcX, so calcX followed by offsetXFromAbsolute
                // returns the original offset.
                return absX - (screenW - elementW) / 2;
            case TOP_RIGHT:
            case CENTER_RIGHT:
            case BOTTOM_RIGHT:
                // This formula is its own inverse, matching calcX for right anchors.
                return screenW - elementW - absX;
            default:
                return absX;
        }
    }

    public int offsetYFromAbsolute(int absY, int screenH, int elementH) {
        switch (this) {
            case TOP_LEFT:
            case TOP_CENTER:
            case TOP_RIGHT:
                return absY;
            case CENTER_LEFT:
            case CENTER:
            case CENTER_RIGHT:
                return absY - (screenH - elementH) / 2;
            case BOTTOM_LEFT:
            case BOTTOM_CENTER:
            case BOTTOM_RIGHT:
                return screenH - elementH - absY;
            default:
                return absY;
        }
    }

    public boolean isLeft() {
        return this == TOP_LEFT || this == CENTER_LEFT || this == BOTTOM_LEFT;
    }

    public boolean isRight() {
        return this == TOP_RIGHT || this == CENTER_RIGHT || this == BOTTOM_RIGHT;
    }

    public boolean isTop() {
        return this == TOP_LEFT || this == TOP_CENTER || this == TOP_RIGHT;
    }

    public boolean isBottom() {
        return this == BOTTOM_LEFT || this == BOTTOM_CENTER || this == BOTTOM_RIGHT;
    }

    /**
     * Pick the closest anchor for a given absolute element origin + size.
     *
     * Ties between top and the other rows go to the top row; ties between
     * left and right go to the right column.
     */
    public static HudAnchor nearest(int absX, int absY, int elementW, int elementH,
                                     int screenW, int screenH) {
        // These distances go negative when the element overhangs that edge.
        int leftDist   = absX;
        int rightDist  = screenW - (absX + elementW);
        int topDist    = absY;
        int bottomDist = screenH - (absY + elementH);
        int centerXDist = Math.abs((absX + elementW / 2) - screenW / 2);
        int centerYDist = Math.abs((absY + elementH / 2) - screenH / 2);

        // Pick the smaller of {top, bottom, center}, then {left, right, center}.
        boolean topish   = topDist <= bottomDist && topDist <= centerYDist;
        // bottomish needs strict wins, so a tie with top goes to the top row and a tie with the
        // centre goes to the centre row.
        boolean bottomish = bottomDist < topDist && bottomDist < centerYDist;
        // The centre column needs a strict win over both sides, so a tie sends the element to a
        // side column.
        boolean horizCenter = centerXDist < leftDist && centerXDist < rightDist;
        // Equal left and right distances pick the right column.
        boolean rightish = rightDist <= leftDist && !horizCenter;

        // Example: on a 320×240 screen, a 50×20 element at (10, 200) has bottom 20, which beats
        // top 200 and centre 90. Left 10 beats centre 125, so the result is BOTTOM_LEFT.
        if (topish) {
            if (horizCenter) return TOP_CENTER;
            return rightish ? TOP_RIGHT    : TOP_LEFT;
        } else if (bottomish) {
            if (horizCenter) return BOTTOM_CENTER;
            return rightish ? BOTTOM_RIGHT : BOTTOM_LEFT;
        } else {
            if (horizCenter) return CENTER;
            return rightish ? CENTER_RIGHT : CENTER_LEFT;
        }
    }
}
