// Stand-in for Material's package-private carousel Keyline.
package app.carousel;

public final class Keyline {
}
