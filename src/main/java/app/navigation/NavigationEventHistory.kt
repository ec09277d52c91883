package app.navigation

class NavigationEventHistory(
    val mergedHistory: List<Any?> = emptyList(),

    /**
     * The current active event in the [mergedHistory] list.
     *
     * This is -1 if history is empty, otherwise the value must be within the bounds of
     * [mergedHistory].
     */
    val currentIndex: Int = -1,
) {
    init {
        // Only an empty history with -1 skips the bounds check. For example, size 3 accepts 0..2,
        // and -1 then fails.
        if (mergedHistory.isNotEmpty() || currentIndex != -1) {
            require(currentIndex in mergedHistory.indices) {
                "Invalid 'NavigationEventHistory' state:  'currentIndex' must be within the bounds of 'mergedHistory' (or -1 if empty). Received: currentIndex = '$currentIndex', bounds = '${mergedHistory.indices}'."
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as NavigationEventHistory
        if (currentIndex != other.currentIndex) return false
        if (mergedHistory != other.mergedHistory) return false
        return true
    }

    /**
     * Uses the same two fields as equals, so equal histories hash alike.
     */
    override fun hashCode(): Int {
        return currentIndex * 31 + mergedHistory.hashCode()
    }

    override fun toString(): String {
        return "NavigationEventHistory(currentIndex=$currentIndex, mergedHistory=$mergedHistory)"
    }
}
