// Stand-in for androidx.viewpager2's ViewPager2 internals: keeps the current item.
package pager;

public class Pager {
    public int currentItem;
    public boolean userInputEnabled;

    public void scrollToItem(int item, boolean smoothScroll) {
        currentItem = item;
    }
}
