/*
 * Shows a scrollable activation prompt, then a result message chosen from two codes returned by
 * ConfigLoader. The caller should run init before start or paint, because wrapping and layout read
 * the font it sets. A static state moves from 0 (prompt) to 1 (result) on the select key, and to
 * 99 when the back key is pressed. In both states the up and down keys scroll the wrapped text,
 * and paint clips drawing to a fixed page window.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final public class ActivationScreen
{
  private static ActivationScreen instance = null;
  /**
   * Screen state shared by every caller: 0 shows the prompt, 1 shows the result, 99 means
   * finished, and paint also handles 100. It is static so isFinished can be read without the
   * instance.
   */
  private static byte state = -1;
  private String[] lines = null;
  private static int screenWidth;
  private static int screenHeight;
  private Font font;
  private int messageIndex;
  /**
   * Indexed by messageIndex; the mapping in onKey only produces indices 0 to 18, so the trailing
   * empty entries are never chosen there.
   */
  private String[] messages = new String[] { 
    "\u6fc0\u6d3b\u6210\u529f\u3002", 
    "\u60a8\u7684\u624b\u673a\u53f7\u7801\u4e0d\u5b58\u5728\uff0c\u8d2d\u4e70\u5931\u8d25\u3002", 
    "\u60a8\u7684\u624b\u673a\u53f7\u7801\u6709\u9519\u8bef\uff0c\u8d2d\u4e70\u5931\u8d25\u3002", 
    "\u60a8\u7684\u624b\u673a\u53f7\u7801\u5df2\u505c\u673a\uff0c\u8d2d\u4e70\u5931\u8d25\u3002", 
    "\u60a8\u7684\u624b\u673a\u53f7\u7801\u6b20\u8d39\uff0c\u8bf7\u7f34\u8d39\u540e\u518d\u6b21\u8d2d\u4e70\u3002", 
    "\u7528\u6237\u5df2\u7ecf\u662f\u6ce8\u518c\u7528\u6237\u3002", 
    "\u60a8\u5df2\u8d2d\u4e70\u6210\u529f\uff0c\u8bf7\u7ee7\u7eed\u6e38\u620f\u3002", 
    "\u6fc0\u6d3b\u6210\u529f\uff0c\u672c\u6b21\u6fc0\u6d3b\u4e0d\u6263\u8d39\uff0c\u8bf7\u7ee7\u7eed\u6e38\u620f\u3002", 
    "\u7528\u6237\u8bf7\u6c42\u6d88\u8d39\u4e1a\u52a1\u6240\u5c5e\u7684\u5957\u9910\u4e3a\u975e\u5546\u4e1a\u72b6\u6001\u3002", 
    "\u7528\u6237\u8bf7\u6c42\u6d88\u8d39\u4e1a\u52a1\u6240\u5c5e\u7684\u5957\u9910\u4e0d\u5b58\u5728\u8ba2\u8d2d\u5173\u7cfb\u3002", 
    "\u7528\u6237\u4e0d\u5b58\u5728\u8be5\u5957\u9910\u8ba2\u8d2d\u5173\u7cfb\u3002", 
    "\u7528\u6237\u8bf7\u6c42\u6d88\u8d39\u4e1a\u52a1\u6240\u5c5e\u7684\u5957\u9910\u4e3a\u4e0b\u7ebf\u72b6\u6001\u3002", 
    "\u5df2\u5b58\u5728\u8ba2\u8d2d\u5173\u7cfb\u3002", 
    "\u7528\u6237\u8bf7\u6c42\u6d88\u8d39\u4e1a\u52a1\u6240\u5c5e\u7684\u5957\u9910\u4e0d\u5b58\u5728\u3002", 
    "\u672a\u627e\u5230\u7528\u6237\u4e0b\u8f7d\u8bb0\u5f55\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d\u3002", 
    "\u5355\u673a\u4e1a\u52a1\u6ca1\u6709\u4ed8\u8d39\u3002", 
    "\u7528\u6237\u5411servlet\u53d1\u9001\u8bf7\u6c42\u65f6\u53c2\u6570\u4e0d\u5168\u3002", 
    "\u7528\u6237\u72b6\u6001\u6682\u505c\u4e0d\u80fd\u4f7f\u7528\u4e1a\u52a1\u3002", 
    "\u8bf7\u6c42\u9519\u8bef\uff0c\u8d2d\u4e70\u5931\u8d25\u3002", "", "", "", "", "" };

  private static int selectKey = 0;

  private static int backKey = 0;
  private static int upKey = 0;
  private static int downKey = 0;
  private int lineHeight;
  private int linesPerPage;
  private int topY;
  private int scrollOffset;
  /**
   * Filled by getRanks on select; element 0 picks the outcome group and element 1 the detail code.
   */
  private int[] results;
  /**
   * Set to 1 only when results[0] is 0; start clears it, so isSuccess reflects the latest select.
   */
  private byte done;

  public static ActivationScreen getInstance()
  {
    if (instance == null) {
      instance = new ActivationScreen();
    }

    return instance;
  }

  /**
   * Layout reserves one line height at the top and one at the bottom of a 320-pixel height. With
   * an 18-pixel font, linesPerPage = (320-36)/18 = 15, and topY = 18 + (284-270)/2 = 25, which
   * centres the page in the leftover space.
   */
  public final void init(int screenWidth, int screenHeight, Font fnt)
  {
    ActivationScreen.screenWidth = 240;
    ActivationScreen.screenHeight = 320;

    this.font = fnt;
    this.lineHeight = this.font.getHeight();
    this.linesPerPage = ((ActivationScreen.screenHeight - (this.lineHeight << 1)) / this.lineHeight);
    this.topY = (this.lineHeight + (ActivationScreen.screenHeight - (this.lineHeight << 1) - this.lineHeight * this.linesPerPage) / 2);
  }

  public static void setKeys(int selKey, int bKey, int upky, int downky) {
    selectKey = -6;
    backKey = -7;
    upKey = 50;
    downKey = 56;
  }

  /**
   * Resets scrolling and the success flag, then wraps the parsed token as prompt text. If anything
   * throws, lines keeps its previous value, which is null the first time.
   */
  public final void start() {
    state = 0;
    this.done = 0;
    try
    {
      this.scrollOffset = 0;
      ConfigLoader.getInstance();
      this.lines = wrapText(ConfigLoader.parseToken(), screenWidth, this.font);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void onKey(int key) {
    switch (state)
    {
    case 0:
      int i = key;
      ActivationScreen screen = this;
      if (i == selectKey)
        try
        {
          screen.results = ConfigLoader.getInstance().getRanks();
          System.out.println("------------");
          System.out.println("arr:" + screen.results.length);
          System.out.println();

          for (i = 0; i < screen.results.length; i++) {
            System.out.print(screen.results[i] + " ");
          }

          System.out.println();
          System.out.println("------------");
          if (screen.results != null) {
            // An outcome of 0 counts as success, with message 0, 6 or 7 depending on the code. An
            // outcome of 1 maps each listed failure code to its own message, so {1, 102} gives
            // index 3. Any other outcome or unlisted code falls back to 18.
            if (screen.results[0] == 0)
            {
              if (screen.results[1] == 0) {
                screen.messageIndex = 0;
              }
              else if (screen.results[1] == 1300)
              {
                screen.messageIndex = 6;
              } else if (screen.results[1] == 1301)
              {
                screen.messageIndex = 7;
              } else {
                screen.messageIndex = 0;
              }

              screen.done = 1;
            } else if (screen.results[0] == 1) {
              if (screen.results[1] == 100)
              {
                screen.messageIndex = 1;
              } else if (screen.results[1] == 101)
              {
                screen.messageIndex = 2;
              } else if (screen.results[1] == 102)
              {
                screen.messageIndex = 3;
              } else if (screen.results[1] == 103)
              {
                screen.messageIndex = 4;
              } else if (screen.results[1] == 1297)
              {
                screen.messageIndex = 5;
              } else if (screen.results[1] == 1311)
              {
                screen.messageIndex = 8;
              } else if (screen.results[1] == 1312)
              {
                screen.messageIndex = 9;
              } else if (screen.results[1] == 1316)
              {
                screen.messageIndex = 10;
              } else if (screen.results[1] == 1318)
              {
                screen.messageIndex = 11;
              }
              else if (screen.results[1] == 1320)
              {
                screen.messageIndex = 12;
              } else if (screen.results[1] == 1322)
              {
                screen.messageIndex = 13;
              } else if (screen.results[1] == 1323)
              {
                screen.messageIndex = 14;
              } else if (screen.results[1] == 1324)
              {
                screen.messageIndex = 15;
              } else if (screen.results[1] == 1325)
              {
                screen.messageIndex = 16;
              } else if (screen.results[1] == 1328)
              {
                screen.messageIndex = 17;
              } else {
                screen.messageIndex = 18;
              }
            } else {
              screen.messageIndex = 18;
            } 
          }
          else screen.messageIndex = 18;

          // Scrolling is reset before rewrapping because the result text may have fewer lines than
          // the prompt had.
          screen.scrollOffset = 0;
          screen.lines = wrapText(screen.messages[screen.messageIndex], screenWidth, screen.font);
          // The move to state 1 happens only if nothing above threw; an exception leaves the
          // screen on the prompt.
          state = 1;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      else if (i == backKey)
        state = 99;
      else if (i == upKey)
      {
        // The up key advances the offset only while more than a page of lines remains below it, so
        // the offset tops out at lines.length - linesPerPage. For example, 20 lines with 14 per
        // page cap it at 6. The down key stops at 0.
        if (screen.lines.length - screen.scrollOffset > screen.linesPerPage)
          screen.scrollOffset += 1; 
      }
      else if ((i == downKey) && (screen.scrollOffset > 0)) {
        screen.scrollOffset -= 1;
      }break;
    case 1:
      i = key;
      ActivationScreen activeScreen = this;
      if (i == backKey) {
        state = 99;
      } else if (i == upKey)
      {
        if (activeScreen.lines.length - activeScreen.scrollOffset > activeScreen.linesPerPage)
          activeScreen.scrollOffset += 1; 
      }
      else if ((i == downKey) && (activeScreen.scrollOffset > 0))
        activeScreen.scrollOffset -= 1;
      break;
    }
  }

  public static boolean isFinished()
  {
    return state == 99;
  }
  public final boolean isSuccess() {
    return this.done == 1;
  }

  public final void paint(Graphics g)
  {
    // Black background, white text; anchor 17 is HCENTER|TOP, so the title is centred at the top
    // edge.
    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);
    g.setColor(16777215);
    g.drawString("激活游戏", screenWidth / 2, 0, 17);
    int i;
    switch (state)
    {
    case 0:
      g.setColor(16777215);

      // Clipping to the page window hides lines scrolled above or below it.
      g.setClip(0, this.topY, screenWidth, this.linesPerPage * this.lineHeight);
      if (this.lines != null) {
        // Line i is drawn at topY + (i - scrollOffset) * lineHeight, so with scrollOffset 2 the
        // third line lands at topY.
        for (i = 0; i < this.lines.length; i++) {
          g.drawString(this.lines[i], 0, this.topY + i * this.lineHeight - 
            this.scrollOffset * this.lineHeight, 
            20);
        }
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      g.drawString("确定", 0, screenHeight - this.lineHeight, 20);
      // Anchor 40 is BOTTOM|RIGHT, pinning this label to the bottom-right corner; the one above
      // uses TOP|LEFT placed one line above the bottom.
      g.drawString("返回", screenWidth, screenHeight, 40);
      break;
    case 1:
      g.setColor(16777215);
      g.setClip(0, this.topY, screenWidth, this.linesPerPage * this.lineHeight);
      if (this.lines != null) {
        for (i = 0; i < this.lines.length; i++) {
          g.drawString(this.lines[i], 0, this.topY + i * this.lineHeight - 
            this.scrollOffset * this.lineHeight, 
            20);
        }
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      g.drawString("返回", screenWidth, screenHeight, 40);
      break;
    // Draws each result value on its own line from the top; it then falls through to the empty 99
    // case.
    case 100:
      if (this.results != null) {
        g.setColor(16777215);
        for (i = 0; i < this.results.length; i++)
          g.drawString(new StringBuffer(String.valueOf(this.results[i])).toString(), 0, 0 + i * this.font.getHeight(), 
            20);

      }

    case 99:
    }
  }

  /**
   * Splits text into lines no wider than width, treating '#' as a forced break and trimming each
   * piece. Returns null for null or empty input, for input that yields no lines, or when an
   * exception is caught.
   */
  private static String[] wrapText(String text, int width, Font font) {
    try {
      if ((text != null) && (!(text.equals("")))) {
        System.out.println("--->>" + text);
        text = text.trim();
        int pos = 0;
        int lineStart = 0;
        Vector lines = new Vector();
        for (int i = 0; i < text.length(); i++) {
          String c = text.substring(i, i + 1);
          // The '#' itself is dropped; the next line starts just after it.
          if (c.equals("#")) {
            lines.addElement(text.substring(lineStart, i).trim());
            lineStart = i + 1;
          } else if (font.stringWidth(text.substring(lineStart, i)) > width)
          {
            // The width test measures text before index i, so overflow shows up one character
            // late. Stepping back one emits the part that still fits. For example, if three
            // characters fit, at i=4 the string (0,4) overflows, (0,3) is emitted, and the next
            // line starts at 3.
            i--;
            lines.addElement(text.substring(lineStart, i).trim());
            lineStart = i;
          }
        }

        // Emits whatever follows the last break, unless the text ended exactly on one.
        if (lineStart != text.length()) {
          lines.addElement(text.substring(lineStart).trim());
        }
        if (lines.size() == 0) {
          return null;
        }
        String[] res = new String[lines.size()];
        for (int i = 0; i < res.length; i++)
          res[i] = ((String)lines.elementAt(i));
        return res;
      } return null;
    } catch (Exception e) {
      e.printStackTrace();
    }return null;
  }
}
