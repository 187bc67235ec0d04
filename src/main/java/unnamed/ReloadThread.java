/*
 * Does the screen's refresh off the calling thread: it reloads the records, swaps in a rebuilt,
 * refocused list, and then resumes GameApi.
 */
package unnamed;

final class ReloadThread extends Thread {

	private PersonalSettingsScreen owner;
	
	ReloadThread(PersonalSettingsScreen owner) {
		this.owner = owner;
	}
	
	public void run() {
		
		PersonalSettingsScreen.reloadRecords(owner);
 		
		owner.children.removeElement(owner.panel);
 		PersonalSettingsScreen.rebuildPanel(owner);
 		owner.addItem(owner.panel);
 		
 		owner.panel.focused = true;
		owner.panel.selectFirst();
		
		// This resume pairs with the pause in reloadAsync.
		GameApi.resume();
	}
	
}
