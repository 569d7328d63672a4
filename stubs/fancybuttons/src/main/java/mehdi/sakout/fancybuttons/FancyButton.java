/*
 * Stand-in for the FancyButtons library's mehdi.sakout.fancybuttons.FancyButton (not served by any registry
 * here): a plain button usable from layouts, with its text (android:text, setText) and click listener.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
