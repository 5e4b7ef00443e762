/*
 * Four screen directions, listed clockwise starting from UP.
 */
package org.alrania.ui;

public enum Direction {
    UP,
    RIGHT,
    DOWN,
    LEFT,
}
