package com.cynovio.android.push.analytics.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.PushLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * QueueFile implementation for Analytics.
 */
public class QueueFile implements Closeable, Iterable<byte[]> {

    private static final String TAG = "nnckc";

    /**
     * Total file size including the 16-byte header. The default leaves 2032 bytes for elements, so
     * the largest single payload is 2028 bytes once its 4-byte length prefix is counted.
     */
    private static final int DEFAULT_MAX_SIZE = 2 * 1024;

    /** Offset of file length. */
    private static final int POS_FILE_LENGTH = 0;

    /** Offset of element count. */
    private static final int POS_COUNT = 4;

    /** Offset of head element position. */
    private static final int POS_HEAD = 8;

    /** Offset of tail element position. */
    private static final int POS_TAIL = 12;

    /**
     * Leading 16 bytes. The first 4 bytes are file length, next 4 bytes are current element count, next 4 bytes are
     * head element position and last 4 bytes are tail element position.
     */
    private static final int HEADER_LENGTH = 16;

    /**
     * Max file size for the queue file.
     */
    private final int fileLength;

    private final File fileObject;

    /**
     * Opened in open(). close() closes it but keeps the reference, so clear() checks this field
     * rather than the opened flag.
     */
    private RandomAccessFile file;

    /**
     * When true, add() evicts the eldest elements until a new one fits. When false, a full queue
     * makes add() throw IOException.
     */
    private final boolean overwriteOnOverflow;

    /** Pointer to first (or eldest) element. */
    private Element first;

    /** Pointer to last (or newest) element. */
    private Element last;

    /** Current element count. */
    private int elementCount;

    /** Cached header buffer. 16 bytes long. */
    private final byte[] buffer = new byte[16];

    /** To avoid concurrent modification. */
    private int modCount = 0;

    /**
     * Set only as the last step of open(), so a failure partway through leaves the queue unopened
     * and public accessors that check it reject calls.
     */
    private boolean opened = false;

    /**
     * Position and payload length of one stored element. On disk an element is a 4-byte big-endian
     * length followed by the payload, and position points at the length prefix.
     */
    private static class Element {

        static final int HEADER_LENGTH = 4;

        /**
         * No element is stored at position 0, so a head or tail offset of 0 means no element.
         * readElementHeader returns NULL for any position of 0 or less.
         */
        static final Element NULL = new Element(0, 0);

        private final int position;

        private final int length;

        public Element(int position, int length) {
            this.position = position;
            this.length = length;
        }

    }

    /**
     * Deletes the eldest element.
     *
     * @throws IOException If an I/O error occurs.
     */
    public synchronized void remove() throws IOException {
        if (isEmpty()) {
            return;
        }

        // The last remaining element is removed by clearing, which resets head and tail instead of
        // pointing them past the data.
        if (elementCount == 1) {
            clear();
        } else {
            // The next element starts right after the eldest one's prefix and payload, wrapped
            // past the file end. For example, in a 2048-byte file an element at 2030 holding 20
            // bytes gives 2054, which wraps to 22.
            int newFirstPosition = wrapPosition(first.position + Element.HEADER_LENGTH + first.length);
            // The header is persisted before the in-memory count and pointer change, so an I/O
            // failure here leaves both unchanged.
            writeHeader(fileLength, elementCount - 1, newFirstPosition, last.position);
            elementCount--;
            modCount++;
            // Reads the new eldest's length prefix so first carries its payload length. This
            // overwrites bytes 0 to 3 of the shared buffer.
            ringRead(buffer, newFirstPosition, 0, Element.HEADER_LENGTH);
            int length = readInt(buffer, 0);
            first = new Element(newFirstPosition, length);
        }
    }

    /**
     * Reads a Element from the file at position {@code position} into buffer {@code buffer}, reading {@code n} bytes.
     * Used for wrapping.
     *
     * @param buffer Buffer to read into.
     * @param position Position in file.
     * @param offset Offset in buffer.
     * @param n Number of bytes to read.
     * @throws IOException If an I/O error occurs.
     */
    private void ringRead(byte[] buffer, int position, int offset, int n) throws IOException {
        // 1) Calculate the real position on file.
        position = wrapPosition(position);

        // Element space runs from HEADER_LENGTH to fileLength, and a read crossing the end
        // continues at HEADER_LENGTH, skipping the file header. For example, 4 bytes at 2046 in a
        // 2048-byte file come from 2046 to 2047 and then 16 to 17.
        if (position + n <= fileLength) {
            // 2) Not exceed end. Just read.
            file.seek(position); // 2-1) Move to position.
            file.readFully(buffer, offset, n); // 2-2) Read to buffer.
        } else {
            // 3) Exceed end. Read in two separate parts.
            // 3-1) Read first part from 'position' to 'end'
            int first = fileLength - position;
            file.seek(position); // 3-2) Move to position.
            file.readFully(buffer, offset, first); // 3-3) Read to buffer.
            // 3-4) Read second part from 'beginning + offset' to 'n-first'
            file.seek(HEADER_LENGTH);
            file.readFully(buffer, offset + first, n - first);
        }
    }

    /**
     * Big-endian decode matching writeInt. Each byte is masked to stop sign extension, so bytes 00
     * 00 08 00 give 2048.
     */
    private static int readInt(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xff) << 24)
                + ((buffer[offset + 1] & 0xff) << 16)
                + ((buffer[offset + 2] & 0xff) << 8)
                + (buffer[offset + 3] & 0xff);
    }

    /**
     * Writes the {@code data} of a Element to its position in file.
     * <p>
     * The data consist of Element length header and the following {@code data} itself. If a Element is exceeding the
     * boundary of the file, then the part that is exceeding is separately written by start of the file.
     *
     * @param element The Element header holding position and length.
     * @param data Buffer to write.
     * @throws IOException If an I/O error occurs.
     */
    private synchronized void writeElement(Element element, byte[] data) throws IOException {
        // Write length
        writeInt(buffer, 0, element.length);
        // The length prefix goes through the shared header buffer, so this write and writeHeader
        // must not interleave; both are synchronized on the queue.
        ringWrite(buffer, element.position, 0, Element.HEADER_LENGTH); // Write Element header.
        ringWrite(data, element.position + Element.HEADER_LENGTH, 0, element.length); // Write Element data.
    }

    /**
     * Writes header values into the queue atomically.
     *
     * @throws IOException If an I/O error occurs.
     */
    private synchronized void writeHeader(int fileLength, int elementCount, int first, int last) throws
            IOException {
        writeInt(buffer, POS_FILE_LENGTH, fileLength);
        writeInt(buffer, POS_COUNT, elementCount);
        writeInt(buffer, POS_HEAD, first);
        writeInt(buffer, POS_TAIL, last);
        // All four header fields go out in one 16-byte write at offset 0. Afterwards the buffer
        // holds the values just written.
        file.seek(0);
        file.write(buffer, 0, HEADER_LENGTH);
    }

    /**
     * Writes a Element to the file at position {@code position}, writing {@code n} bytes. Used for wrapping.
     *
     * @param buffer Bytes to write.
     * @param position Position in file.
     * @param offset Offset in buffer.
     * @param n Number of bytes to write.
     * @throws IOException If an I/O error occurs.
     */
    private void ringWrite(byte[] buffer, int position, int offset, int n) throws IOException {
        // 1) Calculate the real position on file.
        position = wrapPosition(position);

        // Mirrors ringRead: the part that does not fit before the end is written from
        // HEADER_LENGTH, so the file header is not overwritten.
        if (position + n <= fileLength) {
            // 2) Enough left to write sequentially. Just write.
            file.seek(position);
            file.write(buffer, offset, n);
        } else {
            // 3) Not enough left. Do the job in two separate parts.
            int first = fileLength - position;
            file.seek(position);
            file.write(buffer, offset, first);
            file.seek(HEADER_LENGTH);
            file.write(buffer, offset + first, n - first);
        }
    }

    @Override
    @NonNull
    public Iterator<byte[]> iterator() {
        // Iterators read the file lazily. They fail with ConcurrentModificationException once the
        // queue changes other than through their own remove().
        return new ElementIterator();
    }

    private class ElementIterator implements Iterator<byte[]> {

        private int nextElementIndex;

        private int nextElementPosition;

        /** To avoid concurrent modification. */
        int expectedModCount;

        ElementIterator() {
            nextElementIndex = 0;
            // On an empty queue first is NULL, so this is 0. next() rejects that case before any
            // read.
            nextElementPosition = first.position;
            expectedModCount = modCount;
        }

        private void checkForComodification() {
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public byte[] next() {
            if (!isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            checkForComodification();

            if (isEmpty()) {
                throw new NoSuchElementException();
            }

            // Compared against the live elementCount. Comodification has already been ruled out
            // above.
            if (nextElementIndex >= elementCount) {
                throw new NoSuchElementException();
            }

            synchronized (QueueFile.this) {
                try {
                    Element element = readElementHeader(nextElementPosition);
                    byte[] buffer = new byte[element.length];

                    // The payload starts after the 4-byte length prefix. Both positions are wrapped
                    // because either may cross the file end.
                    nextElementPosition = wrapPosition(element.position + Element.HEADER_LENGTH);
                    ringRead(buffer, nextElementPosition, 0, element.length);

                    nextElementPosition = wrapPosition(element.position + Element.HEADER_LENGTH + element.length);
                    nextElementIndex++;

                    return buffer;
                } catch (IOException e) {
                    // Iterator.next() cannot declare IOException, so it is thrown unchecked without
                    // wrapping.
                    throw rethrow(e);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasNext() {
            if (!isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            checkForComodification();

            return nextElementIndex != elementCount;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void remove() {
            checkForComodification();
            if (isEmpty()) {
                throw new NoSuchElementException();
            }
            // Only the element just returned by the first next() may be removed, because
            // QueueFile.remove() drops the queue head.
            if (nextElementIndex != 1) {
                throw new UnsupportedOperationException("Removal is only permitted from the head.");
            }

            try {
                QueueFile.this.remove();
            } catch (IOException e) {
                throw rethrow(e);
            }

            // Resyncs with the modCount bump made by QueueFile.remove(). The index steps back
            // because the removed element no longer counts, while nextElementPosition already points
            // at the new head.
            this.expectedModCount = QueueFile.this.modCount;
            nextElementIndex--;
        }

    }

    /**
     * Relies on generic erasure: the unchecked cast lets any Throwable, checked or not, be thrown
     * as is. The return type lets callers write throw rethrow(e) to satisfy flow analysis; the
     * method never returns.
     */
    static <T extends Throwable> T rethrow(Throwable e) throws T {
        throw (T)e;
    }

    public QueueFile(@NonNull File file, boolean overwriteOnOverflow) {
        this(file, DEFAULT_MAX_SIZE, overwriteOnOverflow);
    }

    /**
     * Defaults to a 2048-byte file that evicts old elements when full.
     */
    public QueueFile(@NonNull File file) {
        this(file, DEFAULT_MAX_SIZE, true);
    }

    /**
     * No I/O happens here. The size is validated and the file touched only in open().
     */
    public QueueFile(@NonNull File fileObject, int maxSize, boolean overwriteOnOverflow) {
        this.overwriteOnOverflow = overwriteOnOverflow;
        this.fileObject = fileObject;
        this.fileLength = maxSize;
        first = last = Element.NULL;
    }

    public void open() throws IOException {
        // Calling open() again while already open does nothing.
        if (opened) {
            return;
        }

        // A length no larger than the 16-byte header leaves no space for elements.
        if (fileLength <= HEADER_LENGTH) {
            throw new IOException("File length(" + fileLength + ") is too small.");
        }

        if (!fileObject.exists()) {
            // If not exists, create new file.
            final File parentFile = fileObject.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }

            fileObject.createNewFile();
        }

        // In "rwd" mode every update to the file content is written synchronously to the storage
        // device.
        if (file != null) {
            file.close();
        }
        file = new RandomAccessFile(fileObject, "rwd");

        // File is newly created.
        if (file.length() == 0) {
            // A fresh file is sized to full capacity at once. Its header gets zero head and tail,
            // which readElementHeader reads as no element.
            file.setLength(fileLength);

            // Write header to new file.
            writeHeader(fileLength, 0, 0, 0);
        }

        // Read leading 16 bytes.
        file.seek(0);
        // Fills all 16 bytes of the buffer with the stored header.
        file.readFully(buffer);

        // Check header and may reinitialize file.
        if (fileLength != readInt(buffer, POS_FILE_LENGTH)) {
            // A stored capacity different from the configured one cannot be reinterpreted, so the
            // contents are dropped. clear() rewrites the header and the buffer, which makes the
            // count read below 0.
            PushLog.warn(TAG, "File length is changed. previously stored data is cleared.");

            clear();
            file.setLength(fileLength);
        }

        // Read the number of elements.
        elementCount = readInt(buffer, POS_COUNT);

        // Read the value of the first element pointer variable.
        int firstOffset = readInt(buffer, POS_HEAD);
        // readElementHeader overwrites only buffer bytes 0 to 3, so the tail offset at bytes 12 to
        // 15 still holds the stored value when it is read next.
        first = readElementHeader(firstOffset);

        // Read the value of the last element pointer variable.
        int lastOffset = readInt(buffer, POS_TAIL);
        last = readElementHeader(lastOffset);

        opened = true;
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
        opened = false;
    }

    /**
     * Read Element header from 'position'.
     *
     * @param position Read position in file.
     * @return Element header, length of the Element data
     * @throws IOException If an I/O error occurs.
     */
    private synchronized Element readElementHeader(int position) throws IOException {
        if (position <= 0) {
            return Element.NULL;
        }

        ringRead(buffer, position, 0, Element.HEADER_LENGTH);
        int length = readInt(buffer, 0);
        return new Element(position, length);
    }

    /**
     * Returns the number of Elements in this queue.
     */
    public synchronized int size() {
        return elementCount;
    }

    /**
     * Returns {@code true} if this queue contains no entries.
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Reads the eldest element. Returns null if the queue is empty.
     */
    @Nullable
    public byte[] peekSafely() {

        // An empty queue surfaces as IndexOutOfBoundsException from readElement and, like an I/O
        // error, becomes null. An unopened queue still throws IllegalStateException.
        try {
            return readElement(0);
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to peek", e);

            return null;
        } catch (IndexOutOfBoundsException e) {
            PushLog.error(TAG, "Failed to peek", e);

            return null;
        }
    }

    /**
     * Returns the Element at {@code index}.
     *
     * @throws IndexOutOfBoundsException If {@code index < 0 or >= size()}
     */
    @NonNull
    private synchronized byte[] readElement(int index) throws IOException {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        if (isEmpty()) {
            throw new IndexOutOfBoundsException();
        }

        if (index < 0 || index >= elementCount) {
            throw new IndexOutOfBoundsException();
        }

        // The lookup walks from the head, so index i costs i + 1 header reads.
        Element element = elementAt(index);
        byte[] buffer = new byte[element.length];
        ringRead(buffer, element.position + Element.HEADER_LENGTH, 0, element.length);

        return buffer;
    }

    /**
     * Returns the {@code index}th element.
     *
     * @param index Index of the element to return.
     * @throws IndexOutOfBoundsException If the {@code index} is negative or not less than {@link #size()}.
     */
    private Element elementAt(int index) throws IOException {
        if (index < 0 || index >= elementCount) {
            throw new IndexOutOfBoundsException();
        }

        Element element = Element.NULL;
        int position = first.position;

        int i = 0;
        // Reads index + 1 headers, and the last one read is the requested element. Each step wraps
        // past the file end.
        while (i <= index) {
            element = readElementHeader(position);
            position = wrapPosition(element.position + Element.HEADER_LENGTH + element.length);
            i++;
        }

        return element;
    }

    /**
     * Adds an element to the end.
     *
     * @param data The Element data to add.
     * @throws IOException If an I/O error occurs.
     */
    private synchronized void add(byte[] data) throws IOException {
        // 1) Check data validity.
        if (data == null) {
            throw new NullPointerException("Data cannot be null.");
        }
        int dataLength = data.length;
        // Empty payloads are rejected, so every stored element holds at least one byte.
        if (dataLength <= 0) {
            throw new IllegalArgumentException("Data length is zero.");
        }

        boolean empty = isEmpty();
        int expectedElementPosition;

        // 2) Calculate the next position. If the queue is empty, set the position to 'HEADER_LENGTH', otherwise to
        // tail'.
        if (empty) {
            expectedElementPosition = HEADER_LENGTH;
        } else {
            // Computed before any eviction. Evicting from the head does not move the tail, so this
            // stays valid unless the queue becomes empty.
            expectedElementPosition = wrapPosition(last.position + Element.HEADER_LENGTH + last.length);
        }

        int remaining = remainingCapacity();
        int expectedLength = elementLength(data);
        // The check includes the 4-byte prefix. For example, a 100-byte payload needs 104 free
        // bytes.
        if (expectedLength > remaining) {
            // An empty file offers fileLength minus the header, 2032 bytes by default. An element
            // larger than that is rejected before anything is evicted.
            if (overwriteOnOverflow) {
                // The element can never fit, not even into an empty file.
                if (expectedLength > fileLength - HEADER_LENGTH) {
                    throw new IOException("File overflow.");
                }
                // File considered as circular queue.
                while (expectedLength > remaining) {
                    // The size check above guarantees this loop ends, at the latest when the queue
                    // is empty.
                    remove();
                    remaining = remainingCapacity();
                }
                if (!empty && isEmpty()) {
                    // Every element was evicted, so the new element starts the queue again.
                    empty = true;
                    expectedElementPosition = HEADER_LENGTH;
                }
            } else {
                throw new IOException("File overflow.");
            }
        }

        // 3) Create a new element.
        Element element = new Element(expectedElementPosition, dataLength);
        // Write the new element data to file.
        writeElement(element, data);

        // 4) If the queue is empty, new element becomes 'first' and 'last'.
        if (empty) {
            // Element bytes are written before the header refers to them. A failure before the
            // header write leaves the stored header describing the previous contents.
            first = element;
        }
        // Set the last pointer variable.
        last = element;

        // 5) Increase the modification count.
        modCount++;

        // 6) Update element count.
        elementCount++;

        // 7) Set header.
        writeHeader(fileLength, elementCount, first.position, last.position);
    }

    /**
     * Adds an element to the end.
     *
     * @param data The Element data to add.
     * @throws IllegalStateException If the queue is not opened yet.
     * @throws IOException If an I/O error occurs.
     */
    public void addElement(@NonNull byte[] data) throws IOException {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        add(data);
    }

    /**
     * Inserts the specified Element into this queue if it is possible to do so immediately, returning {@code true} if
     * successful and {@code false} if the queue is full.
     *
     * @param data The Element data to add.
     * @return {@code true} if the Element was added to this queue, else {@code false}.
     * @throws IllegalStateException If the queue is not opened yet.
     */
    public boolean offer(@NonNull byte[] data) {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        try {
            // Only I/O failures yield false, including overflow when overwriting is off. Null or
            // empty data still throws.
            add(data);
            return true;
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to offer", e);

            return false;
        }
    }

    /**
     * Clears this file.
     *
     * @throws IOException If an I/O error occurs.
     */
    public void clear() throws IOException {
        // Checks the file handle, not the opened flag, so open() can call this before it sets
        // opened.
        if (file == null) {
            throw new IllegalStateException("File not opened.");
        }

        // Only the header changes on disk. Element bytes stay in place until later adds, which
        // restart at HEADER_LENGTH, overwrite them.
        writeHeader(fileLength, 0, first.position, last.position);
        elementCount = 0;
        first = last = Element.NULL;
        modCount++;
    }

    /**
     * The underlying file.
     */
    @NonNull
    public File getFile() {
        return fileObject;
    }

    /**
     * Returns the free space of this queue. The returned value may not be used up for a single Element.
     *
     * @return The free capacity of this queue.
     */
    public int remainingCapacity() {
        return fileLength - usedBytes();
    }

    /**
     * Returns the total used bytes of this file.
     */
    public synchronized int usedBytes() {
        if (elementCount == 0) {
            return HEADER_LENGTH;
        }

        // Element bytes plus the file header; the second case wraps around the end of the file.
        if (last.position >= first.position) {
            // Measured from the head to the end of the tail element, plus the 16-byte header. For
            // example, head 16 and tail 40 with 10 bytes gives 24 + 4 + 10 + 16 = 54.
            return (last.position - first.position) + Element.HEADER_LENGTH + last.length + HEADER_LENGTH;
        } else {
            // In the wrapped case the tail end already counts the 16 header bytes, and the head's
            // run to the file end is added. For example, in a 2048-byte file, head 2000 and tail
            // 20 with 10 bytes gives 34 + 48 = 82.
            return (last.position + Element.HEADER_LENGTH + last.length) + fileLength - first.position;
        }
    }

    /**
     * Returns the length the data takes in the queue, including its Element header.
     *
     * @return The real length of the data that inserted into queue.
     */
    protected int elementLength(byte[] data) {
        return data.length + Element.HEADER_LENGTH;
    }

    /**
     * Retrieves and removes the head of this queue, or returns {@code null} if this queue is empty.
     *
     * @return The head of this queue, or {@code null} if this queue is empty.
     */
    @Nullable
    public synchronized byte[] poll() {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        byte[] result = null;
        try {
            // If remove() fails, the bytes already read are still returned and the element stays
            // queued.
            result = peekSafely();
            if (result != null) {
                remove(); // remove first
            }
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to poll", e);
        }

        return result;
    }

    /**
     * Retrieves, but does not remove, the head of this queue.
     *
     * @return The head of this queue.
     * @throws IllegalStateException If the queue is not opened yet.
     * @throws IndexOutOfBoundsException If this queue is empty.
     * @throws IOException If an I/O error occurs.
     */
    @NonNull
    public byte[] peek() throws IOException {
        return readElement(0);
    }

    /**
     * Wraps the position if it exceeds the end of file.
     *
     * @param position The position in the file.
     * @return The absolute position in the file.
     */
    private int wrapPosition(int position) {
        // Only one wrap is applied, which covers positions below 2 * fileLength - HEADER_LENGTH.
        // For example, 2050 in a 2048-byte file maps to 18.
        return position < fileLength ? position : HEADER_LENGTH + position - fileLength;
    }

    /**
     * Writes an integer into the buffer as four bytes, big-endian.
     */
    private void writeInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte)(value >> 24);
        buffer[offset + 1] = (byte)(value >> 16);
        buffer[offset + 2] = (byte)(value >> 8);
        buffer[offset + 3] = (byte)value;
    }

    public boolean isOverwriteOnOverflow() {
        return overwriteOnOverflow;
    }

}
