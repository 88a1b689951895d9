/*
 * Converts dp values to whole pixels from the system display density, through one instance created
 * in a static block.
 */
package display;

import android.content.res.Resources;

public final class DisplayUtil {


    /**
     * 创建<code>DisplayUtil</code>对象.
     */
    private DisplayUtil()
    {
        instance = this;
    }

    /**
     * 单例
     */
    public static DisplayUtil instance = null;

    static
    {
        new DisplayUtil();
    }

    /***
     * dp转像素
     */
    public final  int dpToPx(float dp) {

        // Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
