/*
 * Form for issuing a challenge: a duration picker over 6, 12, 24 or 48 hours, a level picker when
 * GameApi.gameListMode is set, and confirm and cancel links, all in one PopupMenu. Only the arrows
 * and the two links go into menu.itemList, so selectedIndex counts them: 0 and 1 step the
 * duration, 2 and 3 the level, 4 and 5 confirm and cancel; without levels, 2 and 3 confirm and
 * cancel. Confirm pauses GameApi and starts a loader thread; cancel and back set pendingValue to
 * returnPage.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import game.view.GameCanvas;

public final class ChallengeStartMenu extends MenuScreen2
{
    private PopupMenu menu;
    public LabelledField durationField;
    private LabelledField levelField;

    // Options for duration
    private final String[] durationOptions = {"6", "12", "24", "48"};
    /**
     * onAction checks both bounds, so durationIndex stays within 0 to 3.
     */
    private int durationIndex = 0;   // Index into durationOptions
    /**
     * Position in levelList; the constructor sets it to the entry whose leaderboardId equals
     * currentLevelId, or leaves 0 if none matches.
     */
    public int levelIndex=0; // Index to level

    /**
     * Static inputs set before the screen is built: levelList is fetched once and kept across
     * instances, currentLevelId picks the starting level, returnPage is where cancel and back
     * lead.
     */
    public static String targetId;
    public static Vector levelList;
    public static String currentLevelId;
    private int roundCount=1;
    /**
     * Time of the last accepted confirm, used to drop repeats within one second.
     */
    private long lastActionTime=0l;

    public static int returnPage;
    
    public ChallengeStartMenu ()
    {
        super();
        title = "发起挑战";
        mode=2;
        levelIndex=0;

        // The level list is fetched only on first use in game-list mode; later instances reuse the
        // static vector.
        if(levelList==null&&GameApi.gameListMode)
        {
            levelList=GameApi.getGameLevels();
            System.out.println("++++++======="+levelList.size());
        }
        menu = new PopupMenu();
        menu.setBounds(x, y, width, height);
        menu.clipEnabled = false;
        menu.paddingTop = 6;
        menu.itemSpacing = 8;
        
        font = Theme.smallFont;

        // Four fifths of the menu's inner width, e.g. 200 for 250; a quarter of that, 50, becomes
        // the duration field's width.
        int menuInnerWidth = (menu.innerWidth << 2) / 5;
        LabelItem item = new LabelItem(0, "持续时间：", Theme.smallFont);
        menu.addItem(item);
        menu.addStyledFontItem( "＜", 0x59A9DE, Theme.smallFont );
        // Pushing the arrow into itemList makes it selectable; labels and value fields are left
        // out, which is why selectedIndex skips them.
        menu.itemList.addElement(menu.items.lastElement());
        durationField = new LabelledField(null, font, menuInnerWidth >> 2 );
        durationField.text = durationOptions[durationIndex];
        menu.placeRightOfLast(durationField);
        menu.addFontTextItem("＞", Theme.smallFont);
        menu.itemList.addElement(menu.items.lastElement());
        menu.addStyledFontItem( "小时", 0, Theme.smallFont );
        if(GameApi.gameListMode)
        {
            item = new LabelItem(0, "选择关卡：", Theme.smallFont);
            menu.addItem(item);
           menu.addStyledFontItem( "＜", 0x59A9DE, Theme.smallFont );
           menu.itemList.addElement(menu.items.lastElement());
            System.out.println("+++++++++++"+currentLevelId);
            // currentLevelId must be non-null in this mode or equals throws; if several entries
            // match, the last one wins.
            for(int i=0;i<levelList.size();i++){
                if(currentLevelId.equals(((RankCategory)levelList.elementAt(i)).leaderboardId))
                {
                    levelIndex=i;
                }
            }
            String levelName=((RankCategory)levelList.elementAt(levelIndex)).name;
            levelField=new LabelledField(null,Theme.smallFont, Theme.smallFont.stringWidth(levelName));
            levelField.setValueWidth(Theme.smallFont.stringWidth(levelName));
            levelField.text =levelName;
           menu.placeRightOfLast(levelField);
           menu.addFontTextItem("＞", Theme.smallFont);
           menu.itemList.addElement(menu.items.lastElement());

        }
        
        item = new LabelItem(0x59A9DE, "确定", menu.itemFont);
        menu.addItem(item);
        menu.itemList.addElement(menu.items.lastElement());

        item = new LabelItem(0x59A9DE, "取消", menu.itemFont);
        // Cancel sits to the right of confirm with an extra 10-pixel gap.
        menu.placeRightOfLast(item);
        item.x += 10;
        menu.itemList.addElement(menu.items.lastElement());
       
        addItem(menu);
        // Selection starts on the left duration arrow.
        menu.selectIndex(0);

        
        menu.focused = true;
    }

    public final void onAction(Object sender, int type)
    {
        super.onAction(sender, type);
        if(GameApi.gameListMode){
            if (sender == menu)
            {
                if (menu.selectedIndex == 0)
                {
                   // The left arrow steps down and stops at 0: from 12 it shows 6, and at 6
                   // nothing changes.
                   if (durationIndex - 1 >= 0)
                   {
                       durationIndex--;
                       durationField.text = durationOptions[durationIndex];
                   }
                }
                else if (menu.selectedIndex == 1)
                {
                    if (durationIndex + 1 <= durationOptions.length-1)
                    {
                       durationIndex++;
                       durationField.text = durationOptions[durationIndex];
                    }
                }
                 else if (menu.selectedIndex == 2)
                {
                   // The level arrows clamp to 0 and levelList.size() - 1 the same way.
                   if (levelIndex - 1 >= 0)
                   {
                       levelIndex--;
                       levelField.text = ((RankCategory)levelList.elementAt(levelIndex)).name;
                   }
                }
                else if (menu.selectedIndex == 3)
                {
                   if (levelIndex + 1 <= levelList.size()-1)
                   {
                       levelIndex++;
                       levelField.text = ((RankCategory)levelList.elementAt(levelIndex)).name;
                   }
                }
                else if (menu.selectedIndex == 4)
                {
                    // A confirm within 1000 ms of the last accepted one is ignored, so a double
                    // press cannot start two loader threads.
                    if (System.currentTimeMillis() - lastActionTime < 1000) 
                   { 
                       return; 
                   }   
                   lastActionTime = System.currentTimeMillis();
                   GameApi.pause();
                   new LevelLoadThread(this).start();
                }
                else if (menu.selectedIndex == 5)
                {
                    GameApi.instance.pendingValue = returnPage;
                }
            }

        }
        else
        {
          // Without levels the selectable items are the duration arrows, confirm and cancel, so
          // confirm is index 2 and cancel index 3.
          if (sender == menu)
                {
                    if (menu.selectedIndex == 0)
                    {
                       if (durationIndex - 1 >= 0)
                       {
                           durationIndex--;
                           durationField.text = durationOptions[durationIndex];
                       }
                    }
                    else if (menu.selectedIndex == 1)
                    {
                       if (durationIndex + 1 <= durationOptions.length-1)
                       {
                           durationIndex++;
                           durationField.text = durationOptions[durationIndex];
                       }
                    }
                     else if (menu.selectedIndex == 2)
                     {
                       if (System.currentTimeMillis() - lastActionTime < 1000) 
                       { 
                           return; 
                       }   
                       lastActionTime = System.currentTimeMillis();
                       GameApi.pause();
                       // DefaultLevelLoadThread is used instead of LevelLoadThread when no level
                       // is chosen.
                       new DefaultLevelLoadThread(this).start();
                       
                     }
                     else if (menu.selectedIndex == 3)
                     {
                      
                        GameApi.instance.pendingValue = returnPage;
                     }
                }
        }
    }

    public final void update()      // local updates, frame
    {
        super.update();
        // Pairs of selectable items form rows 0–1, 2–3 and 4–5; DOWN and UP jump to the first item
        // of the next or previous row.
        if (menu.selectedIndex<=1&&GameCanvas.newKeyCode==Canvas.DOWN)
        {
            menu.selectIndex(2);
        }
        else if (menu.selectedIndex>1&&menu.selectedIndex<=3&&GameCanvas.newKeyCode==Canvas.UP)
        {
            menu.selectIndex(0);
        }
        else if (menu.selectedIndex>1&&menu.selectedIndex<=3&&GameCanvas.newKeyCode==Canvas.DOWN)
        {
            menu.selectIndex(4);
        }
        else if (menu.selectedIndex>3&&menu.selectedIndex<=5&&GameCanvas.newKeyCode==Canvas.UP)
        {
            menu.selectIndex(2);
        }
        
        // Runs after the remap, so the menu sees the new selection.
        menu.update();
    }

    public final void pressAtPointer()
    {
        super.pressAtPointer();
    }

    public final void handleClick()
    {
        super.handleClick();
    }

    public final void onBack()
    {
        GameApi.instance.pendingValue = returnPage;
    }

    static int getRoundCount(ChallengeStartMenu screen)
    {
        // roundCount starts at 1 and nothing in this class changes it.
        return screen.roundCount;
    }

    // Shows a notice dialog with view and back buttons
    static void showResult(ChallengeStartMenu screen, String message)
    {
        // The dialog is only stored in slot 1 of GameApi.screens; nothing here draws it.
        AlertScreen alert = new WaitState();
        alert.leftLabel = "查看";
        alert.rightLabel = "返回";
        alert.setMessage(message);
        GameApi.screens[1] = alert;
    }
}
