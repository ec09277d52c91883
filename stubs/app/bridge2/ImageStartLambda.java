// Stand-in for a merged library lambda (ViewPager2 accessibility provider): keeps its pager.
package app.bridge2;

public class ImageStartLambda {
    public Object pager;
}
