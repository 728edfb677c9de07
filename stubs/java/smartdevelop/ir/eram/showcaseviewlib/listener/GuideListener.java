/* Stand-in for the tutorial-overlay library (not served by any registry): told when a guide closes. */
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
