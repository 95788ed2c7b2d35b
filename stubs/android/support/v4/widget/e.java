package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's drawer layout: the first child is the content, the last
 * child the drawer, which shows over it while open. No sliding animation: it opens and closes
 * at once and tells the listener so.
 */
public class e extends FrameLayout {

    public static class i {
        public void a(int newState) {
        }

        /** opened */
        public void a(View drawerView) {
        }

        /** slide */
        public void a(View drawerView, float slideOffset) {
        }

        /** closed */
        public void b(View drawerView) {
        }
    }

    private View drawer;
    private i listener = new i();

    public e(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer = getChildAt(getChildCount() - 1);
        drawer.setVisibility(View.GONE);
    }

    public void setDrawerListener(i drawerListener) {
        listener = drawerListener;
    }

    /** whether the drawer is open; there is one drawer, whatever the gravity */
    public boolean e(int gravity) {
        return drawer.getVisibility() == View.VISIBLE;
    }

    /** opens the drawer */
    public void h(View drawerView) {
        drawer.setVisibility(View.VISIBLE);
        listener.a(drawer, 1f);
        listener.a(drawer);
    }

    /** closes the drawer */
    public void i(View drawerView) {
        drawer.setVisibility(View.GONE);
        listener.a(drawer, 0f);
        listener.b(drawer);
    }
}
