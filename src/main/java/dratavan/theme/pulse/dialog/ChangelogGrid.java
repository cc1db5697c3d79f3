/*
 * A GridView that, when its height is wrap_content, measures against an effectively unbounded
 * AT_MOST height so it reports the full height of all rows; other heights measure normally.
 */
package dratavan.theme.pulse.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ChangelogGrid extends GridView {

    public ChangelogGrid(Context context) {
        super(context);
    }

    public ChangelogGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangelogGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest
            // size it can carry.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
