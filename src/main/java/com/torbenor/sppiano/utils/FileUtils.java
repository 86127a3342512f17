/*
 * Static file helpers. copyFile throws on failure, while writeFile and readFile catch IO errors
 * and report them through false or an empty array.
 */
package com.torbenor.sppiano.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * Writes the stream into dirPath/fileName, creating the folder; the caller closes the stream.
     */
    public static void copyFile(InputStream in, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        // The result of mkdirs is not checked; if the folder cannot be made, opening the file
        // throws instead.
        dir.mkdirs();
        // try-with-resources closes the output even if a write throws. An existing file of that
        // name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read reports the end of the stream with -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static boolean writeFile(String path, byte[] data) {
        File file = new File(path);
        // Parent folders are created first. An existing file is truncated and replaced.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The whole file, or an empty array when it can't be read.
     */
    public static byte[] readFile(String path) {
        File file = new File(path);
        // The buffer is sized from the file length. A missing file has length 0 and then fails to
        // open, which gives the empty array.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // One read may return fewer bytes than asked for, so the loop continues until the
            // buffer is full or the stream ends. If the file shrank meanwhile, the tail of the
            // array stays zero.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public static String readFileAsString(String path) {
        // Decoded as UTF-8. A file that cannot be read gives a zero-length string.
        return new String(readFile(path), StandardCharsets.UTF_8);
    }

    public static boolean deleteFolder(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, so the same method also
        // deletes single files.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, because File.delete only removes folders that are empty.
                deleteFolder(child.getAbsolutePath());
            }
        }
        // True only if this path itself was removed. A failure deeper down leaves the folder
        // non-empty, so it shows as false here too.
        return file.delete();
    }
}
