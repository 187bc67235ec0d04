package unnamed;

import java.util.Vector;

public final class WarStatusScene extends MenuScreen2
{
	private int		pageNumber	= 1;
	private int	pageSize;
	private int	listTop;
	private int	listBottom;

	public WarStatusScene()
	{
		pageSize = 10;
		 title = "擂台战况";
		mode = 2;		
					

		items = GameApi.getChallengerSituationList(pageNumber, pageSize, challenge.title);
		listTop = GameApi.pageCount;
		listBottom = GameApi.currentPage;
		pageNumber = listBottom;
		

		 list = new FocusableList();
		list.setWidth(width);
		list.allowNone = true;		
		list.setBounds(x, y, width, height);		
		int len = items.size();
		for (int n = 0; n < len; n++)
		{
			RankUser ru = (RankUser) items.elementAt(n);
			TextAreaListItem item = new TextAreaListItem();
			item.width = list.width;
			PopupMenu lt=new PopupMenu();
			lt.paddingLeft=5;
			lt.paddingBottom=2;
			lt.paddingTop=2;
			lt.font3=Theme.smallFont;
			lt.clipEnabled = false;	
			item.attachTextArea(lt);			
			lt.addStyledItem(new StringBuffer(String.valueOf(ru.rank)).append(". ").append(ru.userName).toString(), 0 );
			lt.addStyledItem(new StringBuffer("分数:").append(ru.score).toString(), 0 );			
			lt.enabled2=false;
			lt.selectIndex(0);						
			item.attachTextArea(lt);					
			list.addItem(item);
			item.attachTextArea(lt);
		}

		if (items.size() == 0)
		{
			LabelItem pager = GameUtil.createNoDataItem(list.width, (byte) (width / 40));
			list.addItem(pager);
		}
		else
		{
			GameUtil.buildPager(list, width, listTop, listBottom);
		}
		addItem(list);
		list.enabled2 = true;
		list.selectFirst();
	}

	public final void update()
	{
		super.update();

		if (list.enabled2)
		{			
			list.update();
		}		
	}

	public final void onAction(Object source, int command)
	{
		super.onAction(source,command);
		
		
	}

	public final void onBack()
	{
		
		GameApi.instance.pendingValue = 3;
	}
	private ScrollList list;
	private Vector items;
	public static DialogData challenge;
}
