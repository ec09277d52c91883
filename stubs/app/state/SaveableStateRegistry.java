// Stand-in for compose-runtime-saveable's SaveableStateRegistry (the library is not a dependency).
package app.state;

public class SaveableStateRegistry {
}
