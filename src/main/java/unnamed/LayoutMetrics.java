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
    public byte flagG;
    public int index;
    public int index2;
    public int index3;
    public int index4;
}
