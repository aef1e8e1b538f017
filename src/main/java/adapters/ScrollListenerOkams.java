/*
 * A ScrollView that hands every scroll-offset change to one registered OnScrollViewListener before
 * the default ScrollView handling runs. onScrollChanged calls the listener directly, so one must
 * be registered before the view first scrolls.
 */
package adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollListenerOkams extends ScrollView {

    public ScrollListenerOkams(Context context) {
        super(context);
    }

    public ScrollListenerOkams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerOkams(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is held, and each set call replaces the previous one.
     */
    private OnScrollViewListener mOnScrollViewListener;

    public void setOnScrollViewListener(OnScrollViewListener l) {
        mOnScrollViewListener = l;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The listener receives the new and old offsets before the superclass handler runs.
        mOnScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        super.onScrollChanged(x, y, oldX, oldY);
    }

    public interface OnScrollViewListener {
        void onScrollChanged(ScrollListenerOkams v, int l, int t, int oldl,
                             int oldt);
    }
}
