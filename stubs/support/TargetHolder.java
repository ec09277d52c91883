// Stand-in for a media3 internal holder: keeps its target.
package support;

public class TargetHolder {
    public Object target;
}
