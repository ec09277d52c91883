// Stand-in for compose-runtime internals (shrinker name): a slot wrapper whose field a holds the object.
package androidx.compose.runtime;

public class A0_2 {
    public Object a;
}
