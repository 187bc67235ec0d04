package unnamed;

/**
 * Orders entries by key and, when the keys are equal, by value, using String.compareTo on both.
 */
final public class SortableEntry implements ObjectComparator {
	
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int compare(Object object1, Object object2) {
		
		SortableEntry left = (SortableEntry) object1;
		SortableEntry right = (SortableEntry) object2;
		
		int result;
		
		// Both arguments are cast to SortableEntry, and their key and value must be non-null for
		// compareTo to run.
		if ((result = left.key.compareTo(right.key)) == 0) {
			return left.value.compareTo(right.value);
		}
		
		return result;
	}
	
}
