package unnamed;

/**
 * 游戏的点阵文字: 即 MatrixFont
 */
public final class TextRenderer {

    public static MatrixFont getInstance() {
        return MatrixFont.getInstance();
    }
}
