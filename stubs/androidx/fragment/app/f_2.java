// Stand-in for an androidx.fragment internal special effect (shrinker name).
package androidx.fragment.app;

public class f_2 {
    public Owner c;

    public static class Owner {
        public Object b;
    }
}
