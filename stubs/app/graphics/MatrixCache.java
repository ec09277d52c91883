// Stand-in for a Compose UI internal that GraphicsLayerV23 takes (made-up name; library internal).
package app.graphics;

public class MatrixCache {
}
