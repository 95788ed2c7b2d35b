/*
 * Manages text decorations for one screen. openTextEditor adds a TextEditorFragment to the text
 * container, and its OK button calls addText. addText closes the editor, places a centred
 * TextDecorateView in the decoration container and opens the colour row. The helper keeps both
 * containers and the open menu as shared state, so openTextEditor or restoreTextEditor must run
 * before the editor's button is used, after a recreate as well. onSaveInstanceState and
 * onRestoreInstanceState flatten the texts into parallel arrays and rebuild them.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bramerel.editor.summer.frames.R;

import java.util.ArrayList;

/**
 * Texts over the photo. The editor, a fragment in the text container, takes a text and places it
 * as a TextDecorateView in the decoration container; then the text menu, a row of colours, stays
 * open for that text until back closes it.
 */
public class TextHelper {
    /**
     * The fragment manager finds the single editor by this tag, which is also how a second editor
     * is kept from being added.
     */
    static final String EDITOR_TAG = "text_editor";
    /**
     * The bundle key used when callers pass null.
     */
    private static final String TEXTS_KEY = "decorate_texts";
    /**
     * One menu button for each colour, left to right in this order.
     */
    private static final int[] MENU_COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.BLUE};

    /**
     * Where new texts go; set by restoreTextEditor.
     */
    private ViewGroup decorateContainer;
    private int textContainerId;
    /**
     * The open colour row, or null when none is open.
     */
    private View textMenu;

    /**
     * The editor: an input and its OK button.
     */
    public static class TextEditorFragment extends Fragment {
        /**
         * Not kept with the fragment: after the activity recreates it, this stays null until
         * restoreTextEditor sets it again.
         */
        TextHelper helper;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_text_editor, container, false);
            final EditText input = root.findViewById(R.id.text_editor_input);
            root.findViewById(R.id.text_editor_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the raw input to addText, which also closes this fragment.
                    helper.addText(getActivity(), input.getText().toString());
                }
            });
            return root;
        }
    }

    public void openTextEditor(FragmentActivity activity, ViewGroup container, int containerId) {
        // The colour row closes first, so the menu is never open at the same time as the editor.
        closeTextMenu(activity);
        restoreTextEditor(activity, container, containerId);
        // Adds an editor only when none is found, so repeated calls don't stack editors.
        if (activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG) == null) {
            TextEditorFragment editor = new TextEditorFragment();
            editor.helper = this;
            // commit runs later, so findFragmentByTag may not see this editor until the
            // transaction has run.
            activity.getSupportFragmentManager().beginTransaction().add(containerId, editor, EDITOR_TAG).commit();
        }
    }

    /**
     * Hooks an editor that the activity restored to this helper and container.
     */
    public void restoreTextEditor(FragmentActivity activity, ViewGroup container, int containerId) {
        // Stored for addText and openTextMenu, which read these later.
        decorateContainer = container;
        textContainerId = containerId;
        TextEditorFragment editor = (TextEditorFragment) activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (editor != null) {
            editor.helper = this;
        }
    }

    /**
     * Closes the editor; false when none is open.
     */
    public boolean closeTextEditor(FragmentActivity activity) {
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (editor == null) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(editor).commit();
        return true;
    }

    /**
     * Closes the text menu; false when none is open.
     */
    public boolean closeTextMenu(FragmentActivity activity) {
        if (textMenu == null) {
            return false;
        }
        ((ViewGroup) textMenu.getParent()).removeView(textMenu);
        // Cleared so that a second call returns false.
        textMenu = null;
        return true;
    }

    /**
     * An empty text only closes the editor; any other is placed in the middle of the container.
     */
    void addText(FragmentActivity activity, String text) {
        // Closed first, so even an empty text ends the editing.
        closeTextEditor(activity);
        // Text made only of whitespace counts as empty.
        if (text.trim().isEmpty()) {
            return;
        }
        TextData data = new TextData();
        data.text = text;
        RectF bounds = getTextBounds(data, activity.getResources().getDisplayMetrics().widthPixels);
        // Centres the text. For example, a 1000x800 container and a 300x100 text give translate
        // (350, 350). The container's size is read now, so it must already be laid out.
        data.getMatrix().setTranslate((decorateContainer.getWidth() - bounds.width()) / 2,
                (decorateContainer.getHeight() - bounds.height()) / 2);
        TextDecorateView view = new TextDecorateView(activity, data);
        decorateContainer.addView(view);
        // The new view starts unselected; the menu opens for it.
        openTextMenu(activity, view);
    }

    /**
     * Each colour button gets width 0 and weight 1, so the buttons share the row equally.
     */
    private void openTextMenu(FragmentActivity activity, final TextDecorateView view) {
        LinearLayout menu = new LinearLayout(activity);
        for (final int color : MENU_COLORS) {
            Button button = new Button(activity);
            button.setBackgroundColor(color);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this text's colour changes; invalidate repaints it.
                    view.getTextData().color = color;
                    view.invalidate();
                }
            });
            menu.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        ((ViewGroup) activity.findViewById(textContainerId)).addView(menu, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Kept so that closeTextMenu can remove it.
        textMenu = menu;
    }

    /**
     * Deselects every decoration in the container; false when none was selected.
     */
    public static boolean clearSelection(ViewGroup container) {
        // Looks only at direct children of the container.
        boolean cleared = false;
        for (int index = 0; index < container.getChildCount(); index++) {
            View child = container.getChildAt(index);
            if (child instanceof DecorateView && ((DecorateView) child).selected) {
                ((DecorateView) child).selected = false;
                child.invalidate();
                cleared = true;
            }
        }
        return cleared;
    }

    private static Paint textPaint(TextData data, int screenWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(data.color);
        // For example, a 1080-pixel-wide screen gives a text size of 108.
        paint.setTextSize(screenWidth / 10f);
        return paint;
    }

    /**
     * The text's rectangle, its top left corner at the origin; the size follows the screen width.
     */
    static RectF getTextBounds(TextData data, int screenWidth) {
        Paint paint = textPaint(data, screenWidth);
        // The height runs from ascent to descent, so the rectangle covers the whole line. Ascent
        // is negative, so the difference is positive.
        return new RectF(0, 0, paint.measureText(data.text), paint.descent() - paint.ascent());
    }

    /**
     * Draws the text in getTextBounds' rectangle; the canvas matrix places it.
     */
    public static void drawText(Canvas canvas, TextData data, int screenWidth) {
        Paint paint = textPaint(data, screenWidth);
        // Putting the baseline at -ascent places the top of the line at y 0, which matches
        // getTextBounds.
        canvas.drawText(data.text, 0, -paint.ascent(), paint);
    }

    /**
     * Keeps the container's texts in the state, under key (a default when null).
     */
    public void onSaveInstanceState(Bundle outState, ViewGroup container, String key) {
        // Only TextDecorateView children are kept, in child order.
        ArrayList<TextData> texts = new ArrayList<TextData>();
        for (int index = 0; index < container.getChildCount(); index++) {
            if (container.getChildAt(index) instanceof TextDecorateView) {
                texts.add(((TextDecorateView) container.getChildAt(index)).getTextData());
            }
        }
        String[] words = new String[texts.size()];
        int[] colors = new int[texts.size()];
        // Nine values for each matrix, back to back: text i has entries 9*i to 9*i+8.
        float[] matrices = new float[9 * texts.size()];
        float[] values = new float[9];
        for (int index = 0; index < texts.size(); index++) {
            words[index] = texts.get(index).text;
            colors[index] = texts.get(index).color;
            texts.get(index).getMatrix().getValues(values);
            System.arraycopy(values, 0, matrices, 9 * index, 9);
        }
        Bundle state = new Bundle();
        state.putStringArray("texts", words);
        state.putIntArray("colors", colors);
        state.putFloatArray("matrices", matrices);
        // Three parallel arrays, one entry per text, all in the same order.
        outState.putBundle(key == null ? TEXTS_KEY : key, state);
    }

    /**
     * Places the texts that onSaveInstanceState kept back in the container.
     */
    public void onRestoreInstanceState(FragmentActivity activity, Bundle savedInstanceState, ViewGroup container, int containerId, String key) {
        // Hooks any restored editor to this helper before the texts come back.
        restoreTextEditor(activity, container, containerId);
        Bundle state = savedInstanceState.getBundle(key == null ? TEXTS_KEY : key);
        // When nothing was saved under this key, nothing is added.
        if (state == null) {
            return;
        }
        String[] words = state.getStringArray("texts");
        float[] matrices = state.getFloatArray("matrices");
        float[] values = new float[9];
        for (int index = 0; index < words.length; index++) {
            TextData data = new TextData();
            data.text = words[index];
            data.color = state.getIntArray("colors")[index];
            System.arraycopy(matrices, 9 * index, values, 0, 9);
            data.getMatrix().setValues(values);
            // Restored views get no touch-up listener and no menu, and all start unselected.
            container.addView(new TextDecorateView(activity, data));
        }
    }
}
