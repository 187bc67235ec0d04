package unnamed;

public final class ScrollMath {
    public static int clampOffset(boolean horizontal, int offset, int direction, int visibleCount, int totalCount) {
        if(direction > 0) {
            if(offset == totalCount - visibleCount && horizontal) {
                return 0;
            }
        } else {
            if(direction >= 0) {
                return offset;
            }

            if(offset == 0 && horizontal) {
                return totalCount - visibleCount;
            }
        }

        offset += direction;
        if(offset + visibleCount >= totalCount) {
            offset = totalCount - visibleCount;
        }

        if(offset < 0) {
            offset = 0;
        }

        return offset;
    }
}
