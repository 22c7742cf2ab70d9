/*
 * The constructor reads a whole file into a little-endian buffer, and the reads then hand out
 * int32 and length-prefixed string fields in sequence. The static writers append the same encoding
 * to a byte list, and writeFile stores that list. readMs and writeMs handle the leading header
 * string, so a record starts with them. A recursive delete and an asset copy sit alongside.
 */
package main.rbrs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import main.box.data.DRemberValue;

/**
 * The box's record file format: int32 little-endian, strings as an int32 byte length followed by
 * UTF-8. A reader opened on a missing file throws on its first read.
 */
public class OWRFile {
    private ByteBuffer buffer;
    private String path;

    public OWRFile(String path, boolean isAll) {
        this.path = path;
        try {
            // Little-endian order makes read_int32 match writeInt's low-byte-first output.
            buffer = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        } catch (IOException e) {
            // a missing file: the first read throws
        }
    }

    public String readMs() {
        return read_string();
    }

    public String read_string() {
        // The length comes first: bytes 02 00 00 00 followed by two bytes give a two-byte string.
        // A negative length fails when the array is created, and a length past the end fails in
        // buffer.get.
        byte[] b = new byte[read_int32()];
        buffer.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    public int read_int32() {
        if (buffer == null) {
            throw new UncheckedIOException(new IOException("cannot read " + path));
        }
        return buffer.getInt();
    }

    public void close_read() {
        // Drops the buffer, so any read after this throws the UncheckedIOException.
        buffer = null;
    }

    public static void writeMs(String ms, ArrayList<Byte> list) {
        writeString(ms, list);
    }

    public static void writeString(String s, ArrayList<Byte> list) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeInt(b.length, list);
        for (byte x : b) {
            list.add(x);
        }
    }

    public static void writeInt(int v, ArrayList<Byte> list) {
        for (int i = 0; i < 4; i++) {
            // Byte i holds bits 8i to 8i+7, low byte first, so 258 is written as 02 01 00 00.
            list.add((byte) (v >> (8 * i)));
        }
    }

    public static void writeFile(String path, ArrayList<Byte> list) {
        File f = new File(path);
        // Creates any missing parent folders so the output stream can open.
        f.getParentFile().mkdirs();
        byte[] b = new byte[list.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = list.get(i);
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        } catch (IOException e) {
            // A write failure is only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    public static void deleteDir(File f) {
        File[] children = f.listFiles();
        // listFiles gives null for a plain file, so files go straight to delete. Children are
        // removed first because a folder must be empty before it can be deleted.
        if (children != null) {
            for (File c : children) {
                deleteDir(c);
            }
        }
        f.delete();
    }

    public static void oneCopyAssets(String assetPath, String destPath) {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        // Copies through an 8 KB buffer. DRemberValue.BoxContext must already be set.
        try (InputStream in = DRemberValue.BoxContext.getAssets().open(assetPath);
             FileOutputStream out = new FileOutputStream(dest)) {
            byte[] b = new byte[8192];
            int len;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
