package com.cynovio.android.push.analytics.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.PushLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Queue which use write data as byte array.
 *
 * @param <E> The type of elements held in this queue.
 */

public class ObjectQueue<E> implements Iterable<E> {

    private static final String LOG_TAG = "nnckb";

    private final QueueFile queueFile;
    private final Converter<E> converter;

    /**
     * Constructor.
     *
     * @param queueFile Queue file
     * @param converter Converter
     * @throws IOException
     */
    public ObjectQueue(@NonNull QueueFile queueFile, @NonNull Converter<E> converter) throws IOException {
        this.queueFile = queueFile;
        this.converter = converter;
        // Opening happens here, so construction fails with IOException, e.g. when the file length
        // is not above the 16-byte header.
        queueFile.open();
    }

    /**
     * Drops the head without reading it; does nothing on an empty queue.
     */
    public void removeFirst() throws IOException {
        queueFile.remove();
    }

    /**
     * Returns the number of elements in this queue.
     *
     * @return the number of elements in this collection.
     */
    public int size() {
        return queueFile.size();
    }

    public int usedBytes() {
        return queueFile.usedBytes();
    }

    /**
     * Get list of queued object.
     *
     * @return list of queued object.
     */
    @NonNull
    public synchronized List<E> toList() {
        // Synchronized on this instance, which is a different monitor from the ReentrantLock in
        // BlockingObjectQueue.
        List<E> list = new ArrayList<>();
        Iterator<E> iterator = iterator();
        // Takes exactly the size read here; a read or conversion failure is thrown out of this
        // method, not skipped.
        int size = size();
        for (int i = 0; i < size; ++i) {
            list.add(iterator.next());
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Inserts the specified element into this queue without wait until there is space.
     *
     * @param e The object to add.
     * @throws IOException
     */
    public void add(@NonNull E e) throws IOException {
        // Unlike offer, serialization and overflow failures reach the caller as IOException.
        queueFile.addElement(converter.serialize(e));
    }

    /**
     * Empties this queue.
     */
    public void clear() {
        try {
            queueFile.clear();
        } catch (IOException ignored) {
            PushLog.error(LOG_TAG, "Failed to clear queue file", ignored);
        }
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return new ObjectIterator(queueFile.iterator());
    }

    /**
     * Check obj is in this queue.
     *
     * @param obj Object to found in this queue.
     * @return The return value is {@code true} if obj is found, otherwise {@code false}.
     */
    public boolean contains(@Nullable E obj) {
        // null is reported absent without reading the file.
        if (obj == null) {
            return false;
        }
        // Decodes the whole queue on each call and compares with E.equals.
        return this.toList().contains(obj);
    }

    public int sizeOf(@NonNull E e) throws IOException {
        return queueFile.elementLength(converter.serialize(e));
    }

    @NonNull
    public File getFile() {
        return queueFile.getFile();
    }

    @NonNull
    public QueueFile getQueueFile() {
        return queueFile;
    }

    /**
     * Inserts the specified element into this queue without blocking if there is no space.
     *
     * @param e The object to add.
     * @return {@code true} if the element was added, otherwise {@code false}.
     */
    public boolean offer(@NonNull E e) {
        try {
            // Returns false on serialization or overflow failure, both logged. The not-opened
            // IllegalStateException from the file is not caught.
            return queueFile.offer(converter.serialize(e));
        } catch (IOException ignored) {
            PushLog.error(LOG_TAG, "Failed to enqueue", ignored);
            return false;
        }
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    @NonNull
    public E first() throws IOException, ClassNotFoundException {
        return converter.deserialize(queueFile.peek());
    }

    /**
     * Retrieves, but does not remove, the head of this queue,
     * returning {@code null} if this queue is empty.
     *
     * @return the head of this queue, or {@code null} if this queue is empty.
     */
    @Nullable
    public E peek() {
        try {
            byte[] peekFirst = queueFile.peek();
            // Zero-length data is treated as no element; the file rejects zero-length elements on
            // append.
            if (peekFirst != null && peekFirst.length > 0) {
                return converter.deserialize(peekFirst);
            }
        } catch (IOException ignored) {
            PushLog.error(LOG_TAG, "Failed to peek from queue file", ignored);
        } catch (ClassNotFoundException ignored) {
            PushLog.error(LOG_TAG, "Failed to convert object", ignored);
        }

        return null;
    }

    @NonNull
    public List<E> readAll() {
        Iterator<byte[]> iterator = queueFile.iterator();
        List<E> list = new ArrayList<>();
        while (iterator.hasNext()) {
            try {
                byte[] data = iterator.next();
                // Unreadable elements are logged and skipped, so the list can be shorter than
                // size().
                if (data != null && data.length > 0) {
                    list.add(converter.deserialize(data));
                }
            } catch (IOException ignored) {
                PushLog.error(LOG_TAG, "Failed to peek from queue file", ignored);
            } catch (ClassNotFoundException ignored) {
                PushLog.error(LOG_TAG, "Failed to convert object", ignored);
            }
        }

        return list;
    }

    @Nullable
    public E poll() {
        try {
            // The bytes are removed before conversion, so a conversion failure returns null with
            // the element already gone.
            byte[] poll = queueFile.poll();
            if (poll != null && poll.length > 0) {
                return converter.deserialize(poll);
            }
        } catch (IOException ignored) {
            PushLog.error(LOG_TAG, "Failed to poll from queue file", ignored);
        } catch (ClassNotFoundException ignored) {
            PushLog.error(LOG_TAG, "Failed to convert object", ignored);
        }
        return null;
    }

    public int remainingBytes() {
        return queueFile.remainingCapacity();
    }

    /**
     * serialize must return at least one byte: the file throws IllegalArgumentException for empty
     * data.
     */
    public interface Converter<T> {
        byte[] serialize(@NonNull T objectForStorage) throws IOException;

        T deserialize(@NonNull byte[] bytes) throws IOException, ClassNotFoundException;
    }

    private final class ObjectIterator implements Iterator<E> {
        final Iterator<byte[]> bytesIterator;

        ObjectIterator(Iterator<byte[]> bytesIterator) {
            this.bytesIterator = bytesIterator;
        }

        @Override
        public boolean hasNext() {
            return bytesIterator.hasNext();
        }

        @Override
        public E next() {
            byte[] bytes = bytesIterator.next();
            try {
                // Iterator.next cannot declare checked exceptions, so the original IOException or
                // ClassNotFoundException is thrown undeclared.
                return converter.deserialize(bytes);
            } catch (IOException e) {
                throw QueueFile.<RuntimeException>rethrow(e);
            } catch (ClassNotFoundException e) {
                throw QueueFile.<RuntimeException>rethrow(e);
            }
        }

        @Override
        public void remove() {
            bytesIterator.remove();
        }
    }
}
