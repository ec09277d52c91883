package album.grid

/**
 * Gives the fast scroller the date of the item at an adapter position.
 */
interface DatePositionProvider {
    /**
     * Seconds since the epoch; 0 or less when the position has no date.
     */
    fun getDateForPosition(position: Int): Long
}
