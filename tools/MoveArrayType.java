import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step after aapt: R.java gives type id 0x01 to array, but aapt 1 keeps 0x01 for attr. So
 * public.xml pins the arrays at the free type id 0x0d, and this moves them to 0x01 in the APK:
 * the type chunks of resources.arsc (the empty attr type takes 0x0d), its type name list, and
 * every reference in compiled XML.
 * Usage: java tools/MoveArrayType.java APK
 */
public class MoveArrayType {
    static final int FROM = 0x0d, TO = 0x01;

    public static void main(String[] args) throws Exception {
        Path apk = Paths.get(args[0]);
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                entries.put(e.getName(), in.readAllBytes());
            }
        }
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                byte[] data = e.getValue();
                if (e.getKey().equals("resources.arsc")) {
                    moveTypes(data);
                }
                if (e.getKey().endsWith(".xml") || e.getKey().equals("resources.arsc")) {
                    moveReferences(data);
                }
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(data);
            }
        }
    }

    /** Res_value {size 8, res0 0, type reference or attribute, data 0x7fFFxxxx}. */
    static void moveReferences(byte[] b) {
        for (int i = 0; i + 8 <= b.length; i++) {
            if (b[i] == 8 && b[i + 1] == 0 && b[i + 2] == 0 && (b[i + 3] == 1 || b[i + 3] == 2)
                    && b[i + 6] == FROM && b[i + 7] == 0x7f) {
                b[i + 6] = TO;
            }
        }
    }

    static void moveTypes(byte[] b) {
        int pkg = u16(b, 2); // the table header; its global string pool follows
        pkg += u32(b, pkg + 4);
        int pkgEnd = pkg + u32(b, pkg + 4);
        // The type names are indexed by id - 1: swap the offsets of the two names.
        int typeNames = pkg + u32(b, pkg + 268) + 28;
        int a = typeNames + 4 * (FROM - 1), c = typeNames + 4 * (TO - 1);
        int offset = u32(b, a);
        put32(b, a, u32(b, c));
        put32(b, c, offset);
        for (int chunk = pkg + u16(b, pkg + 2); chunk < pkgEnd; chunk += u32(b, chunk + 4)) {
            int type = u16(b, chunk);
            if (type == 0x0201 || type == 0x0202) {
                b[chunk + 8] = (byte) (b[chunk + 8] == FROM ? TO : b[chunk + 8] == TO ? FROM : b[chunk + 8]);
            }
        }
    }

    static int u16(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
    }

    static int u32(byte[] b, int i) {
        return u16(b, i) | u16(b, i + 2) << 16;
    }

    static void put32(byte[] b, int i, int v) {
        for (int k = 0; k < 4; k++) {
            b[i + k] = (byte) (v >>> (8 * k));
        }
    }
}
