/*
 * Static helpers for text files: splitting a path, creating a file's parent directories, reading a
 * whole file into one string, and writing or appending a string. writeTextFileMode calls
 * createParentDirs first, so a write to a path with missing folders creates them. IOExceptions
 * while reading or writing are rethrown as RuntimeException, while errors on close are only
 * printed.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    public static String getParentDir(final String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }
        // For example, a/b/c.txt gives a/b, and a name with no separator gives an empty string.
        // Input that StringUtils treats as empty is returned unchanged.
        int filePosi = filePath.lastIndexOf(File.separator);
        return (filePosi == -1) ? "" : filePath.substring(0, filePosi);
    }

    public static boolean createParentDirs(final String file) {
        String parentDirs = getParentDir(file);
        if (StringUtils.isEmpty(parentDirs)) {
            return false;
        }

        File dirs = new File(parentDirs);
        // True when the directory already exists or mkdirs creates it. If a regular file sits at
        // that path, mkdirs is tried and fails.
        return (dirs.exists() && dirs.isDirectory()) || dirs.mkdirs();
    }

    public static StringBuilder readTextFile(String filePathName, String charset) {
        BufferedReader is = null;
        File file = new File(filePathName);
        StringBuilder strBuffer = new StringBuilder("");
        // Returns null rather than an empty builder when the path is not an existing regular file.
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charset);
            is = new BufferedReader(inputStreamReader);
            String tmpString;
            while ((tmpString = is.readLine()) != null) {
                // A CRLF is added only once the buffer holds text, so lines are joined as line1,
                // CRLF, line2, with nothing after the last line.
                if (!strBuffer.toString().equals("")) {
                    strBuffer.append("\r\n");
                }
                strBuffer.append(tmpString);
            }
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strBuffer;
    }

    public static boolean writeTextFile(String filePathName, String contents) {
        return writeTextFileMode(filePathName, contents, false);
    }

    public static boolean writeTextFileMode(String fileNameAbsPath, String text, boolean append) {
        // Text that StringUtils treats as empty writes nothing and returns false, even in append
        // mode, so the file is neither created nor truncated.
        if (StringUtils.isEmpty(text)) {
            return false;
        }

        FileWriter fileWriter = null;
        try {
            // The result is ignored; if the folders cannot be made, the FileWriter constructor
            // fails with an IOException instead.
            createParentDirs(fileNameAbsPath);
            fileWriter = new FileWriter(fileNameAbsPath, append);
            fileWriter.write(text);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
