/*
 * Static helpers that read, append, overwrite and delete text files, mostly at paths resolved by
 * the fileutil FileUtils path helpers, printing any caught exception instead of passing it on. Two
 * record formats are kept: notes are appended by appendNoteItem as three ",,,,"-separated fields
 * closed by "||||", and read back by readRecords and loadNoteItems; plain records are closed by
 * "!!!!" and are added by appendRecord and rebuilt by removeRecord. Methods that take a Context
 * first check the storage permission group and show a toast when it is missing. Writers create
 * absent parent directories and files before writing, and they append unless they overwrite on
 * purpose.
 */
package com.pelvelix.idaoweiv7.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.note.NoteFileBean;
import com.pelvelix.idaoweiv7.activity.note.NoteItemBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FileUtils {

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     */
    public static void deleteFile(String filePath) {
        // The result of delete is ignored, so callers cannot tell whether the file went. A null
        // path makes the File constructor throw NullPointerException, which this catch prints.
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将操作信息日志写入文件（SD卡）
     *
     * @param content 文本内容
     * @param save    是否需要保存到sd卡中
     *                1：保存
     *                0：不保存
     */
    public static void appendWorkLog(String content, int save) {
        // 是否需要保存到sd卡中
        if (save == 1) {
            // With no card available the entry is dropped silently and no file is created.
            if (!com.pelvelix.idaoweiv7.fileutil.FileUtils.isSdCardAvailable())
                return;
            // Each distinct value of AppUtils.getToday() gets its own log file, so entries are
            // grouped by that value.
            String strDate = AppUtils.getToday() + "-workLog.txt";
            // The trailing newline puts the timestamp on its own line, with the content on the
            // line after it.
            String timeHour = AppUtils.getTimeHourMinuteSecond() + "\n";
            File file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getWorkLogPath(strDate));
            try {
                if (!file.exists()) {
                    // mkdirs must come first because createNewFile throws IOException when the
                    // parent directory does not exist.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // Append mode keeps earlier entries of the same file, and UTF-8 is set explicitly
                // rather than left to the platform default.
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
                //对时间追加换行
                bw.write(timeHour + content + "\n");
                bw.flush();
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从文件中读取记录
     *
     * @return List<String>
     */
    private static List<String> readRecords(String fileName) {
        // The name is resolved through getNotePath, the same helper appendNoteItem writes through.
        // A missing or zero-length file gives an empty list, never null.
        File file = null;
        List<String> records = new ArrayList<String>();
        try {
            file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getNotePath(fileName));
            if (!file.exists())
                return records;
            if (file.length() > 0) {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                StringBuffer sb = new StringBuffer();
                String temp;
                // readLine strips line breaks and the lines are joined with nothing between them,
                // so a break inside a stored value disappears.
                while ((temp = br.readLine()) != null) {
                    sb.append(temp);
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    if (sb.toString().contains("||||")) {
                        // The pipes are escaped because split takes a regex. String.split drops
                        // trailing empty strings, so "a,,,,b||||c,,,,d||||" yields exactly
                        // ["a,,,,b", "c,,,,d"].
                        records.addAll(Arrays.asList(sb.toString().split("\\|\\|\\|\\|")));
                    } else {
                        // Content with no "||||" at all is treated as one record.
                        records.add(sb.toString());
                    }
                }
                br.close();
                isr.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * 从文件中读取文本行，各行以";"连接
     *
     * @param filePath 文件路径
     */
    public static String readFileJoined(String filePath) {
        // Returns null for a missing, empty or unreadable file. Decoding uses the platform default
        // charset, unlike the UTF-8 readers in this class.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        try {
            if (file.length() > 0) {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(file));
                BufferedReader br = new BufferedReader(isr);
                String temp;
                while ((temp = br.readLine()) != null) {
                    // Every line gets ";" after it, the last included, so the lines "a" and "b"
                    // give "a;b;".
                    sb.append(temp + ";");
                }
                br.close();
                isr.close();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * 追加行写入文件
     *
     * @param filePath 文件路径
     * @param newLine  以";"分隔的多行文本
     */
    public static void appendLines(String filePath, String newLine) {
        // This is the counterpart of readFileJoined: "a;b;" is written as the two lines "a" and
        // "b", because split drops the trailing empty piece. An inner ";;" writes an empty line.
        File file = new File(filePath);
        BufferedWriter bw = null;
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            // A null newLine throws NullPointerException here, which the catch below prints, after
            // the file may already have been created.
            String[] newLines = newLine.split(";");
            for (String s : newLines) {
                bw.write(s + "\n");
            }
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载系统工作备注
     *
     * @param filePath 文件路径
     */
    public static List<NoteItemBean> loadNoteItems(String filePath) {
        // filePath is a name that readRecords resolves through getNotePath, not a full path.
        List<NoteItemBean> items = new ArrayList<>();
        List<String> records = readRecords(filePath);
        for (int i = 0; i < records.size(); i++) {
            String record = records.get(i);
            // A record has the form title,,,,content,,,,attachments. Empty records and records
            // without ",,,," are skipped.
            if (!TextUtils.isEmpty(record) && record.contains(",,,,")) {
                String[] contentOfNotes = record.split(",,,,");
                // The first field is passed as the bean's time and the second as its title;
                // appendNoteItem writes record.title and record.content in those two positions.
                String time = contentOfNotes[0];
                String title = contentOfNotes.length > 1 ? contentOfNotes[1] : "";
                List<NoteFileBean> attachments = new ArrayList<>();
                // contentOfNote中第三个元素将表示file文件
                if (contentOfNotes.length == 3) {
                    List<String> attachmentRecords = new ArrayList<>();
                    String attachmentStr = contentOfNotes[2];
                    if (attachmentStr.contains(";;;;")) {
                        attachmentRecords.addAll(Arrays.asList(attachmentStr.split(";;;;")));
                    } else {
                        attachmentRecords.add(attachmentStr);
                    }

                    for (int j = 0; j < attachmentRecords.size(); j++) {
                        // Each attachment is type::::path::::duration. An entry whose type does not
                        // parse as an int is left out, and the rest of the record is kept.
                        String[] attachmentInfo = attachmentRecords.get(j).split("::::");
                        try {
                            attachments.add(new NoteFileBean(Integer.parseInt(attachmentInfo[0]), attachmentInfo[1], attachmentInfo[2]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The item is added even when its attachment list is empty.
                items.add(new NoteItemBean(time, title, attachments));
            }
        }
        return items;
    }

    /**
     * 将一条记录追加到文本中
     */
    public static void appendNoteItem(NoteItemBean record, String filePath) {
        try {
            // The path goes through getNotePath, matching readRecords, so loadNoteItems can read
            // what is appended here.
            File file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getNotePath(filePath));
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Example: title "t", content "x" and one attachment of type 1 at /p/a.amr lasting 5 s
            // give "t,,,,x,,,,1::::/p/a.amr::::5||||". Field values must not contain ";;;;",
            // "::::", ",,,," or "||||", or loadNoteItems splits them differently. Line breaks in a
            // value are lost on reading.
            StringBuffer attachmentSb = new StringBuffer();
            List<NoteFileBean> attachments = record.files;
            for (int i = 0; i < attachments.size(); i++) {
                NoteFileBean attachment = attachments.get(i);
                // ";;;;" is written only between entries, so a single attachment has no separator.
                if (i != 0)
                    attachmentSb.append(";;;;");
                attachmentSb.append(attachment.type + "::::" + attachment.path + "::::" + attachment.duration);
            }
            String fullInfo = record.title + ",,,," + record.content + ",,,," + attachmentSb.toString();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
            // Each record is closed by "||||", so readRecords splits one element per appended
            // record.
            bw.write(fullInfo + "||||");
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写文本到SD卡中
     *
     * @param filePath 文件路径
     * @param content  文本内容
     * @return true：保存成功
     * false：保存失败
     */
    public static boolean writeSdFile(Context context, String filePath, String content) {
        // Returns false with a toast when permission is missing. Otherwise it appends and returns
        // true only when write and close both succeed.
        if (EasyPermissions.hasPermissions(context, PermissionUtils.storagePermissions)) {
            try {
                File file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getSdFilePath(filePath));
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
                bw.write(content);
                bw.flush();
                bw.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            ToastCompat.makeToast(context, context.getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 从SD卡中读取文件内容
     */
    public static String readSdFile(Context context, String filePath) {
        // Returns null for a missing, empty or unreadable file, but "" when permission is missing.
        // Callers using TextUtils.isEmpty treat both the same.
        if (EasyPermissions.hasPermissions(context, PermissionUtils.storagePermissions)) {
            File file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getSdFilePath(filePath));
            if (!file.exists()) {
                return null;
            }
            StringBuffer sb = new StringBuffer();
            try {
                if (file.length() > 0) {
                    InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    String temp;
                    // Lines are joined with no separator, so line breaks in the file are lost.
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                    br.close();
                    isr.close();
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return sb.toString();
        } else {
            ToastCompat.makeToast(context, context.getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
            return "";
        }
    }

    /**
     * 删除保存到sd卡上的文件
     *
     * @param filePath 文件路径
     */
    public static void deleteSdFile(Context context, String filePath) {
        if (EasyPermissions.hasPermissions(context, PermissionUtils.storagePermissions)) {
            // The path is resolved through getRecordFilePath, the same helper appendRecord and
            // readRecordFile use.
            File file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getRecordFilePath(filePath));
            if (file.exists()) {
                file.delete();
            }
        } else {
            ToastCompat.makeToast(context, context.getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将一条记录保存到SD卡中
     *
     * @param filePath 文件路径
     * @param record   保存的文件记录
     */
    public static boolean appendRecord(Context context, String filePath, String record) {
        if (EasyPermissions.hasPermissions(context, PermissionUtils.storagePermissions)) {
            try {
                File file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getRecordFilePath(filePath));
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
                // "!!!!" closes each record, and removeRecord splits on it.
                bw.write(record + "!!!!");
                bw.flush();
                bw.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            ToastCompat.makeToast(context, context.getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * 删除SD卡中的记录
     *
     * @param filePath 文件路径
     * @param record   要删除的记录
     */
    public static void removeRecord(Context context, String filePath, String record) {
        if (EasyPermissions.hasPermissions(context, PermissionUtils.storagePermissions)) {
            // Reading and rewriting both go through getSdFilePath, by way of readSdFile and
            // writeSdFile.
            String data = readSdFile(context, filePath);
            // Data without "!!!!" leaves the file as it is.
            if (!TextUtils.isEmpty(data) && data.contains("!!!!")) {
                String[] lines = data.split("!!!!");
                StringBuilder content = new StringBuilder();
                for (int i = 0; i < lines.length; i++) {
                    // Every record equal to the argument is dropped, duplicates included:
                    // "a!!!!b!!!!a!!!!" minus "a" becomes "b!!!!". Empty pieces are dropped as
                    // well.
                    if (!TextUtils.isEmpty(lines[i]) && !lines[i].equals(record)) {
                        content.append(lines[i]).append("!!!!");
                    }
                }

                File file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getSdFilePath(filePath));
                if (file.exists()) {
                    // The delete is needed because writeSdFile appends; without it the kept
                    // records would be written after the old contents.
                    file.delete();
                }
                // When no record remains, the file stays deleted and is not recreated.
                if (!TextUtils.isEmpty(content))
                    writeSdFile(context, filePath, content.toString());
            }
        } else {
            ToastCompat.makeToast(context, context.getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 从SD卡中获取保存的记录
     *
     * @param filePath 文件路径
     * @return String
     */
    public static String readRecordFile(Context context, String filePath) {
        if (EasyPermissions.hasPermissions(context, PermissionUtils.storagePermissions)) {
            File file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getRecordFilePath(filePath));
            if (!file.exists()) {
                return null;
            }
            StringBuffer sb = new StringBuffer();
            try {
                // Like readSdFile, this returns null for a missing, empty or unreadable file and
                // "" when permission is missing.
                if ((int) file.length() > 0) {
                    InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    String temp;
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                    br.close();
                    isr.close();
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return sb.toString();
        } else {
            ToastCompat.makeToast(context, context.getString(R.string.permission_save_denied_hint), Toast.LENGTH_SHORT).show();
            return "";
        }
    }

    /**
     * 读取缓存的string值
     *
     * @param type 0：读取sd卡中
     *             其他：读取普通文件夹中
     * @return 内容为空或含有"<"时返回""
     */
    public static String readStoredText(int type) {
        File file;
        // Type 0 selects the SD-card text file, and any other value selects the local one.
        if (type == 0) {
            file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getSdTextPath());
        } else {
            file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getLocalTextPath());
        }
        if (!file.exists()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        try {
            if (file.length() > 0) {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(file));
                BufferedReader br = new BufferedReader(isr);
                String temp;
                while ((temp = br.readLine()) != null) {
                    sb.append(temp);
                }
                br.close();
                isr.close();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String orginalStr = sb.toString();
        // Empty text, or text containing "<", yields "": "abc" is returned as it is, while "<x>"
        // gives "". A missing, empty or unreadable file gives null instead.
        if (TextUtils.isEmpty(orginalStr) || orginalStr.contains("<")) {
            return "";
        } else {
            return sb.toString();
        }
    }

    /**
     * 普通文件写方法(覆盖)
     *
     * @param input 要写入的字符串
     * @param type  0：保存到sd卡
     *              其他：保存到普通文件夹
     */
    public static void overwriteStoredText(String input, int type) {
        try {
            File file;
            if (type == 0) {
                file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getSdTextPath());
            } else {
                file = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getLocalTextPath());
            }
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Append is false, so the file is truncated and the previous text is fully replaced.
            // The type argument picks the same two files that readStoredText reads.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));
            bw.write(input);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
