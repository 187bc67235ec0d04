package unnamed;

import java.util.Vector;

import game.view.GameCanvas;

public final class ChallengeListScreen extends MenuScreen2
{
    private int pageIndex = 1;
    private int pageSize = 10;
    private int totalChallenges;
    private int totalRewards;
    private int rewardPageIndex = 1;
    private int rewardPageSize = 10;
    private int rewardPages;
    private int rewardTotal;

    public ScrollList challengeList;
    public ScrollList rewardList;

    private Vector challenges;
    private Vector rewards;

    private Button startButton;
    private ScrollList tabs;
    private int nextY;

    private String winRate = "";
    private String honorPoints = "";

    public ChallengeListScreen()
    {
        title = "挑战";
        mode = 2;

        String[] res = GameApi.getUserChallenger();
        winRate = res[2];
        honorPoints = res[3];

        loadChallenges();

        font = Theme.smallFont;

        nextY = y;
        nextY += 2;

        startButton = new Button("发起挑战", Theme.largeFont, Theme.largeFont.stringWidth("发起挑战") );

        startButton.style = 1;

        startButton.x = x + ( width - startButton.width ) / 2;
        startButton.y = nextY;
        startButton.height = 21;
        startButton.selected = false;

        addItem( startButton );

        nextY += startButton.height;
        nextY += 2;

        LabelItem winRate = new LabelItem(0, "胜率:" + this.winRate, Theme.smallFont);
        LabelItem honorPoints = new LabelItem(0, "荣誉点数:" + this.honorPoints, Theme.smallFont);

        winRate.x = x + 6;
        winRate.y = nextY;

        honorPoints.x = x + width - honorPoints.width - 6;
        honorPoints.y = nextY;

        addItem(winRate);
        addItem(honorPoints);

        nextY += winRate.height;
        nextY+= 2;

        tabs = addOptionRow("竞技场", "查看战果", x, nextY, width, 25, 6);
        tabs.enabled2 = true;
        tabs.selectFirst();
        nextY += 25;

        buildChallengeList();

        addItem(challengeList);

        startButton.selected = false;
        challengeList.enabled2 = false;
    }

    private void loadChallenges()
    {
        challenges = GameApi.getChallengerArenaList(pageIndex, pageSize);
        totalChallenges = GameApi.pageCount;
        pageIndex = totalRewards = GameApi.currentPage;
    }

    public final void update()      // local updates, frame
    {
        super.update();

        if (startButton.selected)
        {
            switch (GameCanvas.newKeyAction)
            {
            case 6:
                startButton.selected = false;
                tabs.enabled2 = true;
                break;

            case 8:
                startButton.press();
                break;
            }

            return;
        }

        if (tabs.enabled2)
        {
            tabs.update();

            switch (GameCanvas.newKeyCode)
            {
            case 1:
                startButton.selected = true;
                tabs.enabled2 = false;
                return;
            case 6:
                if (tabs.selectedIndex == 0)
                {
                    startButton.selected = false;
                    tabs.enabled2 = false;
                    challengeList.enabled2 = true;
                    challengeList.selectFirst();
                }
                else if (tabs.selectedIndex == 1)
                {
                    startButton.selected = false;
                    tabs.enabled2 = false;
                    rewardList.enabled2 = true;
                    rewardList.selectFirst();
                }


                return;
            }
        }
        else if ( challengeList != null && challengeList.enabled2 )
        {
            if (GameCanvas.newKeyCode == 1
                && (challengeList.selectedIndex == 0 || challengeList.items.size() == 0) )
            {
                tabs.enabled2 = true;
                challengeList.enabled2 = false;
                ((TextAreaListItem) challengeList.getSelectedItem()).textArea.enabled2 = false;
                challengeList.selectedIndex = -1;
                challengeList.scrollToSelected();
                return;
            }
            challengeList.update();
        }
        else if ( rewardList != null && rewardList.enabled2 )
        {
            if (GameCanvas.newKeyCode == 1
                && (rewardList.selectedIndex == 0 || rewardList.items.size() == 0))
            {
                tabs.enabled2 = true;
                rewardList.enabled2 = false;
                ((TextAreaListItem) rewardList.getSelectedItem()).textArea.enabled2 = false;
                rewardList.selectedIndex = -1;
                rewardList.scrollToSelected();
                return;
            }
            rewardList.update();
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
                children.removeElement(rewardList);
                children.removeElement(challengeList);
                buildChallengeList();
                children.addElement(challengeList);
                challengeList.enabled2 = false;
                if ( rewardList != null )
                {
                    rewardList.enabled2 = false;
                }
                return;
            }
            else if (tabs.selectedIndex == 1)
            {
                if (rewardList == null)
                {
                    loadPrevPage();
                    return;
                }

                children.removeElement(challengeList);
                children.removeElement(rewardList);
                buildRewardList();
                children.addElement(rewardList);

                if (challengeList != null)
                {
                    challengeList.enabled2 = false;
                }
                rewardList.enabled2 = false;
                rewardList.selectIndex(-1);
                return;
            }
            return;
        }

        if (sender == challengeList)
        {
            LabelItem item = challengeList.getSelectedItem();

            switch (item.type)
            {
            case 0:
                {
                    TextAreaListItem entry = (TextAreaListItem) challengeList.getSelectedItem();

                    DialogData challenger = (DialogData) challenges.elementAt(challengeList.selectedIndex);

                    if (entry.textArea.selectedIndex == 0)
                    {
                        if (challenger.code == 5)//参加
                        {
                            GameApi.challengerId = challenger.title;
                            GameApi.stop();
                            GameApi.leaderboardId = challenger.sound;
                            String levelId = challenger.sound;
                            System.out.println("....................levelId:" + levelId);
                            GameApi.callback.startLevel( levelId );
                        }
                        else if ( challenger.code == 0 )//应战
                        {
                            GameApi.challengerId = challenger.title;
                            GameApi.stop();
                            GameApi.leaderboardId = challenger.sound;
                            String levelId = challenger.sound;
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
                        if (challenger.code == 5)//查看
                        {
                            System.out.println("this is  challengerType55555555555555555");
                            WarStatusScene.challenge = challenger;
                            GameApi.instance.pendingValue = 112;
                        }
                        else if ( challenger.code == 0 )//拒绝
                        {
                            GameApi.deleteChallenger(challenger.title);
                            challenges.removeElementAt(challengeList.selectedIndex);
                            challengeList.removeSelected();

                            if (challenges.size() == 0)
                            {
                                if (pageIndex > 1)
                                {
                                    pageIndex--;
                                }

                                loadChallenges();

                                children.removeElement(challengeList);
                                buildChallengeList();
                                addItem(challengeList);
                                challengeList.selectIndex(0);
                                challengeList.enabled2 = true;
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
                    TextAreaListItem entry = (TextAreaListItem) item;
                    if (entry.textArea.selectedIndex != -1)
                    {
                        LabelItem pagerItem = (LabelItem) entry.textArea.itemList.elementAt(entry.textArea.selectedIndex);
                        if (pagerItem.text.equals("上一页"))
                        {
                            System.out.println("...prePage");
                            pageIndex--;
                            loadNextPage();
                        }
                        else
                        {
                            System.out.println("...nextPage");
                            pageIndex++;
                            loadNextPage();
                        }
                    }
                    break;
                }
            }
            return;
        }

        if (sender == rewardList)
        {
            LabelItem item = rewardList.getSelectedItem();

            switch (item.type)
            {
            case 0:
                {
                    rewardList.getSelectedItem();
                    DialogData challenge = (DialogData) rewards.elementAt(rewardList.selectedIndex);

                    if (challenge.code == 5)//查看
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
                            rewardPageIndex--;
                            loadPrevPage();
                        }
                        else
                        {
                            System.out.println("...nextPage");
                            rewardPageIndex++;
                            loadPrevPage();
                        }
                    }
                    break;
                }
            }
        }
    }

    public final void buildChallengeList()
    {
        challengeList = new FocusableList();

        challengeList.setWidth(width);
        challengeList.allowNone = true;
        challengeList.enabled2 = false;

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
            challengeMenu.font3 = challengeMenu.font = Theme.smallFont;
            challengeMenu.clipEnabled = false;
            rowItem.attachTextArea( challengeMenu );

            GameUtil.appendWrappedText(challengeMenu, challenger.body, challengeMenu.innerWidth, 0);
            System.out.println("challenge.challengerUid" + challenger.icon);
            System.out.println("GameCommunity.user.UID" + GameApi.currentUser.openId);
            switch ( challenger.code )
            {
            case 0:
                String left;
                String right;
                if (challenger.icon.equals(GameApi.currentUser.openId) )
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
                LabelItem left1 = new LabelItem(0x59A9DE, left, challengeMenu.font);
                LabelItem right1 = new LabelItem(0x59A9DE, right, challengeMenu.font);
                challengeMenu.addItem(left1);
                left1.x += 6;
                challengeMenu.placeRightOfLast(right1);
                right1.x += 10;
                challengeMenu.itemList.addElement(left1);
                challengeMenu.itemList.addElement(right1);
                break;
            case 5:
                LabelItem ok1 = new LabelItem(0x59A9DE, "参加", challengeMenu.font);
                LabelItem cancel1 = new LabelItem(0x59A9DE, "查看", challengeMenu.font);
                challengeMenu.addItem(ok1);
                ok1.x += 6;
                challengeMenu.placeRightOfLast(cancel1);
                cancel1.x += 10;
                challengeMenu.itemList.addElement(ok1);
                challengeMenu.itemList.addElement(cancel1);
                break;
            }

            challengeMenu.enabled2 = false;
            challengeMenu.selectIndex(0);

            rowItem.attachTextArea(challengeMenu);

            challengeList.addItem(rowItem);

            rowItem.attachTextArea(challengeMenu);
        }

        if ( challenges.size() == 0 )
        {
            challengeList.addItem(GameUtil.createNoDataItem(challengeList.innerWidth, (byte) (innerWidth / 40)));
        }
        else
        {
            GameUtil.buildPager( challengeList, innerWidth, totalChallenges, totalRewards );
        }

        challengeList.setBounds(x, nextY, width, height + 25 - nextY);
        challengeList.enabled2 = false;
    }

    public final void buildRewardList()
    {
        rewardList = new FocusableList();

        rewardList.setWidth(width);
        rewardList.allowNone = true;
        rewardList.enabled2 = false;

        rewardList.listener = this;

        for (int i = 0; i < rewards.size(); i++)
        {
            DialogData challenger = (DialogData) rewards.elementAt(i);

            TextAreaListItem rowItem = new TextAreaListItem();
            rowItem.width = challengeList.innerWidth;

            PopupMenu challengeMenu = new PopupMenu();

            challengeMenu.paddingLeft = 5;
            challengeMenu.paddingBottom = 2;
            challengeMenu.paddingTop = 2;
            challengeMenu.font3 = challengeMenu.font = Theme.smallFont;
            challengeMenu.clipEnabled = false;
            rowItem.attachTextArea( challengeMenu );

            GameUtil.appendWrappedText(challengeMenu, challenger.body, challengeMenu.innerWidth, 0);

            if (challenger.code == 5)//查看
            {
                LabelItem ok1 = new LabelItem(0x59A9DE, "查看", challengeMenu.font);
                ok1.x += 6;
                challengeMenu.addItem(ok1);
                challengeMenu.itemList.addElement(ok1);
            }

            challengeMenu.enabled2 = false;
            challengeMenu.selectIndex(0);

            rowItem.attachTextArea(challengeMenu);

            rewardList.addItem(rowItem);

            rowItem.attachTextArea(challengeMenu);
            rewardList.listener = this;
        }

        if (rewards.size() == 0)
        {
            rewardList.addItem(GameUtil.createNoDataItem(rewardList.innerWidth, (byte) (innerWidth / 40)));
        }
        else
        {
            GameUtil.buildPager(rewardList, innerWidth, rewardPages, rewardTotal);
        }

        rewardList.setBounds(x, nextY, width, height + 25 - nextY);
        rewardList.enabled2 = false;
    }

    private void loadNextPage()
    {
        GameApi.pause();
        
        ChallengeRebuildThread challengeRebuildThread = new ChallengeRebuildThread(this);
        challengeRebuildThread.start();
    }

    private void loadPrevPage()
    {
        GameApi.pause();
        
        PairRemoveThread pairRemoveThread = new PairRemoveThread(this);
        pairRemoveThread.start();
    }

    public final void onBack()
    {
        GameApi.instance.pendingValue = 0;
    }

    static void reloadChallenges( ChallengeListScreen screen )
    {
        screen.loadChallenges();
    }

    static void reloadRewards( ChallengeListScreen screen )
    {
        screen.rewards = GameApi.getChallengerResultList(
            screen.rewardPageIndex, screen.rewardPageSize );
        screen.rewardPages = GameApi.pageCount;
        screen.rewardTotal = GameApi.currentPage;
        screen.rewardPageIndex = screen.rewardTotal;
    }

}
