// Stand-in for emoji2's internal background loader state: the context it loads with.
package app.session;

import android.content.Context;

public class Session {
    public Context context;
}
