/*
 * Keeps the number of clones made and a comma-separated record list in one two-line text file on
 * external storage. Every public call rereads the file through read(), and each change rewrites
 * both lines through write(). A missing or unreadable file counts as zero clones and no records.
 * deleteRecords needs the static cloneId to be set before it is called.
 */
package com.fenletix.zalmedor.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cm.AppRecord;

/**
 * 分身记录：外部存储 .com.zx.multiopen/data/clone.txt
 * 第一行为已制作的分身数，第二行为记录 "时间.编号.类型"，以 "," 分隔；编号两位 ("01")
 */
public class CloneUtil {

    /** 要删除的记录编号（ManagerActivity 设置） */
    public static String cloneId = "";

    private static File dataFile() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.com.zx.multiopen/data/clone.txt");
    }

    private static String[] read() {
        File file = dataFile();
        // A missing file reads as count "0" and no records, so the first saveCount starts counting
        // from zero.
        if (!file.exists()) {
            return new String[]{"0", ""};
        }
        try {
            InputStream in = new FileInputStream(file);
            // The buffer is sized from the file length, and the loop keeps reading until it is
            // full or the stream ends, because one read can return fewer bytes.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int len;
            while (off < bytes.length && (len = in.read(bytes, off, bytes.length - off)) != -1) {
                off += len;
            }
            in.close();
            // Limit -1 keeps trailing empty parts, so the file "3\n" gives lines "3" and "", and a
            // file with no newline gives empty records.
            String[] lines = new String(bytes, 0, off, "UTF-8").split("\n", -1);
            return new String[]{lines[0].trim(), lines.length > 1 ? lines[1].trim() : ""};
        } catch (IOException e) {
            Log.e("zz", "read " + file + ": " + e);
            return new String[]{"0", ""};
        }
    }

    private static boolean write(int count, String records) {
        File file = dataFile();
        try {
            // If the directories cannot be made, opening the stream throws and write returns
            // false.
            file.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(file);
            // Overwrites the whole file with the count on the first line and the records on the
            // second, with no trailing newline.
            os.write((count + "\n" + records).getBytes("UTF-8"));
            os.close();
            return true;
        } catch (IOException e) {
            Log.e("zz", "write " + file + ": " + e);
            return false;
        }
    }

    /**
     * 已制作的分身数
     */
    public static int getCount() {
        try {
            // A non-numeric first line gives 0 instead of an exception.
            return Integer.parseInt(read()[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 全部记录 "时间.编号.类型,..."，没有时为 ""
     */
    public static String getRecords() {
        return read()[1];
    }

    /**
     * 分身数加 n，并添加一条记录（微信，类型 1）；写不进文件时返回 false
     */
    public static boolean saveCount(int n) {
        int count = getCount() + n;
        String records = getRecords();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // The id is the new count padded to two digits, so going from 2 clones with n = 1 writes
        // count 3 and a record ending in ".03.1"; past 99 the id has three digits.
        String record = time + "." + String.format("%02d", count) + ".1";
        // An empty list gets the record alone, so the line never starts with a comma.
        return write(count, records.equals("") ? record : records + "," + record);
    }

    /**
     * 把记录写回文件，去掉编号为 cloneId 的那条
     */
    public static boolean deleteRecords(List<AppRecord> records) {
        StringBuilder sb = new StringBuilder();
        if (records != null) {
            for (AppRecord record : records) {
                // Every record whose id equals cloneId is skipped, so duplicates with that id are
                // all removed; a null records list writes an empty record line.
                if (record.getId().equals(cloneId)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(record.getTime()).append(".").append(record.getId()).append(".").append(record.getType());
            }
        }
        // The count line is kept as read, so deleting records does not lower it and later ids keep
        // counting up.
        return write(getCount(), sb.toString());
    }
}
