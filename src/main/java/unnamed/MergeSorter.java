package unnamed;

/**
 * 基于归并排序算法的对象数组排序。
 */
public final class MergeSorter {

    private MergeSorter() {
    }

    /**
     * 使用归并排序算法将对象数组按照指定的排序规则升序排序。
     *
     * @param array 待排序的对象数组
     * @param order 将一个对象与另一个对象比较的方法。
     */
    public static void mergeSort(Object[] array, ObjectComparator order) {
        sortRange(array, 0, array.length, order, new Object[array.length]);
    }

    /**
     * Low level mergesort implementation; uses an auxiliary array so that
     * it doesn't need to allocate a new array for each sub-array.
     *
     * @param a array to sort
     * @param from Start index (inclusive) in a of the part to sort
     * @param to End index (exclusive) in a of the part to sort
     * @param order comparison used for sorting
     * @param dest auxiliary array
     */
    private static void sortRange(Object[] a, int from, int to, ObjectComparator order, Object[] dest) {
        int length = to - from;
        if (length <= 1) {
            return;
        }
        int middle = from + length / 2;

        sortRange(a, from, middle, order, dest);
        sortRange(a, middle, to, order, dest);

        // check, if already sorted
        if (order.compare(a[middle - 1], a[middle]) <= 0) {
            return;
        }

        int idest = 0;
        int isrc1 = from;
        int isrc2 = middle;
        while (isrc1 < middle && isrc2 < to) {
            dest[idest++] = (order.compare(a[isrc1], a[isrc2]) <= 0)  ? a[isrc1++] : a[isrc2++];
        }
        // append the remaining elements
        System.arraycopy(a, isrc1, dest, idest, middle - isrc1);
        System.arraycopy(a, isrc2, dest, idest, to - isrc2);
        // copy the sorted result back to a
        System.arraycopy(dest, 0, a, from, length);
    }
}
