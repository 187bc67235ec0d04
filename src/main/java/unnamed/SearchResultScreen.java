/*
 * Lists players found by nickname and phone, ten to a page, each row with add-friend and view
 * links, and a pager row at the end. The keywords come from the static setSearchKeywords, which
 * must run before construction; the constructor then fetches the first page and builds the list.
 * Pager clicks change pageIndex, pause GameApi and start DeleteEntryThread, while reloadResults
 * and rebuildResults give code outside the class access to the private load and build steps.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import game.view.GameCanvas;

//搜索结果
public final class SearchResultScreen extends MenuScreen2
{
    private int pageIndex = 1;
    private int pageSize = 10;
    private int totalPages;
    private int currentPage;
    /**
     * Static, so the keywords persist across instances until setSearchKeywords changes them.
     */
    private static String searchNickname;
    private static String searchPhone;
    public ScrollList resultList;
    private Vector results;

    public static void setSearchKeywords( String nickname, String phone )
    {
        searchNickname = nickname;
        searchPhone = phone;
    }

    public SearchResultScreen()
    {
        super();
        mode = 2;
        title = "搜索结果";
      
        loadResults();
        buildResultList();

        addItem(resultList);

        resultList.focused = true;
        resultList.selectIndex(0);
    }
          
    /**
     * Only the two links go into each row's itemList, giving index 0 for add-friend and 1 for
     * view; the name and region are plain text.
     */
    private void buildResultList()
    {
        String addFriend = "添加好友";
        String see = "查看";

        resultList = new FocusableList();
        resultList.setWidth(innerWidth);

        resultList.allowNone = true;

        // Unlike the challenge lists, this list starts at the screen's own y and takes its full
        // height.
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
            menu.itemFont = menu.font = Theme.smallFont;
            menu.clipEnabled = false;
            item.attachTextArea(menu);

            // 生成列表项
            LabelItem region = null;
            LabelItem viewLink = null;

            menu.addWrappedItem(user.userName, 0);

            region = new LabelItem(0, user.province+user.city, menu.font);

            menu.placeRightOfLast(region);

            // Region and view link are both moved to half the inner width to form a second column,
            // e.g. x 115 for 230.
            region.x = resultList.innerWidth / 2;

            menu.itemList.addElement(menu.addStyledItem( addFriend, 0x59A9DE ));

            viewLink = new LabelItem( 0x59A9DE, see, menu.font );

            menu.placeRightOfLast(viewLink);

            viewLink.x = resultList.innerWidth / 2;

            menu.itemList.addElement(menu.items.lastElement());

            menu.focused = false;
            menu.selectIndex(0);

            item.attachTextArea(menu);
            resultList.addItem(item);

            item.attachTextArea(menu);
            
        }
        // Adding the list to children is left to the caller, as the constructor does.
        if (results.size() == 0)
        {           
            resultList.addItem(GameUtil.createNoDataItem(resultList.innerWidth, (byte) (innerWidth / 40)));
        }
         else
       {
        GameUtil.buildPager(resultList, innerWidth, totalPages, currentPage);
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
        // GameApi's pageCount and currentPage are read straight after the call, and pageIndex is
        // replaced with the reported page.
        results = GameApi.findPlayers( searchNickname, searchPhone, pageIndex, pageSize);
        totalPages = GameApi.pageCount;
        currentPage = GameApi.currentPage;
        pageIndex = currentPage;
    }

    public final void update()      // local updates, frame
    {
        super.update();

     if (resultList.focused)
      {
        switch (GameCanvas.newKeyAction)
        {
        case Canvas.UP:
            // UP on the first row wraps the selection to the last row before the list handles the
            // key.
            if (resultList.selectedIndex == 0)
            {
                resultList.selectedIndex = (short) (resultList.items.size() - 1);
            }
            break;       
        }
      }
        // Focus is set again every frame, so the list stays the active widget.
        resultList.focused = true;
        resultList.update();
    }

    public final void onAction(Object source, int action)
    {
        super.onAction(source, action);

        if (source == resultList)
        {
            LabelItem selected = resultList.getSelectedItem();
            switch (selected.type)
            {
            case 0:
                {
                    TextAreaListItem row = (TextAreaListItem) resultList.getSelectedItem();
                    // Link 0 sends a friend request for this row's player; any other link passes
                    // the player to FriendScene through static fields and sets pendingValue to
                    // 111.
                    if (row.textArea.selectedIndex == 0)
                    {
                        GameApi.addFriend(((RankUser) results.elementAt(resultList.selectedIndex)).openId);
                    }
                    else
                    {
                        FriendScene.currentUser=(RankUser) results.elementAt(resultList.selectedIndex);
                        FriendScene.openedFrom="好友搜索结果";
                        GameApi.instance.pendingValue = 111;
                    }
                    break;
                }
            case 1:
                {
                    TextAreaListItem row = (TextAreaListItem) selected;
                    if (row.textArea.selectedIndex != -1)
                    {
                        LabelItem link = (LabelItem) row.textArea.itemList.elementAt(row.textArea.selectedIndex);
                        if (link.text.equals("上一页"))
                        {
                            // No bounds check here; loadResults replaces pageIndex with the page
                            // GameApi reports.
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
