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
    public byte trigger;
    /**
     * What each argument means depends on opcode.
     */
    public byte byteArg1;
    public byte byteArg2;
    public byte byteArg3;
    public byte byteArg4;
    public int intArg1;
    public int intArg2;
    public int intArg3;
    public int intArg4;
}
