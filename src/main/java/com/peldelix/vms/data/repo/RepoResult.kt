/*
 * Holds a message kind and two integer arguments, each defaulting to zero.
 */
package com.peldelix.vms.data.repo

data class RepoResult(
    val what: Int = 0,
    val arg1: Int = 0,
    val arg2: Int = 0,
)
