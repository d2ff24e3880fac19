/*
 * Lists the four directions a move can take: up, down, left and right.
 */
package com.peldelix.vms.data

enum class Direction {

    MOVE_UP,
    MOVE_DOWN,
    MOVE_LEFT,
    MOVE_RIGHT
}
