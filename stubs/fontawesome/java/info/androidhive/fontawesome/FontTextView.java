/*
 * Stand-in for info.androidhive:fontawesome's FontTextView: that library is served by no
 * registry. It is a plain TextView that layouts can name; it draws its text in the default font.
 */
package info.androidhive.fontawesome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
