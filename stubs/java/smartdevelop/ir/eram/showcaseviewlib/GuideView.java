/*
 * Stand-in for the tutorial-overlay library (not served by any registry), with the members the app
 * calls: a dimmed layer over the activity with a title and a text next to the target view; a touch
 * closes it as its DismissType says and the listener is told.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {

    private final Activity activity;
    private final View target;
    private final DismissType dismissType;
    private final GuideListener listener;

    private GuideView(Builder b) {
        super(b.activity);
        activity = b.activity;
        target = b.target;
        dismissType = b.dismissType;
        listener = b.listener;
        // The whole window is dimmed, target included, whereas the library leaves a clear hole
        // around the target and draws a pointer line from the message to it.
        setBackgroundColor(0xB3000000);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(24, 16, 24, 16);
        if (b.title != null) {
            TextView title = new TextView(activity);
            title.setText(b.title);
            title.setTextSize(b.titleSize);
            title.setTextColor(Color.BLACK);
            box.addView(title);
        }
        TextView content = new TextView(activity);
        content.setText(b.content);
        content.setTextSize(b.contentSize);
        content.setTextColor(Color.DKGRAY);
        box.addView(content);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Rect rect = new Rect();
        // With auto gravity the message always sits just below the target, at its left edge,
        // whereas the library puts it above or below depending on where the target is.
        if (b.gravity == Gravity.auto && target != null && target.getGlobalVisibleRect(rect)) {
            params.topMargin = rect.bottom;
            params.leftMargin = rect.left;
        } else {
            params.gravity = android.view.Gravity.CENTER;
        }
        addView(box, params);
    }

    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) {
            listener.onDismiss(target);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        Rect rect = new Rect();
        boolean onTarget = target != null && target.getGlobalVisibleRect(rect)
                && rect.contains((int) event.getRawX(), (int) event.getRawY());
        // Here outside means off the target, whereas in the library it means off the message box.
        if (dismissType == DismissType.anywhere
                || (dismissType == DismissType.outside && !onTarget)
                || (dismissType == DismissType.targetView && onTarget)) {
            dismiss();
        }
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private String title;
        private String content;
        private Gravity gravity = Gravity.center;
        private DismissType dismissType = DismissType.targetView;
        private GuideListener listener;
        private int titleSize = 18;
        private int contentSize = 14;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentSize = size;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            this.titleSize = size;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
