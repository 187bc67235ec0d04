package unnamed;

/**
 * 两个对象的比较规则,供MergeSorter排序使用。
 */
public interface ObjectComparator {
	/** a小于、等于、大于b时分别返回负数、0、正数 */
	int compare(Object a, Object b);
}
