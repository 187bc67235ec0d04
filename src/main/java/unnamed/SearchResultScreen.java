package unnamed;

import java.util.Vector;

import game.view.GameCanvas;

//搜索结果
public final class SearchResultScreen extends MenuScreen2
{
    private int pageIndex = 1;
    private int pageSize = 10;
    private int totalPages;
    private int itemCount;
    private static String keyword;
    private static String category;
    public ScrollList resultList;
    private Vector results;

    public static void setSearchKeywords( String kw, String cat )
    {
        keyword = kw;
        category = cat;
    }

    public SearchResultScreen()
    {
        super();
        mode = 2;
        title = "搜索结果";
      
        loadResults();
        buildResultList();

        addItem(resultList);

        resultList.enabled2 = true;
        resultList.selectIndex(0);
    }
          
    private void buildResultList()
    {
        String addFriend = "添加好友";
        String see = "查看";

        resultList = new FocusableList();
        resultList.setWidth(innerWidth);

        resultList.allowNone = true;

        resultList.setBounds(x, y, width, height);

        for (int i = 0; i < results.size(); i++)
        {
            RankUser user = (RankUser) results.elementAt(i);
           TextAreaListItem item = new TextAreaListItem();
           item.width = resultList.innerWidth;
            PopupMenu menu = new PopupMenu();

            menu.paddingLeft = 5;
            menu.paddingBottom = 2;
            menu.paddingTop = 2;
            menu.font3 = menu.font = Theme.smallFont;
            menu.clipEnabled = false;
            item.attachTextArea(menu);

            // 生成列表项
            LabelItem item1 = null;
            LabelItem item2 = null;

            menu.addWrappedItem(user.userName, 0);

            item1 = new LabelItem(0, user.province+user.city, menu.font);

            menu.placeRightOfLast(item1);

            item1.x = resultList.innerWidth / 2;

            menu.itemList.addElement(menu.addStyledItem( addFriend, 0x59A9DE ));

            item2 = new LabelItem( 0x59A9DE, see, menu.font );

            menu.placeRightOfLast(item2);

            item2.x = resultList.innerWidth / 2;

            menu.itemList.addElement(menu.items.lastElement());

            menu.enabled2 = false;
            menu.selectIndex(0);

            item.attachTextArea(menu);
            resultList.addItem(item);

            item.attachTextArea(menu);
            
        }
        if (results.size() == 0)
        {           
            resultList.addItem(GameUtil.createNoDataItem(resultList.innerWidth, (byte) (innerWidth / 40)));
        }
         else
       {
        GameUtil.buildPager(resultList, innerWidth, totalPages, itemCount);
       }

    }

    private void loadResultsAsync()
    {
        GameApi.pause();
        DeleteEntryThread thread = new DeleteEntryThread(this);
        thread.start();
    }
    
    private void loadResults()
    {
        results = GameApi.findPlayers( keyword, category, pageIndex, pageSize);
        totalPages = GameApi.pageCount;
        itemCount = GameApi.currentPage;
        pageIndex = itemCount;
    }

    public final void update()      // local updates, frame
    {
        super.update();

     if (resultList.enabled2)
      {
        switch (GameCanvas.newKeyAction)
        {
        case 1:
            if (resultList.selectedIndex == 0)
            {
                resultList.selectedIndex = (short) (resultList.items.size() - 1);
            }
            break;       
        }
      }
        resultList.enabled2 = true;
        resultList.update();
    }

    public final void onAction(Object sender, int type)
    {
        super.onAction(sender, type);

        if (sender == resultList)
        {
            LabelItem itemsel = resultList.getSelectedItem();
            switch (itemsel.type)
            {
            case 0:
                {
                    TextAreaListItem entry = (TextAreaListItem) resultList.getSelectedItem();
                    if (entry.textArea.selectedIndex == 0)
                    {
                        GameApi.addFriend(((RankUser) results.elementAt(resultList.selectedIndex)).openId);
                    }
                    else
                    {
                        FriendScene.currentUser=(RankUser) results.elementAt(resultList.selectedIndex);
                        FriendScene.screenTitle="好友搜索结果";
                        GameApi.instance.pendingValue = 111;
                    }
                    break;
                }
            case 1:
                {
                    TextAreaListItem entry = (TextAreaListItem) itemsel;
                    if (entry.textArea.selectedIndex != -1)
                    {
                        LabelItem pagerItem = (LabelItem) entry.textArea.itemList.elementAt(entry.textArea.selectedIndex);
                        if (pagerItem.text.equals("上一页"))
                        {
                            pageIndex--;
                            loadResultsAsync();
                        }
                        else
                        {
                            pageIndex++;
                            loadResultsAsync();
                        }
                    }
                    break;
                }
            }
        }

    }

    public final void onBack()
    {
        GameApi.instance.pendingValue = 52;
    }

    static void reloadResults( SearchResultScreen screen )
    {
        screen.loadResults();
    }

    static void rebuildResults( SearchResultScreen screen )
    {
        screen.buildResultList();
    }

}
