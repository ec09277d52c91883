// Stand-in for compose-runtime-saveable's Saver (the library is not a dependency).
package app.state;

public class Saver {
}
