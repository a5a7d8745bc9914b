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
        position = -1;
    }

    /** The next index of the shuffled order; 0 before any queue is shuffled. */
    public int getNextItem() {
        if (order.isEmpty()) return 0;
        position = (position + 1) % order.size();
        return order.get(position);
    }
}
