/*
 * A File that stores a sequence of Java-serialized objects and keeps one in-memory copy per
 * instance. getObjects reads the file once, then serves the cached list. saveObjects writes values
 * to disk and mirrors them in the cache, first loading existing contents when appending to a file
 * not yet read. Once the cache is filled, changes made to the same path through another instance
 * are not seen.
 */
package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.file.AppendableObjectOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// Maintains a list of cached objects
public class ObjectsFile<T> extends File {
    private static final long serialVersionUID = -7992264512187863921L;
    /**
     * Null until the first read or save; after that it mirrors what this instance last read or
     * wrote.
     */
    @Nullable
    private List<T> mCachedObjects;

    public ObjectsFile(@NonNull String pathName) {
        super(pathName);
    }

    @NonNull
    private List<T> readFromFile() throws IOException, ClassNotFoundException {
        List<T> objects = new ArrayList<>();
        FileInputStream fileIn = null;
        BufferedInputStream bufferedIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(this);
            bufferedIn = new BufferedInputStream(fileIn);
            in = new ObjectInputStream(bufferedIn);
            // Reads until readObject hits end of stream. An empty file ends at the
            // ObjectInputStream constructor's EOFException and gives an empty list.
            while (true) {
                objects.add((T)in.readObject());
            }
        } catch (EOFException ignored) {
            // The end of the file was reached, and no more objects can be read.
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedIn != null) {
                try {
                    bufferedIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return objects;
    }

    private void writeToFile(@NonNull List<T> values, boolean append) throws IOException {
        FileOutputStream fileOut = null;
        OutputStream bufferedOut = null;
        ObjectOutputStream out = null;
        try {
            // An ObjectOutputStream writes a stream header when created, and readFromFile reads
            // one header for the whole file, so appends use AppendableObjectOutputStream instead.
            if (exists() && append) {
                fileOut = new FileOutputStream(this, true);
                bufferedOut = new BufferedOutputStream(fileOut);
                out = new AppendableObjectOutputStream(bufferedOut);
            } else {
                fileOut = new FileOutputStream(this, false);
                bufferedOut = new BufferedOutputStream(fileOut);
                out = new ObjectOutputStream(bufferedOut);
            }
            for (T value : values) {
                out.writeObject(value);
            }
            // Pushes buffered bytes to the file before closing; a write error still propagates
            // once the finally block has closed the streams.
            out.flush();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedOut != null) {
                try {
                    bufferedOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @NonNull
    public List<T> getObjects() throws IOException, ClassNotFoundException {
        // Returns the cached list itself, so a caller's changes alter the cache.
        if (mCachedObjects != null) {
            return mCachedObjects;
        }
        return mCachedObjects = readFromFile();
    }

    public void saveObjects(@NonNull List<T> values, boolean append)
            throws IOException, ClassNotFoundException {
        if (mCachedObjects == null) {
            // Loads what is on disk so that after the append the cache covers the whole file;
            // example: 3 stored objects plus 2 appended give a cache of 5.
            if (exists() && append) {
                mCachedObjects = readFromFile();
            } else {
                mCachedObjects = new ArrayList<>();
            }
        } else {
            if (!append) {
                mCachedObjects.clear();
            }
        }
        // The new values reach the cache only after the write returns; if it throws, they stay
        // out, though a cleared cache stays cleared.
        writeToFile(values, append);
        mCachedObjects.addAll(values);
    }

    public ObjectsFile(@NonNull File file) {
        super(file.getAbsolutePath());
    }
}
