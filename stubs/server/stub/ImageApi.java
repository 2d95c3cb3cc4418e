/*
 * Part of the stand-in backend (see StubServer): the pictures the app loads. An uploaded picture is
 * served under its name; any other name gets a small solid PNG in a colour taken from the name.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class ImageApi {

    static void register(StubServer s) {
        s.path("/img/*", r -> {
            String name = r.path.substring("/img/".length());
            byte[] uploaded = s.store.upload(name);
            return new Reply(200, uploaded != null ? "image/jpeg" : "image/png",
                    uploaded != null ? uploaded : png(name.hashCode() | 0xff000000, 32, 32));
        });
    }

    /** The address the app is given for a picture of this name. */
    static String url(String name) {
        return "https://api.example/img/" + name;
    }

    static byte[] png(int argb, int w, int h) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(new byte[]{(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb});
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws Exception {
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
