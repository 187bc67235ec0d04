/*
 * Moves a scroll offset by delta within 0 to totalSize minus visibleSize. With wrap, stepping past
 * an end while sitting on it jumps to the other end.
 */
package unnamed;

public final class ScrollMath {
    public static int clampOffset(boolean wrap, int offset, int delta, int visibleSize, int totalSize) {
        if(delta > 0) {
            if(offset == totalSize - visibleSize && wrap) {
                return 0;
            }
        } else {
            if(delta >= 0) {
                return offset;
            }

            if(offset == 0 && wrap) {
                return totalSize - visibleSize;
            }
        }

        // For example, offset 5, delta 4, visible 5 and total 12 give 9, which is clamped to 7.
        offset += delta;
        if(offset + visibleSize >= totalSize) {
            offset = totalSize - visibleSize;
        }

        if(offset < 0) {
            offset = 0;
        }

        return offset;
    }
}
