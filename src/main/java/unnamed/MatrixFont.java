/*
 * Renders bitmap text, where text is held as arrays of glyph indices rather than chars. loadFont
 * reads a ".kdmf" resource into header fields and one flat glyph byte table; it must run before
 * any drawing or measuring. drawGlyphs and drawRows pick a style and call drawGlyphRun or
 * drawGlyphColumn. Those apply anchor offsets, copy each glyph into currentGlyph via loadGlyph and
 * plot its set bits with drawBitmap. splitLines cuts index arrays at a backslash-then-n glyph pair
 * and rewraps wide lines with wrapLines; loadIntArrays reads such arrays from ".bin" resources.
 * One shared instance comes from getInstance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 点阵字库支持
 */

public final class MatrixFont {
    /**当前的字模行高*/
    private int glyphRows;
    /**当前的字模行宽*/
    private int glyphCols;
    /**字库包含的字模个数*/
    private int glyphCount;
    /**全部字模数据的长度*/
    private int glyphDataSize;
    /**支持的字符种类*/
    private String charset = "";
    
    /**单例*/
    private static MatrixFont instance;
    
    /**
     * Creates the instance on the first call; later calls return that same object and its loaded
     * font.
     */
    public static MatrixFont getInstance(){
        if(instance == null){
            instance = new MatrixFont();
        }
        return instance;
    }
    
    /**窄字宽度*/
    private int narrowWidth;
    
    /**宽字宽度与字高*/
    private int widths[];
    
    /**存储从当前字库中读出来的字模数据*/
    private int []glyphData;
    
    /**当前的字模 数据*/
    private int currentGlyph[];

    /**
     * Bytes per glyph (rows times row bytes), used as the stride into glyphData.
     */
    private int glyphSize;
    
    /**
     * Reads, in order: row count, bytes per row, a 16-bit big-endian glyph count and that many
     * 2-byte chars. Then come the narrow width, the wide width, the glyph height, and count * rows
     * * cols bitmap bytes. DataInputStream adds no buffering, so is.read and dis.readChar share
     * one stream position.
     */
    public final void loadFont(String fontName){
        try {
            InputStream is = getClass().getResourceAsStream(
                    (new StringBuffer()).append("/").append(fontName).append(".kdmf").toString());
            DataInputStream dis = new DataInputStream(is);
            
            //读取第一个字节 为行高
            this.glyphRows = is.read();
            
            //读取第二个字节 为行宽
            this.glyphCols = is.read();
            
            this.glyphSize = this.glyphRows * this.glyphCols;
            
            //初始存放当前 字形数据的数组
            this.currentGlyph = new int[glyphSize];
            
            //读取第三个和第四个字节 为字库包含的汉字个数
            this.glyphCount = ((is.read() << 8) + is.read());
            
            //读取  汉字个数*(行高*行宽) 个字节
            this.glyphDataSize = this.glyphCount * this.glyphRows * this.glyphCols;
            
            for (int i = 0; i < this.glyphCount; i++) 
            {
                charset += dis.readChar();
            }
            
            //读出窄字宽度
            narrowWidth = is.read();
            
            //读出宽字宽度和字高
            widths = new int[2];
            
            for(int index =0; index < 2; index ++) {
                widths[index] = is.read();
            }
            
            /** 这里要先对字库的长度进行 计算，然后再动态初始化该数组 */
            glyphData = new int[glyphDataSize];
            
            for(int index = 0; index < this.glyphDataSize; index ++) {
                // Each byte is kept as an int from 0 to 255.
                glyphData[index] = is.read();
            }
            
            //至此，字库基本读入完毕
            
            System.out.println("load MatrixFontData Succeed!");
            is.close();
            dis.close();
        } catch(Exception ex) {
            
            // On failure, fields keep whatever was read before the error; nothing is reset.
            System.out.println("[loadFontData]:font file is not exist!!!");
            ex.printStackTrace();
        }
    }
    
    /** 多行绘制 */
    public final void drawRows(Graphics g,int [][]lines,int x,int y, int color, int outlineColor,int anchor,int style){
        // Styles 0 and 1 move each line down by i * lineHeight. Style 3 draws each entry from the
        // same x, y. Any other style draws nothing.
        for(int i = 0; i < lines.length; i++) {
            switch (style) {
                case 0:{// no border
                        drawGlyphRun(g, lines[i], x,
                                y + i * UiConstants.lineHeight, color, anchor);
                    }
                break;
                    
                case 1:{// 描边
                        // The outline is four copies shifted one pixel left, up, right and down,
                        // drawn in outlineColor. The fill is drawn last so it covers the middle.
                        drawGlyphRun(g, lines[i], x - 1,
                                y + i * UiConstants.lineHeight, outlineColor, anchor);
                        drawGlyphRun(g, lines[i], x,
                                y - 1 + i * UiConstants.lineHeight, outlineColor, anchor);
                        drawGlyphRun(g, lines[i], x + 1,
                                y + i * UiConstants.lineHeight, outlineColor, anchor);
                        drawGlyphRun(g, lines[i], x,
                                y + 1 + i * UiConstants.lineHeight, outlineColor, anchor);
                        drawGlyphRun(g, lines[i], x,
                                y + i * UiConstants.lineHeight, color, anchor);
                    }
                break;
                    
                case 3:{// 竖排描边
                        drawGlyphColumn(g, lines[i], x - 1,
                                y, outlineColor, anchor);
                        drawGlyphColumn(g, lines[i], x,
                                y - 1, outlineColor, anchor);
                        drawGlyphColumn(g, lines[i], x + 1,
                                y, outlineColor, anchor);
                        drawGlyphColumn(g, lines[i], x,
                                y + 1, outlineColor, anchor);
                        drawGlyphColumn(g, lines[i], x,
                                y, color, anchor);
                    }
                break;
            }
        }
    }
    
    /**
     * Works like drawRows for a single index array, with no line offset. Style 0 returns at once,
     * and styles other than 0, 1 and 3 draw nothing.
     */
    public final void drawGlyphs(Graphics g,int []glyphs ,int x,int y, int color, int outlineColor,int anchor,int style){
        switch (style) {
                case 0:{// no border
                        drawGlyphRun(g, glyphs, x,
                                y , color, anchor);
                        return;
                    }
                    
                case 1:{// 描边
                        drawGlyphRun(g, glyphs, x - 1,
                                y, outlineColor, anchor);
                        drawGlyphRun(g, glyphs, x,
                                y - 1, outlineColor, anchor);
                        drawGlyphRun(g, glyphs, x + 1,
                                y, outlineColor, anchor);
                        drawGlyphRun(g, glyphs, x,
                                y + 1, outlineColor, anchor);
                        drawGlyphRun(g, glyphs, x,
                                y, color, anchor);
                    }
                break;
                    
                case 3:{// 竖排描边
                        drawGlyphColumn(g, glyphs, x - 1,
                                y, outlineColor, anchor);
                        drawGlyphColumn(g, glyphs, x,
                                y - 1, outlineColor, anchor);
                        drawGlyphColumn(g, glyphs, x + 1,
                                y, outlineColor, anchor);
                        drawGlyphColumn(g, glyphs, x,
                                y + 1, outlineColor, anchor);
                        drawGlyphColumn(g, glyphs, x,
                                y, color, anchor);
                    }
                break;
            }
    }
    
    /** 横排绘制字模 index 数组 */
    private void drawGlyphRun(Graphics g, int text[], int x, int y, int textColor, int anchor) {
        int offset = 0;
        int len = text.length;
        //计算出当前字符串的长度
        int textWidth = measureWidth(text);
        
        g.setColor(textColor);
        
        if ((anchor & Graphics.RIGHT) != 0)
            x -= textWidth;
        
        //设置基线
        if ((anchor & Graphics.BOTTOM) != 0)
            y -= widths[1];
        
        if ((anchor & Graphics.HCENTER) != 0)
            x -= textWidth >> 1;
        
        if (((anchor & Graphics.VCENTER) != 0) || ((anchor & Graphics.BASELINE) != 0))
        {
            y -= widths[1] >> 1;
        }
        
        for (int i = 0; i < len; i++) {
            this.loadGlyph(text[i]);
            if (text[i] < 75) {
                this.drawBitmap(g, x + offset, y);
                offset += this.narrowWidth;
            } else {
                this.drawBitmap(g, x + offset, y);
                offset += this.widths[0];
            }
        }
    }

    
    /** 竖排绘制字模 index 数组 */
    private void drawGlyphColumn(Graphics g, int text[], int x, int y, int textColor, int anchor) {
        int offset = 0;
        int len = text.length;
        //计算出当前字符串的长度
        int textWidth = measureWidth(text);
        
        g.setColor(textColor);
        
        if ((anchor & Graphics.RIGHT) != 0)
            x -= textWidth;
        
        //设置基线
        if ((anchor & Graphics.BOTTOM) != 0)
            y -= widths[1];
        
        if ((anchor & Graphics.HCENTER) != 0)
            x -= textWidth >> 1;
        
        if (((anchor & Graphics.VCENTER) != 0) || ((anchor & Graphics.BASELINE) != 0))
        {
            y -= widths[1] >> 1;
        }
        
        for (int i = 0; i < len; i++) {
            this.loadGlyph(text[i]);
            this.drawBitmap(g, x , y+ offset);
            offset += this.widths[0];
        }
    }

    /**
     * Plots currentGlyph one pixel at a time. Row j, byte i and bit k (most significant bit first)
     * map to pixel (x + i*8 + k, y + j). For example, byte 0xA0 at i=1 sets x+8 and x+10. Shift
     * binds tighter than &, so the mask is 0x80 >> k.
     */
    private void drawBitmap(Graphics g, int x, int y) {
        int glyphRows = this.glyphRows;
        int glyphCols = this.glyphCols;

        for (int j = 0; j < glyphRows; j++) {
            for (int i = 0; i < glyphCols; i++) {
                for (int k = 0; k < 8; k++) {
                    if ((currentGlyph[j * glyphCols + i]
                            & 0x80 >> k) != 0) {
                        g.drawLine(x + (i << 3) + k, y + j
                                , x + (i << 3) + k, y + j);
                    }
                }
            }
        }
    }

    private void loadGlyph(int glyph) {
        if (glyph == -1) {
            // Index -1, which charIndex returns for an unknown char, falls back to the last glyph
            // in the table.
            System.arraycopy(this.glyphData,
                    (this.glyphCount - 1) * this.glyphSize, this.currentGlyph, 0, this.glyphSize);
        } else {
            // Copies one glyph's bytes. For example, glyph 3 with glyphSize 24 starts at offset
            // 72.
            System.arraycopy(this.glyphData, glyph * this.glyphSize,
                    this.currentGlyph, 0, this.glyphSize);
        }
    }

    /** 获取 字符在当前字库中的 序号, 如果没有该字符则返回 -1*/
    private int charIndex(char ch)
    {
        // Works because charset was built in glyph order, so indexOf gives the glyph index or -1.
        return this.charset.indexOf(ch);
    }
    
    /**
     * Sums per-glyph advances. Example: indices [10, 80, 90] with narrow 6 and wide 12 give 30.
     */
    public final int measureWidth(int text[]) {
        int w = 0;
        for(int i = 0; i < text.length; i++){
            if(text[i] <75){
                w += narrowWidth;
            }else{
                w += widths[0];
            }
        }
        
        return w;
    }

    /** 读取 int[][] 形式的文本数据 */
    public final int[][] loadIntArrays(String name){
        DataInputStream data = null;
        int [][]output = null;
        InputStream in = this.getClass().getResourceAsStream("/"+name+".bin");
        data = new DataInputStream(in);
        try {
            /** 获取存放文本数据对象的个数 */
            output = new int[data.readInt()][];
            
            for(int i = 0; i < output.length; i ++){
                output[i] = new int[data.readInt()];
                for(int j = 0; j < output[i].length; j ++){
                    /** 到此位置，才真正获取到一个 int 数据，现在仍旧只用来表示 字串数据 */
                    output[i][j] = data.readInt();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
                
        //文本资源加载完毕
        try{
            in.close();
        }
        catch(Exception e){
            e.printStackTrace();
            }
            return output;
    }
    
    /**
     * Works in two passes. First it splits at each glyph charIndex('n') directly preceded by
     * charIndex('\\'). Then it rewraps any piece wider than 140 px through wrapLines. The second
     * parameter is not read.
     */
    public final int[][] splitLines(int []text,int unused){
        int lineLength = 0;
        int previous,current = -1;
        lineLength = 0;
        previous = 0;
        //a text with a \n char tell the need splite  
        Vector v = new Vector();
        for(int i = 0; i < text.length; i ++)
        {
            previous = current;
            current = text[i];
            // lineLength has counted the backslash but not the n. Example: [a, b, \, n, c] at i=3
            // has lineLength 3, so a line of length 2 is copied from index 0, giving [a, b], and
            // the n is skipped.
            if(current == this.charIndex('n') && previous == this.charIndex('\\')){
                //一行分得字数，不包含最后一个 n
                int len = lineLength-1;
                
                int line[] = new int[len];
                //将当前以 \n 为结束的寻值 存入至一个 新的 数据中
                System.arraycopy(text, i-lineLength, line, 0, line.length);
                //当前文本分行完毕，文本宽度等 数据重置
                lineLength = 0;
                v.addElement(line);
            }else{
                lineLength ++;
            }
        }
        // Text after the last line break, or text with no break at all, becomes the final line.
        if(lineLength > 0){
            //最后一行之后没有 \n 时，剩下的文本也是一行
            int line[] = new int[lineLength];
            System.arraycopy(text, text.length-lineLength, line, 0, line.length);
            v.addElement(line);
        }
        int [][]output = new int[v.size()][];
        for(int i = 0; i < v.size(); i ++){
            output[i] = (int [])v.elementAt(i);
        }
        // Cleared so the same Vector can collect the second pass's result.
        v.removeAllElements();

        //对包含 \n 的文章进行文本分行处理
    
        int [][]lines = null;
        for(int i = 0; i < output.length; i ++) {
            // 计算当前数据的像素宽度
            int width = 0;
            // 计算字符串宽度
            width = measureWidth(output[i]);
        // 140 matches the effective limit wrapLines uses when given 150, since it subtracts 10.
        if (width > 140) {
            // 使用最大字符串长度进行分行
            int[][] wrapped = wrapLines(output[i], 150);
            for(int index =0;index < wrapped.length; index ++) {
                v.addElement(wrapped[index]);
            }
        }else{
            v.addElement(output[i]);
        }
        }
        lines = new int[v.size()][];
        for(int i = 0; i < v.size(); i ++){
            lines[i] = (int [])v.elementAt(i);
        }
        v.removeAllElements();
        return lines;
    }
    
    /**
     * Wraps greedily. Each glyph's advance is added to w; once w passes maxWidth - 10, the glyphs
     * before the current one become a line, and i is stepped back so the current glyph starts the
     * next line. Example: a maxWidth of 150 with 12 px glyphs gives lines of 11 glyphs, because 11
     * glyphs make 132 and a twelfth makes 144, which is over 140.
     */
    public final int[][] wrapLines(int []text,int maxWidth){
        int w;
        int lineLength = 0;
        maxWidth -= 10;
        lineLength = 0;
        w = 0;
        {
        Vector v = new Vector();
        for(int i = 0; i < text.length; i ++)
        {
            if (text[i] < 75) {
                w += this.narrowWidth;
            } else {
                w += this.widths[0];
            }
            
            //计算的宽度大于给定的宽度
            if (w > maxWidth){
                int []line = new int[lineLength];
                //将当前行存入至一个 新的 数组中
                System.arraycopy(text, i-lineLength, line, 0, line.length);
                //当前文本分行完毕，文本宽度等 数据重置
                w = 0;
                lineLength = 0;
                v.addElement(line);
                //当前字符放到下一行重新处理
                i--;
            }else{
                // The final glyph is flushed here because no later overflow will emit the last
                // line.
                if(i == text.length - 1) {
                    //+1 保证最后一个字也能被读取到
                    int []line = new int[lineLength + 1];
            System.arraycopy(text, i-lineLength, line, 0, line.length);
                    
                    v.addElement(line);
                }
                lineLength += 1;
            }
        }
        int [][]output = new int[v.size()][];
        for(int i = 0; i < v.size(); i ++){
            output[i] = (int [])v.elementAt(i);
        }
            return output;
        }
    }
}
