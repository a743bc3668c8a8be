package com.cynovio.android.push.analytics.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * {@link ObjectQueue} with blocking calls.
 *
 * @param <E> 오브젝트 타입
 */
public class BlockingObjectQueue<E> extends ObjectQueue<E> {
    private static final String LOG_TAG = "nncka";

    /**
     * One lock guards every queue call so size and byte counts stay consistent for blocked
     * waiters. The two conditions belong to it and may only be awaited or signalled while it is
     * held.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition notFull = lock.newCondition();
    private final Condition notEmpty = lock.newCondition();

    /**
     * Constructor
     *
     * @param queueFile Queue file
     * @param converter Converter
     * @throws IOException
     */
    public BlockingObjectQueue(@NonNull QueueFile queueFile, @NonNull Converter<E> converter) throws IOException {
        super(queueFile, converter);
    }

    /**
     * Caller must hold the lock. notEmpty is signalled even when the offer failed; a woken taker
     * rechecks size and waits again.
     */
    private boolean offerAndSignal(E e) {
        boolean added = super.offer(e);
        notEmpty.signal();
        return added;
    }

    /**
     * Caller must hold the lock. notFull is signalled even when nothing was polled; putBlocking
     * rechecks remainingBytes in its loop.
     */
    private E pollAndSignal() {
        E e = super.poll();
        notFull.signal();
        return e;
    }

    @Override
    public void removeFirst() throws IOException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.removeFirst();
            // Removing the head frees space, so one producer blocked in putBlocking is woken.
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.size();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int usedBytes() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.usedBytes();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Inserts the specified element into the tail of this queue, waiting if necessary
     * for space to become available.
     *
     * @param e element to add.
     * @throws InterruptedException if interrupted while waiting.
     */
    public void putBlocking(@NonNull E e) throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            try {
                // Needed bytes include the 4-byte length prefix, e.g. 100 serialized bytes need
                // 104 free. An element bigger than an empty file's free space keeps this waiting
                // until interrupted.
                int elementSize = sizeOf(e);
                // Loop, not if: await can wake spuriously, or after another producer took the
                // space.
                while (remainingBytes() < elementSize) {
                    notFull.await();
                }
                offerAndSignal(e);
            } catch (IOException ignored) {
                Log.e(LOG_TAG, "Failed to put", ignored);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieves, but does not remove, the head of this queue (ie. the first element in FIFO order),
     * waiting if necessary until an element becomes available.
     *
     * @return null이 아니면 head object 을 반환합니다.
     * @throws InterruptedException - if interrupted while waiting.
     */
    @Nullable
    public E peekBlocking() throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            // Recheck after every wakeup, since another taker may have emptied the queue first.
            while (super.size() == 0) {
                notEmpty.await();
            }
            // Can still return null if reading or converting the head fails.
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieves and removes the head of this queue (ie. the first element in FIFO order),
     * waiting if necessary until an element becomes available.
     *
     * @return object from head of the queue.
     * @throws InterruptedException if interrupted while waiting.
     */
    @NonNull
    public E takeBlocking() throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            while (super.size() == 0) {
                notEmpty.await();
            }
            // Can return null: the element is removed from the file before conversion, so a
            // conversion failure loses it.
            return pollAndSignal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void add(@NonNull E e) throws IOException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.add(e);
            // Not reached when add throws, so failed adds wake nobody.
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.clear();
            // Wakes every waiting producer since the whole file is now free.
            notFull.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        // The delegate is created without the lock, and hasNext() is not locked; only next() and
        // remove() take it.
        return new BlockingIterator(super.iterator());
    }

    @Override
    public boolean offer(@NonNull E e) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return offerAndSignal(e);
        } finally {
            lock.unlock();
        }
    }

    @NonNull
    @Override
    public E first() throws IOException, ClassNotFoundException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.first();
        } finally {
            lock.unlock();
        }
    }

    @Nullable
    @Override
    public E peek() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    @NonNull
    @Override
    public List<E> readAll() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.readAll();
        } finally {
            lock.unlock();
        }
    }

    @Nullable
    @Override
    public E poll() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return pollAndSignal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int remainingBytes() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.remainingBytes();
        } finally {
            lock.unlock();
        }
    }

    private final class BlockingIterator implements Iterator<E> {
        final Iterator<E> delegate;

        BlockingIterator(Iterator<E> delegate) {
            this.delegate = delegate;
        }

        public boolean hasNext() {
            return delegate.hasNext();
        }

        public E next() {
            final ReentrantLock lock = BlockingObjectQueue.this.lock;
            lock.lock();
            try {
                return delegate.next();
            } finally {
                lock.unlock();
            }
        }

        public void remove() {
            final ReentrantLock lock = BlockingObjectQueue.this.lock;
            lock.lock();

            try {
                delegate.remove();
                // Removing through the iterator frees space, so a blocked producer may proceed.
                notFull.signal();
            } finally {
                lock.unlock();
            }
        }
    }
}
