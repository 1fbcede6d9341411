/*
 * Stand-in for the page marker view of an outside library that no registry serves. Written here
 * from the calls of this app: a row of markers, each showing one drawable, the current one
 * selected.
 */
package jp.co.core.capagemarker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CAPageMarkerView extends LinearLayout {

    public CAPageMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setNumberOfMarker(int number) {
        removeAllViews();
        for (int i = 0; i < number; i++) {
            addView(new ImageView(getContext()));
        }
    }

    /** Each marker shows this drawable (a selector), so the selected one looks apart. */
    public void setMarkerResource(int resId) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(resId);
        }
    }

    /** null clears the markers' images. */
    public void setMarkerDrawable(Drawable drawable) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(drawable);
        }
    }

    public void setCurrentMarker(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
