// Stand-in for androidx.window's internal layout-info consumer.
package layout;

public interface LayoutCallback {
}
