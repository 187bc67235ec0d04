/*
 * Declares a callback that receives a source object and an integer action code.
 */
package unnamed;

public interface ActionCallback {
	void onAction(final Object source, final int action);
}
