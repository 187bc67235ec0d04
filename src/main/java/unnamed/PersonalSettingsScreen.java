/*
 * Shows a scrollable list of setting records fetched from GameApi, each row holding the record's
 * wrapped label text and two option labels. Picking an option in the focused row writes "1" or "0"
 * for that record's key through GameApi.updateUserSetting. It then pauses GameApi and starts a
 * ReloadThread, which re-fetches the records and rebuilds the list through the static helpers at
 * the end. Rows and records are kept in the same order, so the list's selected index also indexes
 * records.
 */
package unnamed;

import java.util.Vector;

final public class PersonalSettingsScreen extends MenuScreen2 {

	ScrollList panel;
	private int contentTop;
	private Vector records;
	private ChoiceRecord selectedRecord;
	private PopupMenu optionPanel;
	
	public PersonalSettingsScreen() {
		// contentTop keeps y from before the list is built, so the list height is height + 25 - y.
		contentTop = y;
		selectedRecord = null;
		title = "个人设置";
		mode = 2;
		records = GameApi.getSettingList();
		// records must already be loaded here, because buildPanel makes one row per record.
		buildPanel();
		super.addItem(panel);
		panel.focused = true;
		panel.selectFirst();
	}
	
	private void buildPanel () {
		
		// Each call replaces panel with a new list, so a caller must first remove the old list
		// from children, as ReloadThread does.
		panel = new FocusableList();
		panel.setWidth(super.width);
		panel.allowNone = true;
		panel.setBounds(x, y, width, height + 25 - contentTop);
		
		for (int i = 0; i < records.size(); i++) {
			
			ChoiceRecord choice = (ChoiceRecord)records.elementAt(i);
			TextAreaListItem item = new TextAreaListItem();
			item.width = panel.innerWidth;
	     	item.y = y;
	     	item.font = Theme.smallFont;
	     	
	     	optionPanel = new PopupMenu();
	     	optionPanel.paddingLeft = 2;
	     	// Right padding grows with screen width; for example, a width of 240 gives 4.
	     	optionPanel.paddingRight = (byte) (super.width / 60);
	     	optionPanel.paddingTop = optionPanel.paddingBottom = 2;
	     	optionPanel.itemFont = Theme.smallFont;
	     	optionPanel.clipEnabled = false;
	     	optionPanel.focused = false;
	     	optionPanel.selectIndex(0);
	     	
	     	// Both paddings and both row margins are taken off so the wrapped label fits inside
	     	// the row.
	     	int textWidth = item.width - optionPanel.paddingLeft - optionPanel.paddingRight - item.rightMargin - item.leftMargin;
	    	GameUtil.appendWrappedText(optionPanel, choice.label, textWidth, 0);
	    	
	    	LabelItem allowItem = new LabelItem(5876190, "允许", Theme.smallFont);
	    	allowItem.x = optionPanel.paddingLeft;
	    	optionPanel.addItem(allowItem);
	    	
	    	LabelItem denyItem = new LabelItem(5876190, "拒绝", Theme.smallFont);
	    	optionPanel.placeRightOfLast(denyItem);
	    	denyItem.x += 20;
	    	
	    	// the option already in effect is grayed out
	    	if (choice.value.equals("1")) {
	    		optionPanel.itemList.addElement(denyItem);
	    		allowItem.color = 11382189;
	    	} else if (choice.value.equals("0")) {
	    		optionPanel.itemList.addElement(allowItem);
	    		denyItem.color = 11382189;
	    	}
	    	
	    	item.attachTextArea(optionPanel);    	
	    	panel.addItem(item);
	     	
		}
		
	}
	
	private void reloadAsync () {
		
		GameApi.pause();
	 	new ReloadThread(this).start();
	 	
	}
	
	public void update() {
		super.update();
		if (panel.focused) {
			panel.update();
		}
	}
	
	public void onAction(Object source, int action) {
		
		super.onAction(source, action);

		if (source == panel) {
			
			TextAreaListItem item = (TextAreaListItem) panel.getSelectedItem();
			// This depends on rows and records sharing one order.
			selectedRecord = (ChoiceRecord) records.elementAt(panel.selectedIndex);
			
			// -1 means no option inside the row is selected, so nothing is written.
			if (item.textArea.selectedIndex == -1) {
				return;
			}
			
			LabelItem option = (LabelItem) item.textArea.itemList.elementAt(item.textArea.selectedIndex);
			
			// Options are matched by their label text, so these strings must equal the ones built
			// in buildPanel; the first writes "1" and the second writes "0".
			if ("允许".equals(option.text)) {
				GameApi.updateUserSetting(selectedRecord.key, "1");
				reloadAsync();
			} else if ("拒绝".equals(option.text)) {
				GameApi.updateUserSetting(selectedRecord.key, "0");
				reloadAsync();
			}
			
		}
		
	}
	
	public void onBack() {
		GameApi.instance.pendingValue = 0;
	}
	
	static void reloadRecords(PersonalSettingsScreen screen) {
		screen.records = GameApi.getSettingList();
	}
	
	static void rebuildPanel(PersonalSettingsScreen screen) {
		screen.buildPanel();
	}

}
