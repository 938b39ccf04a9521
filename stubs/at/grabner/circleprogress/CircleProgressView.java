// Stand-in for the Circle-Progress-View library, which no registry reached here serves:
// a horizontal progress bar, out of 100, that shows the value it is given.
package at.grabner.circleprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressView extends ProgressBar {

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setValueAnimated(float value) {
        // Jumps at once and truncates; the library animates.
        setProgress((int) value);
    }
}
