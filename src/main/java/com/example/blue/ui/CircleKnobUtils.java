package com.example.blue.ui;

/**
 * Step helpers for the 10-state rotary knob.
 */
public class CircleKnobUtils {

    private static final int STATES = 10;

    /**
     * Signed shortest step from previousState to newState on the 10-state circle: positive is
     * clockwise, negative anticlockwise (9 -> 0 = +1, 0 -> 9 = -1). Half a turn counts as
     * clockwise.
     */
    public static int calculateDirectionalDistance(int previousState, int newState) {
        int distance = ((newState - previousState) % STATES + STATES) % STATES;
        if (distance > STATES / 2) {
            distance -= STATES;
        }
        return distance;
    }
}
