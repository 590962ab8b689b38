// Replacement for VerticalTabLayout's DisplayUtil (q.rorbin.verticaltablayout), written for this app: dp to pixels.
package q.rorbin.verticaltablayout.util;

import android.content.Context;

public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
