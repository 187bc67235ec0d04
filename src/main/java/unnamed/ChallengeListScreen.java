/*
 * Shows the arena challenge screen: a start button, the user's win rate and honor points, a
 * two-tab row, and below it one paged list at a time, either challenges or finished results. The
 * constructor fetches the stats and the first challenge page through GameApi and builds the
 * challenge list. update routes each key press between the button, the tabs and the list on show,
 * and onAction reacts to whichever widget the user activated. Page changes pause GameApi and hand
 * the fetch and rebuild to a worker thread, which reaches the private state through the static
 * reload helpers at the end.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import game.view.GameCanvas;

public final class ChallengeListScreen extends MenuScreen2
{
    /**
     * Requested challenge page, starting at 1; loadChallenges overwrites it with
     * GameApi.currentPage after every fetch.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Page count and current page as last reported by GameApi; buildChallengeList passes them to
     * the pager row.
     */
    private int challengePageCount;
    private int challengeCurrentPage;
    /**
     * The same paging state for the results tab, filled only by reloadResults.
     */
    private int resultPageIndex = 1;
    private int resultPageSize = 10;
    private int resultPageCount;
    private int resultCurrentPage;

    /**
     * At most one of these lists is kept in children at a time; resultList stays null until
     * buildResultList first runs.
     */
    public ScrollList challengeList;
    public ScrollList resultList;

    /**
     * Vectors of DialogData whose order matches the rows of the matching list, so row i was built
     * from element i.
     */
    private Vector challenges;
    private Vector results;

    private Button startButton;
    private ScrollList tabs;
    /**
     * Running y position for layout; after the constructor it marks the top of the list area under
     * the tab row, which both build methods read.
     */
    private int nextY;

    private String winRate = "";
    private String honorPoints = "";

    public ChallengeListScreen()
    {
        title = "挑战";
        mode = 2;

        // The stats array is read at indices 2 and 3, so GameApi must return at least four
        // entries.
        String[] challengerStats = GameApi.getUserChallenger();
        winRate = challengerStats[2];
        honorPoints = challengerStats[3];

        // Challenges are fetched before any layout because buildChallengeList reads the challenges
        // vector and the page counts.
        loadChallenges();

        font = Theme.smallFont;

        // Layout runs top to bottom from the screen's y, adding each widget's height plus a
        // 2-pixel gap to nextY.
        nextY = y;
        nextY += 2;

        startButton = new Button("发起挑战", Theme.largeFont, Theme.largeFont.stringWidth("发起挑战") );

        startButton.style = 1;

        // Centers the button horizontally, e.g. x + (240 - 80) / 2 = x + 80 for a 240-wide screen
        // and an 80-wide button.
        startButton.x = x + ( width - startButton.width ) / 2;
        startButton.y = nextY;
        startButton.height = 21;
        startButton.selected = false;

        addItem( startButton );

        nextY += startButton.height;
        nextY += 2;

        LabelItem winRateLabel = new LabelItem(0, "胜率:" + this.winRate, Theme.smallFont);
        LabelItem honorPointsLabel = new LabelItem(0, "荣誉点数:" + this.honorPoints, Theme.smallFont);

        winRateLabel.x = x + 6;
        winRateLabel.y = nextY;

        // Right-aligns the honor label with a 6-pixel margin, mirroring the left margin of the
        // win-rate label.
        honorPointsLabel.x = x + width - honorPointsLabel.width - 6;
        honorPointsLabel.y = nextY;

        addItem(winRateLabel);
        addItem(honorPointsLabel);

        nextY += winRateLabel.height;
        nextY+= 2;

        // Tab row 25 pixels high; index 0 is the arena list and index 1 the results list, the
        // values that update and onAction test.
        tabs = addOptionRow("竞技场", "查看战果", x, nextY, width, 25, 6);
        tabs.focused = true;
        tabs.selectFirst();
        // nextY now points below the tabs, which is where buildChallengeList places the list.
        nextY += 25;

        buildChallengeList();

        addItem(challengeList);

        // Focus starts on the tab row, with neither the button nor the list active.
        startButton.selected = false;
        challengeList.focused = false;
    }

    /**
     * Fetches page pageIndex, then copies GameApi.pageCount and GameApi.currentPage right away,
     * since reloadResults fills the same fields from another query.
     */
    private void loadChallenges()
    {
        challenges = GameApi.getChallengerArenaList(pageIndex, pageSize);
        challengePageCount = GameApi.pageCount;
        pageIndex = challengeCurrentPage = GameApi.currentPage;
    }

    /**
     * Exactly one of the button, the tab row or the shown list holds focus; each branch that moves
     * focus returns, so a key moves focus at most once per frame.
     */
    public final void update()      // local updates, frame
    {
        super.update();

        // This branch reads newKeyAction, the game action, while the branches below compare
        // newKeyCode.
        if (startButton.selected)
        {
            switch (GameCanvas.newKeyAction)
            {
            case Canvas.DOWN:
                startButton.selected = false;
                tabs.focused = true;
                break;

            case Canvas.FIRE:
                startButton.press();
                break;
            }

            // Returning here keeps the tabs and lists from seeing the key while the button is
            // selected.
            return;
        }

        if (tabs.focused)
        {
            // tabs.update runs before the focus checks, so the row sees every key even when UP or
            // DOWN then moves focus away.
            tabs.update();

            switch (GameCanvas.newKeyCode)
            {
            case Canvas.UP:
                startButton.selected = true;
                tabs.focused = false;
                return;
            case Canvas.DOWN:
                // DOWN enters the list that belongs to the selected tab and selects its first row.
                if (tabs.selectedIndex == 0)
                {
                    startButton.selected = false;
                    tabs.focused = false;
                    challengeList.focused = true;
                    challengeList.selectFirst();
                }
                else if (tabs.selectedIndex == 1)
                {
                    startButton.selected = false;
                    tabs.focused = false;
                    resultList.focused = true;
                    resultList.selectFirst();
                }


                return;
            }
        }
        else if ( challengeList != null && challengeList.focused )
        {
            // UP on the first row, or on an empty list, hands focus back to the tab row instead of
            // passing the key to the list.
            if (GameCanvas.newKeyCode == Canvas.UP
                && (challengeList.selectedIndex == 0 || challengeList.items.size() == 0) )
            {
                tabs.focused = true;
                challengeList.focused = false;
                ((TextAreaListItem) challengeList.getSelectedItem()).textArea.focused = false;
                challengeList.selectedIndex = -1;
                challengeList.scrollToSelected();
                return;
            }
            // Any other key goes to the list itself.
            challengeList.update();
        }
        else if ( resultList != null && resultList.focused )
        {
            // Same hand-back rule as for the challenge list.
            if (GameCanvas.newKeyCode == Canvas.UP
                && (resultList.selectedIndex == 0 || resultList.items.size() == 0))
            {
                tabs.focused = true;
                resultList.focused = false;
                ((TextAreaListItem) resultList.getSelectedItem()).textArea.focused = false;
                resultList.selectedIndex = -1;
                resultList.scrollToSelected();
                return;
            }
            resultList.update();
        }
    }

    public final void onAction(Object sender, int type)
    {
        super.onAction(sender, type);

        if (sender == startButton)
        {
            GameApi.instance.pendingValue = 1;
            return;
        }

        if (sender == tabs)
        {
            if (tabs.selectedIndex == 0)
            {
                // Both lists are removed first so children never holds two lists or a stale copy
                // of the rebuilt one.
                children.removeElement(resultList);
                children.removeElement(challengeList);
                // Tab 0 rebuilds from the challenges already held, without a new fetch.
                buildChallengeList();
                children.addElement(challengeList);
                challengeList.focused = false;
                if ( resultList != null )
                {
                    resultList.focused = false;
                }
                return;
            }
            else if (tabs.selectedIndex == 1)
            {
                // The first visit to tab 1 has no results yet, so it starts a fetch on a worker
                // thread and leaves children untouched.
                if (resultList == null)
                {
                    reloadResultPage();
                    return;
                }

                children.removeElement(challengeList);
                children.removeElement(resultList);
                // Later visits rebuild from the results already held, without a new fetch.
                buildResultList();
                children.addElement(resultList);

                if (challengeList != null)
                {
                    challengeList.focused = false;
                }
                resultList.focused = false;
                // Selection -1 leaves no row highlighted until DOWN is pressed on the tabs.
                resultList.selectIndex(-1);
                return;
            }
            return;
        }

        if (sender == challengeList)
        {
            // Type 0 rows carry a challenge menu; type 1 rows are handled as the pager, whose menu
            // items carry the page labels.
            LabelItem item = challengeList.getSelectedItem();

            switch (item.type)
            {
            case 0:
                {
                    TextAreaListItem entry = (TextAreaListItem) challengeList.getSelectedItem();

                    // selectedIndex indexes challenges directly because row i was built from
                    // element i.
                    DialogData challenger = (DialogData) challenges.elementAt(challengeList.selectedIndex);

                    // Menu item 0 is the left link and item 1 the right one, in the order
                    // buildChallengeList put them into itemList.
                    if (entry.textArea.selectedIndex == 0)
                    {
                        // Types 5 and 0 take the same path: store the challenge and leaderboard
                        // ids in GameApi, stop it, and start that leaderboard's level through the
                        // callback.
                        if (challenger.challengerType == 5)//参加
                        {
                            GameApi.challengerId = challenger.challengerId;
                            GameApi.stop();
                            GameApi.leaderboardId = challenger.leaderboardId;
                            String levelId = challenger.leaderboardId;
                            System.out.println("....................levelId:" + levelId);
                            GameApi.callback.startLevel( levelId );
                        }
                        else if ( challenger.challengerType == 0 )//应战
                        {
                            GameApi.challengerId = challenger.challengerId;
                            GameApi.stop();
                            GameApi.leaderboardId = challenger.leaderboardId;
                            String levelId = challenger.leaderboardId;
                            System.out.println("....................levelId:" + levelId);
                            GameApi.callback.startLevel( levelId );
                        }
                        else
                        {
                            return;
                        }
                    }
                    else if (entry.textArea.selectedIndex == 1)
                    {
                        System.out.println("...............xiang xi ye............");
                        // Right link: type 5 hands the challenge to WarStatusScene and sets
                        // pendingValue; type 0 deletes it on the server and drops it here.
                        if (challenger.challengerType == 5)//查看
                        {
                            System.out.println("this is  challengerType55555555555555555");
                            WarStatusScene.challenge = challenger;
                            GameApi.instance.pendingValue = 112;
                        }
                        else if ( challenger.challengerType == 0 )//拒绝
                        {
                            GameApi.deleteChallenger(challenger.challengerId);
                            // The vector element and the row are removed together so row indices
                            // keep matching challenges.
                            challenges.removeElementAt(challengeList.selectedIndex);
                            challengeList.removeSelected();

                            // An emptied page steps back one page unless already on page 1, then
                            // refetches and rebuilds with focus on the first row; deleting the
                            // last entry on page 3 loads page 2.
                            if (challenges.size() == 0)
                            {
                                if (pageIndex > 1)
                                {
                                    pageIndex--;
                                }

                                // This fetch runs directly in onAction, not on a worker thread as
                                // pager changes do.
                                loadChallenges();

                                children.removeElement(challengeList);
                                buildChallengeList();
                                addItem(challengeList);
                                challengeList.selectIndex(0);
                                challengeList.focused = true;
                            }
                        }
                        else{
                            return;
                        }
                    }
                    break;

                }
            case 1:
                {
                    // Pager row: a selected item whose text equals the previous-page label steps
                    // back, any other selected item steps forward.
                    TextAreaListItem entry = (TextAreaListItem) item;
                    if (entry.textArea.selectedIndex != -1)
                    {
                        LabelItem pagerItem = (LabelItem) entry.textArea.itemList.elementAt(entry.textArea.selectedIndex);
                        if (pagerItem.text.equals("上一页"))
                        {
                            System.out.println("...prePage");
                            // No bounds check here; after the fetch loadChallenges sets pageIndex
                            // to the page GameApi reports.
                            pageIndex--;
                            reloadChallengePage();
                        }
                        else
                        {
                            System.out.println("...nextPage");
                            pageIndex++;
                            reloadChallengePage();
                        }
                    }
                    break;
                }
            }
            return;
        }

        if (sender == resultList)
        {
            LabelItem item = resultList.getSelectedItem();

            switch (item.type)
            {
            case 0:
                {
                    resultList.getSelectedItem();
                    // Results map to rows in the same way, row i to element i.
                    DialogData challenge = (DialogData) results.elementAt(resultList.selectedIndex);

                    // Only type 5 results react; other types do nothing.
                    if (challenge.challengerType == 5)//查看
                    {
                        WarStatusScene.challenge = challenge;
                        GameApi.instance.pendingValue = 112;
                    }
                    break;
                }
            case 1:
                {
                    TextAreaListItem entry = (TextAreaListItem) item;
                    if (entry.textArea.selectedIndex != -1)
                    {
                        LabelItem pagerItem = (LabelItem) entry.textArea.itemList.elementAt(entry.textArea.selectedIndex);
                        if (pagerItem.text.equals("上一页"))
                        {
                            System.out.println("...prePage");
                            // Same pager handling as the challenge list, stepping resultPageIndex
                            // instead.
                            resultPageIndex--;
                            reloadResultPage();
                        }
                        else
                        {
                            System.out.println("...nextPage");
                            resultPageIndex++;
                            reloadResultPage();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Creates a fresh list from the challenges vector: one row per challenge with wrapped body
     * text and, for types 0 and 5, two links, then either a no-data row or the pager. It only
     * assigns challengeList, so the caller must add it to children.
     */
    public final void buildChallengeList()
    {
        challengeList = new FocusableList();

        challengeList.setWidth(width);
        challengeList.allowNone = true;
        challengeList.focused = false;

        challengeList.listener = this;

        for (int i = 0; i < challenges.size(); i++)
        {
            DialogData challenger = (DialogData) challenges.elementAt(i);

            TextAreaListItem rowItem = new TextAreaListItem();
            rowItem.width = challengeList.innerWidth;

            PopupMenu challengeMenu = new PopupMenu();

            challengeMenu.paddingLeft = 5;
            challengeMenu.paddingBottom = 2;
            challengeMenu.paddingTop = 2;
            challengeMenu.itemFont = challengeMenu.font = Theme.smallFont;
            challengeMenu.clipEnabled = false;
            rowItem.attachTextArea( challengeMenu );

            // The links added below also go into itemList, which is what onAction indexes: 0 for
            // the left link, 1 for the right.
            GameUtil.appendWrappedText(challengeMenu, challenger.body, challengeMenu.innerWidth, 0);
            System.out.println("challenge.challengerUid" + challenger.challengerUid);
            System.out.println("GameCommunity.user.UID" + GameApi.currentUser.openId);
            // Types other than 0 and 5 get body text only and no links.
            switch ( challenger.challengerType )
            {
            case 0:
                String left;
                String right;
                // A type 0 challenge the current user issued offers continue and delete, one
                // received offers accept and refuse; onAction treats both pairs alike.
                if (challenger.challengerUid.equals(GameApi.currentUser.openId) )
                {
                    left = "继续";
                    right = "删除";
                }
                 else
                {
                    left = "应战";
                    right = "拒绝";
                }
                //应战和拒绝
                LabelItem leftItem = new LabelItem(0x59A9DE, left, challengeMenu.font);
                LabelItem rightItem = new LabelItem(0x59A9DE, right, challengeMenu.font);
                challengeMenu.addItem(leftItem);
                // The left link is indented 6 pixels and the right one sits after it with a
                // further 10-pixel gap.
                leftItem.x += 6;
                challengeMenu.placeRightOfLast(rightItem);
                rightItem.x += 10;
                challengeMenu.itemList.addElement(leftItem);
                challengeMenu.itemList.addElement(rightItem);
                break;
            case 5:
                LabelItem joinItem = new LabelItem(0x59A9DE, "参加", challengeMenu.font);
                LabelItem viewItem = new LabelItem(0x59A9DE, "查看", challengeMenu.font);
                challengeMenu.addItem(joinItem);
                joinItem.x += 6;
                challengeMenu.placeRightOfLast(viewItem);
                viewItem.x += 10;
                challengeMenu.itemList.addElement(joinItem);
                challengeMenu.itemList.addElement(viewItem);
                break;
            }

            challengeMenu.focused = false;
            // Index 0 is preselected so each row's menu starts on its left link.
            challengeMenu.selectIndex(0);

            rowItem.attachTextArea(challengeMenu);

            challengeList.addItem(rowItem);

            rowItem.attachTextArea(challengeMenu);
        }

        // An empty page gets a single no-data row instead of a pager; its second argument is
        // innerWidth / 40 cast to byte, e.g. 6 for 240.
        if ( challenges.size() == 0 )
        {
            challengeList.addItem(GameUtil.createNoDataItem(challengeList.innerWidth, (byte) (innerWidth / 40)));
        }
        else
        {
            GameUtil.buildPager( challengeList, innerWidth, challengePageCount, challengeCurrentPage );
        }

        // The list spans from nextY down to height + 25, so it shrinks as the header grows: height
        // 300 and nextY 80 give 245.
        challengeList.setBounds(x, nextY, width, height + 25 - nextY);
        challengeList.focused = false;
    }

    /**
     * Builds resultList the same way from results, with a single view link on type 5 entries only.
     */
    public final void buildResultList()
    {
        resultList = new FocusableList();

        resultList.setWidth(width);
        resultList.allowNone = true;
        resultList.focused = false;

        resultList.listener = this;

        for (int i = 0; i < results.size(); i++)
        {
            DialogData challenger = (DialogData) results.elementAt(i);

            TextAreaListItem rowItem = new TextAreaListItem();
            // Row width comes from challengeList.innerWidth, so challengeList must already exist,
            // as the constructor ensures.
            rowItem.width = challengeList.innerWidth;

            PopupMenu challengeMenu = new PopupMenu();

            challengeMenu.paddingLeft = 5;
            challengeMenu.paddingBottom = 2;
            challengeMenu.paddingTop = 2;
            challengeMenu.itemFont = challengeMenu.font = Theme.smallFont;
            challengeMenu.clipEnabled = false;
            rowItem.attachTextArea( challengeMenu );

            GameUtil.appendWrappedText(challengeMenu, challenger.body, challengeMenu.innerWidth, 0);

            if (challenger.challengerType == 5)//查看
            {
                LabelItem viewItem = new LabelItem(0x59A9DE, "查看", challengeMenu.font);
                viewItem.x += 6;
                challengeMenu.addItem(viewItem);
                challengeMenu.itemList.addElement(viewItem);
            }

            challengeMenu.focused = false;
            challengeMenu.selectIndex(0);

            rowItem.attachTextArea(challengeMenu);

            resultList.addItem(rowItem);

            rowItem.attachTextArea(challengeMenu);
            resultList.listener = this;
        }

        if (results.size() == 0)
        {
            resultList.addItem(GameUtil.createNoDataItem(resultList.innerWidth, (byte) (innerWidth / 40)));
        }
        else
        {
            GameUtil.buildPager(resultList, innerWidth, resultPageCount, resultCurrentPage);
        }

        resultList.setBounds(x, nextY, width, height + 25 - nextY);
        resultList.focused = false;
    }

    private void reloadChallengePage()
    {
        // GameApi is paused before ChallengeRebuildThread starts; that thread calls GameApi.resume
        // when done.
        GameApi.pause();
        
        new ChallengeRebuildThread(this).start();
    }

    private void reloadResultPage()
    {
        GameApi.pause();
        
        new PairRemoveThread(this).start();
    }

    public final void onBack()
    {
        GameApi.instance.pendingValue = 0;
    }

    static void reloadChallenges( ChallengeListScreen screen )
    {
        screen.loadChallenges();
    }

    /**
     * Fetches resultPageIndex, stores GameApi's page count and current page, and writes the
     * current page back into resultPageIndex.
     */
    static void reloadResults( ChallengeListScreen screen )
    {
        screen.results = GameApi.getChallengerResultList(
            screen.resultPageIndex, screen.resultPageSize );
        screen.resultPageCount = GameApi.pageCount;
        screen.resultCurrentPage = GameApi.currentPage;
        screen.resultPageIndex = screen.resultCurrentPage;
    }

}
