// Stand-in for the StandOut floating-window library, which Maven Central does not serve. Written
// from FareWindow's calls only.
package standout;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame a floating window's content is attached to; it is what the WindowManager holds. */
public class Window extends FrameLayout {
    public final int id;

    public Window(Context context, int id) {
        super(context);
        this.id = id;
    }
}
