package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;

import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Deque of LogFiles, re-sorted by File's natural order (abstract path names) after every
 * insertion. The end used to insert does not decide position; peeks and removals follow the sorted
 * order. Duplicates are kept.
 */
class LogFileQueue extends AbstractQueue<LogFile> implements Deque<LogFile> {
    private LinkedList<LogFile> items;

    LogFileQueue() {
        items = new LinkedList<>();
    }

    /**
     * Sorted once so the initial order matches what later inserts keep.
     */
    LogFileQueue(@NonNull Collection<? extends LogFile> collection) {
        items = new LinkedList<>(collection);
        sortItems();
    }

    private void sortItems() {
        Collections.sort(items);
    }

    @Override
    public boolean offer(LogFile logFile) {
        if (items.offer(logFile)) {
            sortItems();
            return true;
        }
        return false;
    }

    @Override
    public LogFile poll() {
        return items.poll();
    }

    @Override
    public LogFile peek() {
        return items.peek();
    }

    /**
     * The sort decides the final position, not addFirst; push and offerFirst go through here too.
     */
    @Override
    public void addFirst(LogFile logFile) {
        items.addFirst(logFile);
        sortItems();
    }

    @Override
    public void addLast(LogFile logFile) {
        items.addLast(logFile);
        sortItems();
    }

    @Override
    public boolean offerFirst(LogFile logFile) {
        addFirst(logFile);
        return true;
    }

    @Override
    public boolean offerLast(LogFile logFile) {
        addLast(logFile);
        return true;
    }

    @Override
    public LogFile removeFirst() {
        return items.removeFirst();
    }

    @Override
    public LogFile removeLast() {
        return items.removeLast();
    }

    @Override
    public LogFile pollFirst() {
        return items.pollFirst();
    }

    @Override
    public LogFile pollLast() {
        return items.pollLast();
    }

    @Override
    public LogFile getFirst() {
        return items.getFirst();
    }

    @Override
    public LogFile getLast() {
        return items.getLast();
    }

    @Override
    public LogFile peekFirst() {
        return items.peekFirst();
    }

    @Override
    public LogFile peekLast() {
        return items.peekLast();
    }

    @Override
    public boolean removeFirstOccurrence(Object o) {
        return items.removeFirstOccurrence(o);
    }

    @Override
    public boolean removeLastOccurrence(Object o) {
        return items.removeLastOccurrence(o);
    }

    @Override
    public void push(LogFile logFile) {
        addFirst(logFile);
    }

    /**
     * Removes the smallest path, not necessarily the last pushed.
     */
    @Override
    public LogFile pop() {
        return removeFirst();
    }

    @Override
    @NonNull
    public Iterator<LogFile> iterator() {
        return items.iterator();
    }

    @Override
    @NonNull
    public Iterator<LogFile> descendingIterator() {
        return items.descendingIterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
