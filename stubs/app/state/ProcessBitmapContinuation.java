// Stand-in for compose-runtime-saveable's SaveableStateRegistry under the name StateUpdater uses.
package app.state;

public class ProcessBitmapContinuation {
}
