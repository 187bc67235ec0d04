package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {

    /**
     * 读取动画资源 /dir/id.spr: int 长度 + PNG 数据, byte 动作数, 每个动作 byte 帧数,
     * 每帧 short sx, sy, w, h, dx, dy, byte 框数, 每个框 short x, y, w, h.
     * 第二个参数各处都传 false, 资源总是从 jar 中读出.
     */
    public static Resource load(String dir, boolean unused, int id) throws Exception {
        InputStream in = ResourceLoader.class.getResourceAsStream(dir + "/" + id + ".spr");
        DataInputStream data = new DataInputStream(in);
        Resource resource = new Resource();
        byte[] png = new byte[data.readInt()];
        data.readFully(png);
        resource.image = Image.createImage(png, 0, png.length);
        resource.frames = new short[data.readByte()][][];

        for (int action = 0; action < resource.frames.length; action++) {
            resource.frames[action] = new short[data.readByte()][];

            for (int frame = 0; frame < resource.frames[action].length; frame++) {
                short[] info = new short[6];
                for (int i = 0; i < 6; i++) {
                    info[i] = data.readShort();
                }
                int boxes = data.readByte();
                short[] entry = new short[7 + boxes * 4];
                System.arraycopy(info, 0, entry, 0, 6);
                entry[6] = (short) boxes;
                for (int i = 0; i < boxes * 4; i++) {
                    entry[7 + i] = data.readShort();
                }
                resource.frames[action][frame] = entry;
            }
        }

        data.close();
        return resource;
    }
}
