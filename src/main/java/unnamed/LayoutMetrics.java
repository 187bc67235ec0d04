package unnamed;

/**
 * 任务脚本的一步, 由 TaskScriptLoader.loadTasks 读出
 */
public final class LayoutMetrics {
    /** 指令 */
    public byte opcode;
    /** 这一步的文本所在的 dialo<N>.bin */
    public byte questId;
    /** 触发条件种类, -1 = 立即执行 */
    public byte flagC;
    public byte type;
    public byte param;
    public byte arg4;
    public byte value;
    public int index;
    public int index2;
    public int index3;
    public int index4;

    /** 按文件中的次序读入的字段: flagA 指令, flagB 文本编号, flagD..flagG 字节, valueH..valueK 整数 */
    public byte flagA;
    public byte flagB;
    public byte flagD;
    public byte flagE;
    public byte flagF;
    public byte flagG;
    public int valueH;
    public int valueI;
    public int valueJ;
    public int valueK;

    /** 读完后把各字段放到执行时用的名字下 */
    final void name() {
        opcode = flagA;
        questId = flagB;
        type = flagD;
        param = flagE;
        arg4 = flagF;
        value = flagG;
        index = valueH;
        index2 = valueI;
        index3 = valueJ;
        index4 = valueK;
    }
}
