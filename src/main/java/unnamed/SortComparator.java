/*
 * Orders SortableEntry pairs by key, then by value when the keys tie.
 */
package unnamed;

final class SortComparator implements ObjectComparator {
   public final int compare(Object left, Object right) {
      // Arguments that are not SortableEntry objects throw ClassCastException here.
      SortableEntry first = (SortableEntry)left;
      SortableEntry second = (SortableEntry)right;
      int result;
      if((result = first.getKey().compareTo(second.getKey())) == 0) {
         return first.getValue().compareTo(second.getValue());
      }
      return result;
   }
}
