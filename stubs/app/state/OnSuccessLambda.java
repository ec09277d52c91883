// Stand-in for compose-runtime-saveable's Saver under the name StateUpdater uses.
package app.state;

public class OnSuccessLambda {
}
