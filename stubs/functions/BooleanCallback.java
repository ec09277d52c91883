// Stand-in for the record plugin's recorder callback type (the Flutter plugin is not served by any
// registry).
package functions;

public interface BooleanCallback {
}
