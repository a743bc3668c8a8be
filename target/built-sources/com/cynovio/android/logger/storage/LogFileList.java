package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Snapshot of a directory's files as LogFile objects. It is taken once at construction and sorted
 * by file name.
 */
class LogFileList extends AbstractList<LogFile> {
    private final List<LogFile> files = new ArrayList<>();

    LogFileList(@NonNull String pathName) {
        this(new File(pathName));
    }

    private LogFileList(@NonNull File directory) {
        this(directory, null);
    }

    LogFileList(@NonNull String pathName, @Nullable FilenameFilter filenameFilter) {
        this(new File(pathName), filenameFilter);
    }

    LogFileList(@NonNull File directory, @Nullable FilenameFilter filenameFilter) {
        loadFiles(directory, filenameFilter);
        sortFiles();
    }

    @Override
    public LogFile get(int location) {
        return files.get(location);
    }

    @Override
    public int size() {
        return files.size();
    }

    private void sortFiles() {
        if (isEmpty()) {
            return;
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Compares names only, not full paths, in String order: "b.tlog" comes after
                // "a.tlog".
                return file1.getName().compareTo(file2.getName());
            }
        });
    }

    private void loadFiles(@NonNull File directory, @Nullable FilenameFilter filenameFilter) {
        // A missing, non-directory or unreadable path yields an empty list.
        if (!directory.exists() || !directory.isDirectory() || !directory.canRead()) {
            return;
        }
        File[] fileArray;
        if (filenameFilter != null) {
            fileArray = directory.listFiles(filenameFilter);
        } else {
            fileArray = directory.listFiles();
        }
        for (File file : fileArray) {
            files.add(new LogFile(file));
        }
    }
}
