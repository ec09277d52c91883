// Stand-in for Compose UI's generated R (AARs ship no R class): the one id used here.
package app.render;

public final class R {
    public static final class id {
        public static final int compose_layer_container = 0;
    }
}
