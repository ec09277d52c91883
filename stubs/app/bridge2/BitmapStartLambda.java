// Stand-in for a merged library lambda (Flutter platform-views channel owner): keeps its values.
package app.bridge2;

public class BitmapStartLambda {
    public Object platformView;
    public final Object owner;

    public BitmapStartLambda(Object owner) {
        this.owner = owner;
    }
}
