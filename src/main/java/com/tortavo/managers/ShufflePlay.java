/*
 * Holds a permutation of 0..n-1 and a cursor. init rebuilds the permutation, getNextItem advances
 * the cursor and peekNextItem looks one step ahead. Wrapping uses modulo, so after the last entry
 * the same permutation repeats instead of being reshuffled.
 */
package com.tortavo.managers;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A shuffled play order over the queue: each call gives the next queue index, and the order
 * starts again after the last one.
 */
public class ShufflePlay {
    private static ShufflePlay instance;

    private final ArrayList<Integer> order = new ArrayList<Integer>();
    /**
     * -1 means nothing has been handed out yet, so the first getNextItem yields order[0].
     */
    private int position = -1;

    public static synchronized ShufflePlay getInstance() {
        if (instance == null) {
            instance = new ShufflePlay();
        }
        return instance;
    }

    /** Shuffles the indices of the queue whose track ids are given in queue order. */
    public void init(ArrayList<String> trackIds) {
        order.clear();
        for (int i = 0; i < trackIds.size(); i++) {
            order.add(i);
        }
        Collections.shuffle(order);
        // Resetting the cursor makes a new queue start at the head of its fresh permutation.
        position = -1;
    }

    /** The index that getNextItem gives next, without moving on; 0 before any queue is shuffled. */
    public int peekNextItem() {
        if (order.isEmpty()) return 0;
        // Example: with order [2,0,1] and position 2, (2+1)%3 = 0 gives 2, the start again.
        return order.get((position + 1) % order.size());
    }

    /** The next index of the shuffled order; 0 before any queue is shuffled. */
    public int getNextItem() {
        if (order.isEmpty()) return 0;
        position = (position + 1) % order.size();
        return order.get(position);
    }
}
