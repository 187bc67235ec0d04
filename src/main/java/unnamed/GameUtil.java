/*
 * Static helpers shared by the UI: fixed-point image scaling and cropping, hit and overlap tests,
 * one saved clip rectangle, frame drawing, and text splitting, wrapping and truncation by font
 * width. Builders make list items from a PopupMenu inside a TextAreaListItem. A small record-store
 * layer keeps strings in one named store, and loadRecordIndex maps each stored string to its
 * record ID so deleteRecord can remove it. Failures in image, record and platform calls are
 * printed and swallowed, leaving null, empty or partial results.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameUtil {
    /**
     * There is one shared slot and saveClip overwrites it, so each save must be matched by a
     * restore without nesting.
     */
    private static int clipX, clipY, clipWidth, clipHeight;
    private static String recordStoreName = "GameCommunity";
    private static String noDataText = "暂无数据";

    /**
     * Scales in two nearest-neighbour passes: width into an intermediate image, then height. It
     * steps through the source in 16.16 fixed point and draws the whole source clipped to one
     * column or row. Starting at half a step samples each target pixel's centre. Shrinking 100 to
     * 50 wide gives dx = 2<<16 and a first sx of 1<<16, so target column 0 shows source column 1
     * and column 1 shows column 3.
     */
    public static Image stretchImage(Image src, int newW, int newH) {
        int w = src.getWidth();
        int h = src.getHeight();
        Image middle = Image.createImage(newW, h);
        Graphics g1 = middle.getGraphics();
        int dx = (w << 16) / newW;
        int sx = dx / 2;

        for (int x = 0; x < newW; x++) {
            g1.setClip(x, 0, 1, h);
            // Shifting the source left by the sampled column puts that column under the one-pixel
            // clip at x.
            g1.drawImage(src, x - (sx >> 16), 0, Graphics.LEFT | Graphics.TOP);
            sx += dx;
        }

        Image dst = Image.createImage(newW, newH);
        Graphics g2 = dst.getGraphics(); 
        int dy = (h << 16) / newH;
        int sy = dy / 2;

        for (int y = 0; y < newH; y++) {
            g2.setClip(0, y, newW, 1);
            g2.drawImage(middle, 0, y - (sy >> 16), Graphics.LEFT | Graphics.TOP);
            sy += dy;
        }

        return dst;
    }

    /**
     * Edges are exclusive on all sides. With rx = 10 and rwidth = 20, only px from 11 to 29 hits,
     * and a zero width or height never hits.
     */
    public static boolean intersects(int px, int py, int rx, int ry, int rwidth, int rheight) {
        if (px < rx + rwidth && rx < px && py < ry + rheight && ry < py) {
            return true;
        }
        return false;
    }

    /**
     * Both ends are inclusive, so 0 and max both pass.
     */
    public static boolean inRange(int value, int max) {
        if (value >= 0 && value <= max) {
            return true;
        }
        return false;
    }

    /**
     * 测试两点之间距离是否不超过15
     * @return 不超过15返回true，否则返回false
     */
    public static boolean withinRadius(int x1, int y1, int x2, int y2) {
        // Compares squared distances to avoid a square root; (0,0) and (9,12) give 81 + 144 = 225,
        // which still counts.
        int xLen = (x1 - x2) * (x1 - x2);
        int yLen = (y1 - y2) * (y1 - y2);
        if (xLen + yLen <= 15 * 15) {
            return true;
        }
        return false;
    }

    /**
     * The spans are half-open: position 0 width 10 and position 10 width 5 only touch, so this
     * returns false.
     */
    public static final boolean rangesOverlap(int posA, int widthA, int posB, int widthB) {
        if (posA < posB + widthB && posB < posA + widthA) {
            return true;
        }
        return false;
    }

    public static final void saveClip(Graphics g) {
        clipX      = g.getClipX();
        clipY      = g.getClipY();
        clipWidth  = g.getClipWidth();
        clipHeight = g.getClipHeight();
    }

    public static final void restoreClip(Graphics g) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static final void drawCornerFrame(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        // Each side stops one pixel short of both ends, leaving the four corner pixels undrawn for
        // a rounded look.
        g.drawLine(x + 1, y, x + width - 2, y);
        g.drawLine(x + 1, y + height - 1, x + width - 2, y + height - 1);
        g.drawLine(x, y + 1, x, y + height - 2);
        g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2);
    }

    public static final void drawFilledFrame(Graphics g, int lineColor, int x, int y, int width, int height) {
        g.setColor(0xffffff);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        drawCornerFrame(g, lineColor, x, y, width, height);
        // drawCornerFrame left lineColor set, so these single pixels just inside each corner fill
        // the notch in the line colour.
        g.fillRect(x + 1, y + 1, 1, 1);
        g.fillRect(x + 1, y + height - 2, 1, 1);
        g.fillRect(x + width - 2, y + 1, 1, 1);
        g.fillRect(x + width - 2, y + height - 2, 1, 1);
    }
    
    public static void drawStringVCentered(Graphics g, String text, int x, int y) {
        // y is taken as the vertical centre, so the text's top is raised by half the font height;
        // x is its horizontal centre.
        g.drawString(text, x, y - (g.getFont().getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Always returns at least one element and keeps empty pieces. "a,b," split on "," gives "a",
     * "b" and "", and text without the splitter comes back whole.
     */
    public static String[] splitString(String source, String splitter) {
        Vector parts = new Vector();
        int pos = source.indexOf(splitter);
        while (pos >= 0) {
            parts.addElement(source.substring(0, pos));
            source = source.substring(pos + splitter.length());
            pos = source.indexOf(splitter);
        }
        parts.addElement(source);
        String ret[] = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = 0; i < parts.size(); i++) {
                ret[i] = (String)parts.elementAt(i);
            }
            return ret;
        }
        return ret;
    }

    // 按换行符和最大宽度把文本拆成多行
    public static String[] wrapText(String text, Font font, int maxWidth) {
        // Stays null for null text, which is what the caller receives.
        String[] ret = null;
        if (text != null) {
            Vector lines = new Vector();
            int previousBreak = 0;
            int currentBreak = 0;
            int newBreak = 0;
            while (previousBreak < text.length()) {
                int lineWidth = 0;
                currentBreak = 0;
                newBreak = 0;
                int i = previousBreak;
                for (; i < text.length(); i++) {
                    char character = text.charAt(i);
                    // A newline ends the line and is itself skipped; the next line starts after
                    // it.
                    if (character == '\n') {
                        currentBreak = i;
                        newBreak = i + 1;
                        break;
                    }
                    lineWidth += font.charWidth(character);
                    // The character that overflows starts the next line. With 8-pixel characters
                    // and maxWidth 20, "abcd" becomes "ab" and "cd".
                    if (lineWidth > maxWidth) {
                        currentBreak = i;
                        newBreak = i;
                        if (i == previousBreak) { // a character wider than the line takes a line of its own
                            currentBreak = i + 1;
                            newBreak = i + 1;
                        }
                        break;
                    }
                }
                // When the loop runs off the end, the rest of the text is the last line. A
                // trailing newline adds no empty line, since the outer loop stops at the end.
                if (i == text.length()) {
                    currentBreak = i;
                    newBreak = i;
                }
                lines.addElement(text.substring(previousBreak, currentBreak));
                previousBreak = newBreak;
            }
            ret = new String[lines.size()];
            for (int i = 0; i < ret.length; i++) {
                // Each line is trimmed, so spaces at a wrap point vanish.
                ret[i] = ((String)lines.elementAt(i)).trim();
            }
            return ret;
        }
        return ret;
    }

    /**
     * Returns null if the image can't be loaded, so callers must check the result.
     */
    public static final Image loadImage(String path) {
        Image ret = null;
        try {
            ret = Image.createImage(path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;

    }

    public static Image cropImage(Image source, int x, int y, int width, int height) {
        Image ret = null;
        try {
            ret = Image.createImage(source, x, y, width, height, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * An interrupt is printed and ends the sleep early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public static void log(String msg) {
        System.out.println(msg);
    }

    /**
     * Returns the text before the first space, or an empty string for null or empty input.
     */
    public static String firstWord(String text) {
        String ret;
        if (text == null || "".equals(text)) {
            return "";
        } else if (text.indexOf(" ") < 0) {
            return text;
        } else {
            ret = text.substring(0, text.indexOf(" "));
        }
        return ret;
    }

    /**
     * Each line wrapped at Theme.smallFont becomes its own styled menu item in the given colour.
     */
    public static void appendWrappedText(PopupMenu menu, String text, int wrapWidth, int color) {
        String[] lines = GameUtil.wrapText(text, Theme.smallFont, wrapWidth);
        for (int i = 0, len = lines.length; i < len; i++) {
            menu.addStyledItem(lines[i], color);
        }
    }

    /**
     * Cuts source at the first newline, or where the prefix would reach maxWidth. If anything was
     * cut, it drops one more character and appends "...". With 6-pixel characters and maxWidth 20,
     * "abcdef" builds "abc", loses "c" and returns "ab...". The space added at a newline is the
     * character this extra deletion removes, so "ab\ncd" gives "ab...".
     */
    public static String ellipsize(final String source, final int maxWidth, Font font) {
        StringBuffer ret = new StringBuffer();
        final int len = source.length();
        for (int i = 0; i < len; i++) {
            char ch = source.charAt(i);
            if (ch == '\n') {
                ret.append(" "); // stop at the first line break
                break;
            }
            ret.append(ch);
            // The test is >=, so a prefix exactly maxWidth wide also counts as too wide.
            if (font.stringWidth(ret.toString()) >= maxWidth) {
                ret.deleteCharAt(ret.length() - 1);
                break;
            }
        }
        if (ret.length() < len) {
            if (ret.length() > 0) {
                ret.deleteCharAt(ret.length() - 1);
            }
            ret.append("...");
        }
        return ret.toString();
    }

    /**
     * Characters from U+4E00 to U+9FA5 count 3 and all others count 1, so "ab中" gives 5.
     */
    public static int chineseAwareLength(String str) {
        int result = 0;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            boolean isChinese = ch >= 0x4E00 && ch <= 0x9FA5;
            if (isChinese) {
                result += 3;
            } else {
                result += 1;
            }
        }
        return result;
    }
    /**
     * Opens the store, creating it if absent, and always closes it. Each call adds a new record,
     * so saving the same id twice stores it twice.
     */
    public static void saveRecord(String id) {
        // getBytes uses the platform default encoding, and loadRecordIndex decodes with the same
        // default.
        byte[] data = id.getBytes();
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(recordStoreName, true);
            rs.addRecord(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * id is the record-store record ID, as found among loadRecordIndex's values, not the saved
     * string.
     */
    public static void deleteRecord(int id) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(recordStoreName, true);
            rs.deleteRecord(id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps each stored string to its record ID as an Integer. If a string is stored more than
     * once, the record enumerated last wins. On error, the table holds whatever was read before
     * the failure.
     */
    public static Hashtable loadRecordIndex() {
        Hashtable index = new Hashtable();
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            rs = RecordStore.openRecordStore(recordStoreName, true);
            re = rs.enumerateRecords(null, null, true);
            System.out.println("rms size:" + re.numRecords());
            while (re.hasNextElement()) {
                System.out.println("........");
                Integer id = new Integer(re.nextRecordId());
                byte[] data = rs.getRecord(id.intValue());
                String msgId = new String(data);
                System.out.println("get msgId:" + msgId + "      id:" + id);
                index.put(msgId, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The enumeration is destroyed before the store is closed.
            if (re != null) {
                try {
                    re.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return index;
    }

    /**
     * Adds a pager row only when there is somewhere to go. Previous needs currentPage above 1, and
     * next needs currentPage to differ from pageCount, so page 1 of 1 adds nothing.
     */
    public static void buildPager(ScrollList list, int width, int pageCount, int currentPage) {
        boolean hasPrevious = true;
        boolean hasNext = true;
        if (currentPage <= 1) {
            hasPrevious = false;
        }
        if (pageCount == currentPage) {
            hasNext = false;
        }
        if (!hasPrevious && !hasNext) {
            return;
        } else {
            TextAreaListItem pagerItem = new TextAreaListItem();
            pagerItem.type = 1;
            pagerItem.width = list.innerWidth;
            PopupMenu body;
            body = new PopupMenu();
            // Spacing scales with width, giving 6 for a width of 240.
            body.itemSpacing = (byte) (width / 40);
            body.paddingLeft = 2;
            body.paddingTop = 2;
            body.itemFont = Theme.smallFont;
            body.styled = false;
            pagerItem.attachTextArea(body);
            // The row is an empty first item, then the previous link or an empty inline
            // placeholder, then the next link. Each link is also appended to itemList.
            body.addTextItem("");
            if (hasPrevious) {
                body.appendInline("上一页", 0x59a9de);
                body.itemList.addElement(body.items.lastElement());
            } else {
                body.appendInline("", 0x59a9de);

            }
            if (hasNext) {
                body.appendTextItem("下一页", 0x59a9de);
                body.itemList.addElement(body.items.lastElement());
            }
            pagerItem.attachTextArea(body);
            list.addItem(pagerItem);
            pagerItem.attachTextArea(body);
        }
    }

    /**
     * Errors from the platform request are printed and ignored, and its boolean result is dropped.
     */
    public static void openPlatformRequest(MIDlet midlet, String url) {
        try {
            midlet.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String[] parseUrl(String url) {
        String server = "";
        String path = "";
        String protocol = "http://";
        if (!url.startsWith("http://")) {
            return null;
        } else {
            url = url.substring(protocol.length());
            if (url.indexOf('/') == -1) { // no path: the root
                url = url + "/";
            }
            server = url.substring(0, url.indexOf('/'));
            path = url.substring(url.indexOf('/'));
        }

        System.out.println(server);
        System.out.println(path);
        return new String[]{server, path};
    }

    /**
     * Removes trailing whitespace but keeps leading whitespace. A leading "A" shields the front
     * from trim and is cut off again, so "  ab  " gives "  ab". Null or blank text gives "".
     */
    public static String trimTrailing(String text) {
        String ret = "";
        if (text == null) {
            return ret;
        }
        if (text.trim().equals("")) {
            ret = "";
        } else {
            ret = "A" + text;
            ret = ret.trim();
            ret = ret.substring(1);
        }
        return ret;
    }

    public static boolean containsAmpersand(String target) {
        char[] ampersand = {
                    '&',
                };

        boolean found = false;
        for (int i = 0; i < ampersand.length; i++) {
            char special = ampersand[i];
            if (target.indexOf(special) != -1) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True if target holds any listed character: ideographic or ASCII space, ASCII punctuation, or
     * full-width Chinese punctuation.
     */
    public static boolean containsSpecialChar(String target) {
        char[] special = new char[]{
                    '\u3000', ' ', '&', '~', '!', '@', '#', '$', '%', '^',
                    '&', '*', '(', ')', '_', '=', '+', '`', '-', '{', '}',
                    '[', ']', ';', ':', '"', '|', '>', '<',
                    '.', '/', '?', '。', '！', '？',
                    '，', '《', '》', '、', '：', '；', '‘', '“',
                    '【', '】', '（', '）'
                };

        boolean found = false;
        for (int i = 0; i < special.length; i++) {
            char c = special[i];
            if (target.indexOf(c) != -1) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Builds a type 2 list item whose body shows noDataText, wrapped to the body's innerWidth in
     * colour 0. It is built the same way as createTextItem.
     */
    public static TextAreaListItem createNoDataItem(int width, byte itemSpacing) {
        TextAreaListItem item = new TextAreaListItem();
        item.type = 2;
        item.width = width;
        PopupMenu body;
        body = new PopupMenu();
        body.itemSpacing = itemSpacing;
        body.paddingLeft = 2;
        body.paddingTop = 2;
        body.itemFont = Theme.smallFont;
        body.styled = false;
        item.attachTextArea(body);
        GameUtil.appendWrappedText(body, GameUtil.noDataText, body.innerWidth, 0);
        item.attachTextArea(body);
        return item;
    }

    /**
     * Same as createNoDataItem, but shows the caller's text.
     */
    public static TextAreaListItem createTextItem(int width, byte itemSpacing, String text) {
        TextAreaListItem item = new TextAreaListItem();
        item.type = 2;
        item.width = width;
        PopupMenu body;
        body = new PopupMenu();
        body.itemSpacing = itemSpacing;
        body.paddingLeft = 2;
        body.paddingTop = 2;
        body.itemFont = Theme.smallFont;
        body.styled = false;
        item.attachTextArea(body);
        GameUtil.appendWrappedText(body, text, body.innerWidth, 0);
        item.attachTextArea(body);
        return item;
    }

    /**
     * Fills a black image, then rewrites each pixel. The magenta key 0xffff00ff would become fully
     * transparent, and any other pixel keeps its RGB with alpha 0x88, about 53% opaque. Because
     * the fill is all black, the result is a semi-transparent black rectangle of the given size.
     */
    public static Image createMaskedImage(int x, int y, int width, int height) {
        Image img = Image.createImage(width, height);
        Graphics g = img.getGraphics();
        g.setColor(0x00000000);
        g.fillRect(0, 0, width, height);
        int[] rgbData = new int[width * height];
        img.getRGB(rgbData, 0, width, 0, 0, width, height);
        for (int i = rgbData.length - 1; i >= 0; i--) {
            if (rgbData[i] == 0xffff00ff) {//Remove mask color
                rgbData[i] &= 0xffffff;
            } else {
                rgbData[i] = (rgbData[i] & 0xffffff) | 0x88000000;
            }
        }
        return Image.createRGBImage(rgbData, width, height, true);
    }

    /**
     * Draws three-pixel bands on each side, overlapping at the corners, then restores the previous
     * colour.
     */
    public static void drawThickBorder(Graphics g, int color, int x, int y, int width, int height) {
        int oldColor = g.getColor();
        g.setColor(color);
        int t = 3;
        g.fillRect(x, y, width, t);
        g.fillRect(x + width - t, y, t, height);
        g.fillRect(x, y + height - t, width, t);
        g.fillRect(x, y, t, height);
        g.setColor(oldColor);
    }
}
