// Stand-in for an accessibility view-command interface of the libraries (ViewPager2, Material).
package views;

import android.view.View;

public interface ViewAction {
    boolean perform(View view);
}
