// Stand-in for a merged Flutter system-channel owner (mouse cursor, scribe, spell check): keeps its delegate.
package app.bridge2;

public class FontProvider {
    public Object delegate;
}
