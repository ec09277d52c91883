/*
 * One mutable flag, false until something sets it.
 */
package tracker

/**
 * Whether the observed lifecycle is between ON_START and ON_STOP.
 */
class StartedStateTracker {
    var started: Boolean = false
}
