/*
 * Shows one page of challenger standings for challenge.challengerId as a focusable list of
 * rank-and-name plus score rows, followed by the pager or a no-data row. All fetching and building
 * happen in the constructor, so challenge must be set first. update passes keys only to the
 * focused list, and onBack sets pendingValue 3.
 */
package unnamed;

import java.util.Vector;

public final class WarStatusScene extends MenuScreen2
{
	private int		pageNumber	= 1;
	private int	pageSize;
	private int	pageCount;
	private int	currentPage;

	public WarStatusScene()
	{
		pageSize = 10;
		 title = "擂台战况";
		mode = 2;		
					

		// The page counters are read right after the fetch, before another GameApi call can change
		// them.
		items = GameApi.getChallengerSituationList(pageNumber, pageSize, challenge.challengerId);
		pageCount = GameApi.pageCount;
		currentPage = GameApi.currentPage;
		pageNumber = currentPage;
		

		 list = new FocusableList();
		list.setWidth(width);
		list.allowNone = true;		
		list.setBounds(x, y, width, height);		
		int len = items.size();
		for (int n = 0; n < len; n++)
		{
			RankUser user = (RankUser) items.elementAt(n);
			TextAreaListItem item = new TextAreaListItem();
			item.width = list.width;
			PopupMenu area=new PopupMenu();
			area.paddingLeft=5;
			area.paddingBottom=2;
			area.paddingTop=2;
			area.itemFont=Theme.smallFont;
			area.clipEnabled = false;	
			item.attachTextArea(area);			
			// Rank 3 and score 120 give the lines "3. " followed by the name, then "分数:120".
			area.addStyledItem(new StringBuffer(String.valueOf(user.rank)).append(". ").append(user.userName).toString(), 0 );
			area.addStyledItem(new StringBuffer("分数:").append(user.score).toString(), 0 );			
			area.focused=false;
			area.selectIndex(0);						
			item.attachTextArea(area);					
			list.addItem(item);
			item.attachTextArea(area);
		}

		if (items.size() == 0)
		{
			// The second argument is width / 40 as a byte; for example, 6 at width 240.
			LabelItem noData = GameUtil.createNoDataItem(list.width, (byte) (width / 40));
			list.addItem(noData);
		}
		else
		{
			GameUtil.buildPager(list, width, pageCount, currentPage);
		}
		addItem(list);
		list.focused = true;
		// The list takes focus at once, so update reaches it from the first frame.
		list.selectFirst();
	}

	public final void update()
	{
		super.update();

		if (list.focused)
		{			
			list.update();
		}		
	}

	public final void onAction(Object source, int action)
	{
		super.onAction(source,action);
		
		
	}

	public final void onBack()
	{
		
		GameApi.instance.pendingValue = 3;
	}
	private ScrollList list;
	private Vector items;
	public static DialogData challenge;
}
