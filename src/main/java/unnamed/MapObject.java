/*
 * Plain data record for one placed map object: its type, id, facing, position, size and a range
 * byte on each axis.
 */
package unnamed;

/**
 * 地图文件里摆放的一个对象, LoadingScene 按 type 建出怪物、NPC、宝箱、陷阱、装饰、传送门和移动平台.
 */
public final class MapObject {
    public byte type;
    public short id;
    public byte facing;
    public short x;
    public short y;
    public short width;
    public short height;
    public byte rangeX;
    public byte rangeY;
}
