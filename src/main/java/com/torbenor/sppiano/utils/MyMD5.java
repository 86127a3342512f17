/*
 * Computes MD5 digests of a file or a byte array and renders them as uppercase hex strings. Both
 * public methods pass the raw digest through toHexString. Any failure is printed and turned into a
 * null result rather than thrown.
 */
package com.torbenor.sppiano.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class MyMD5 {
    /**
     * 获取文件的md5值
     *
     * @param path 文件路径
     * @return 文件的md5值
     */
    public static String getFileMD5(String path) {
        String fileMD5 = null;
        try {
            // A null path or a file that does not exist returns null without opening anything.
            if (path == null)
                return fileMD5;
            File file = new File(path);
            if (!file.exists()) {
                return fileMD5;
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            // The file is read in 4096-byte chunks, so it never has to fit in memory. Each update
            // hashes only the bytes actually read, so a short final chunk is handled correctly.
            byte[] buffer = new byte[4096];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            int length;

            // 根据 file 生成摘要
            while ((length = fileInputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, length);
            }

            byte[] digest = messageDigest.digest();
            fileInputStream.close();
            fileMD5 = toHexString(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileMD5;
    }

    private static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking turns the signed byte into 0–255. For example, byte -1 becomes 255 and is
            // written as "ff".
            int data = bytes[i] & 0xFF;
            // Values below 16 get a leading zero, so each byte yields exactly two digits. For
            // example, 10 becomes "0a", and a 16-byte MD5 digest becomes 32 characters.
            String hex = data < 16 ? "0" + Integer.toHexString(data) : Integer.toHexString(data);
            hexString.append(hex);
        }

        return hexString.toString().toUpperCase();
    }

    /**
     * 获取字节大小的md5值
     *
     * @param data 字节数组
     * @return 字节数组的MD5值
     */
    public static String getBytesMD5(byte[] data) {
        if (data == null) {
            return null;
        } else {
            byte[] digest = null;

            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                digest = messageDigest.digest(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If getInstance fails, digest stays null and toHexString returns null.
            return toHexString(digest);
        }
    }
}
