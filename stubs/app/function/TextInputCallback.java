// Stand-in for the unidentified library class that ActionFunction casts its argument to.
package app.function;

public final class TextInputCallback {
}
