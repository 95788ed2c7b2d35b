/*
 * Shows a drawer of sticker categories beside a grid of stickers and lets the user pick up to
 * maxSelection of them. onCreateView builds the header, buttons, navigation list and drawer.
 * onActivityCreated then fills stickerGroups from StickerCatalog.groups, binds the grid to the
 * group at selectedNavIndex, and opens the drawer after a delay. Grid taps flip each Sticker's
 * selectionCount between 0 and 1 and mirror it in selectedStickers, while the header shows
 * baseSelectedCount plus those picks. The OK button clears every count, copies the picks into an
 * array and gives it to the listener, or hides the fragment when no listener is set.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.editor.summer.frames.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the grid's own item listener; setupGrid registers it.
 */
public class StickerGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Receives the gallery's result: an array of picked stickers on OK, or a cancel when the menu
     * button is pressed while the drawer is open.
     */
    public interface OnStickerSelectedListener {
        void onStickersSelected(Sticker[] stickers);
        void onSelectionCancelled();
    }

    /**
     * Static, so every instance shares it. It picks the starting group in setupGrid and the
     * checked navigation row, which is offset by one for the list header.
     */
    public static int selectedNavIndex = 0;

    Animation slideInAnimation;
    Animation slideOutAnimation;

    OnStickerSelectedListener stickerListener;
    /**
     * Cap on baseSelectedCount plus the picks made here. onItemClick blocks new picks once that
     * total reaches it.
     */
    final int maxSelection = 12;
    NavigationItem[] navItems;
    /**
     * One array per catalog group, in StickerCatalog.groups order, indexed by navigation position
     * minus one. It is filled lazily by loadStickerGroups.
     */
    Sticker[][] stickerGroups;
    GridView gridView;
    StickerGridAdapter gridAdapter;
    ListView navDrawerList;
    android.support.v4.widget.DrawerLayout drawerLayout;
    View progressView;
    /**
     * OK hands off the picks only while this is zero or less. The delayed fallback hides the
     * fragment only while it is above zero.
     */
    int pendingLoads = 0;
    /**
     * List position of the last chosen navigation row. Rows start at 1 because of the header, so
     * with the initial value 0 a first tap on row 1 still reloads group 0.
     */
    int lastNavPosition = selectedNavIndex;
    TextView headerText;
    /**
     * Screen x of the toggle's right edge, set by updateToggleOffset; 0 means it has not been
     * measured yet.
     */
    int toggleEndX = 0;
    ImageView toggleButton;
    private LinearLayout gridContentLayout;
    StickerGalleryFragment self = this;
    /**
     * Horizontal shift applied to the toggle while the drawer slides; it is zero or negative.
     */
    float drawerTranslation = 0f;
    Context context;
    Activity activity;
    View.OnClickListener clickListener = new ButtonClickListener();
    /**
     * Stickers picked in this session, in tap order. Each listed sticker has selectionCount 1.
     */
    List<Sticker> selectedStickers = new ArrayList<Sticker>();
    /**
     * Picks made elsewhere, set through setBaseSelectedCount and counted against maxSelection
     * together with selectedStickers.
     */
    int baseSelectedCount = 0;

    /**
     * When drawerLayout.isDrawerOpen(Gravity.LEFT) holds, all counts and picks are dropped before the
     * listener hears the cancel. Otherwise the navigation list is passed to drawerLayout.openDrawer.
     */
    public void onMenuButtonClicked() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            // Resets every sticker in every group, not only the visible one, so no group keeps a
            // stale mark after the cancel.
            int length = stickerGroups.length;
            for (int j = 0; j < length; ++j) {
                Sticker group[] = stickerGroups[j];
                int elementCount = group.length;
                for (int k = 0; k < elementCount; ++k) {
                    Sticker elem = group[k];
                    elem.selectionCount = 0;
                }
            }
            selectedStickers.clear();
            if (stickerListener != null) {
                stickerListener.onSelectionCancelled();
            }
        }
        else
        {
            drawerLayout.openDrawer(navDrawerList);
        }

    }


    /**
     * Moves the toggle button in step with the drawer so it slides away as the drawer opens. The
     * other callbacks add nothing beyond the base class.
     */
    class DrawerSlideListener extends android.support.v4.widget.DrawerLayout.SimpleDrawerListener
    {
        @Override
        public void onDrawerStateChanged(int newState) {
            if(newState == android.support.v4.widget.DrawerLayout.STATE_SETTLING && !drawerLayout.isDrawerOpen(Gravity.LEFT))
            {

            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @SuppressLint("NewApi")
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Measures lazily in case ToggleLocationTask has not yet run or found a zero width.
            if(toggleEndX <= 0)
                updateToggleOffset();

            // Example: toggleEndX 120 and slideOffset 0.5 give -60. At full open (offset 1) the
            // toggle shifts left by its whole right-edge x.
            drawerTranslation = -slideOffset * toggleEndX;
            // View.setX exists only from Honeycomb on; older devices leave the toggle where it is.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                toggleButton.setX(drawerTranslation);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }


    }

    /**
     * Creates one Sticker per resource id in source. count is an end index into stickerGroups, not
     * a length: row k of source fills slot start+k while start+k < count. For example, start 0 and
     * count 11 fill slots 0 to 10 from rows 0 to 10. A null source leaves the slots untouched.
     */
    private void fillStickerGroups(int start,int count, int[][] source)
    {
        if (source != null)
        {
            for (int k = 0; (start +k) <count; ++k){
                int length = source[k].length;
                stickerGroups[k + start] = new Sticker[(int)length];
                for (int j = 0; j < length ; ++j) {
                    stickerGroups[k + start][j] = new Sticker(source[k][j]);
                }
            }
        }
    }


    /**
     * Calls getView(), so it can run only after onCreateView. The adapter starts on the group at
     * selectedNavIndex.
     */
    private void setupGrid() {
        gridView  = getView().findViewById(R.id.gridView);
        if(stickerGroups == null)
        loadStickerGroups();
        gridAdapter = new StickerGridAdapter(context, stickerGroups[selectedNavIndex], gridView);

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }


    /**
     * Sizes stickerGroups for the extra rows plus StickerCatalog.groups, then fills both ranges.
     * extra is null here, so extraCount is 0, the first fill is skipped and catalog rows land from
     * index 0 onward.
     */
    private void loadStickerGroups() {

        int[][] extra = null;

        int count = StickerCatalog.groups.length + (null == extra ? 0 : extra.length);

        stickerGroups = new Sticker[count][];

        int extraCount = 0;

        extraCount = ((null == extra) ? 0 : extra.length);



        fillStickerGroups(0, extraCount, extra);

        // The count argument is the end index extraCount plus the catalog length, matching how
        // fillStickerGroups reads it.
        fillStickerGroups(extraCount, extraCount + StickerCatalog.groups.length, StickerCatalog.groups);

    }




    /**
     * Handles both the menu button and the OK button, telling them apart by view id.
     */
    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imb_fragment_sticker_menu)
            {
                onMenuButtonClicked();
            }
            // OK flow: schedule the fallback, reset all counts, copy the picks, then deliver them
            // or hide the fragment.
            if (id == R.id.sticker_gallery_ok) {
                // The Handler uses the calling thread's looper. After 30000 ms,
                // DelayedBackRunnable checks pendingLoads.
                new Handler().postDelayed(new DelayedBackRunnable(), 30000);
                // Turn of selection counts
                int length = stickerGroups.length;
                for (int j = 0; j < length; ++j) {
                    Sticker group[] = stickerGroups[j];
                    int elementCount = group.length;
                    for (int k = 0; k < elementCount; ++k) {
                        Sticker elem = group[k];
                        elem.selectionCount = 0;
                    }
                }

                // The picks are copied into an array before the list is cleared, so the listener
                // still receives them.
                Sticker[] selection = new Sticker[selectedStickers.size()];
                for (int i = 0; i < selectedStickers.size(); ++i) {
                    selection[i] = selectedStickers.get(i);
                }
                selectedStickers.clear();

                if (stickerListener == null) { // Nobody to hand the selection to, so drop this fragment
                    getActivity().getSupportFragmentManager().beginTransaction().hide(self).commit();
                } else {
                    // When pendingLoads is positive, nothing is delivered here and the fragment
                    // stays shown until the delayed runnable hides it.
                    if (pendingLoads <= 0) {
                        if (progressView != null) {
                            progressView.setVisibility(View.INVISIBLE);
                        }
                        if (stickerListener != null) {
                            stickerListener.onStickersSelected(selection);
                        }
                        else
                        {
                            getActivity().getSupportFragmentManager().beginTransaction().hide(self).commit();
                        }
                    }
                }
            }
        }

        /**
         * This is the 30-second fallback. It does nothing unless pendingLoads is still positive.
         * The transaction is skipped when getActivity() returns null.
         */
        class DelayedBackRunnable implements Runnable {

            @Override
            public void run() {
                if (pendingLoads <= 0) return;
                if (progressView != null)
                    progressView.setVisibility(View.INVISIBLE);
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().beginTransaction().hide(self).commit();
            }

        }
    }

    public StickerGalleryFragment() {
    }


    /**
     * Right edge on screen is left x plus width; for example, left 0 and width 96 give 96. Before
     * layout the width is 0, which is why this is deferred with post and retried from
     * onDrawerSlide while toggleEndX <= 0.
     */
    void updateToggleOffset()
    {
        int[] coord = new int[2];
        toggleButton.getLocationOnScreen(coord);
        int width = toggleButton.getWidth();
        toggleEndX = coord[0] + width;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds the returned root to container.
        View rootView = inflater.inflate(R.layout.sticker_fragment_gallery, container, false);

        progressView = rootView.findViewById(R.id.progress_download);
        // Hidden at start. Only the OK path and the fallback change it again.
        if(progressView != null) progressView.setVisibility(View.INVISIBLE);

        headerText = rootView.findViewById(R.id.textView_header);



        // The starting text formats the zero-selection string with maxSelection.
        // setBaseSelectedCount and onItemClick later replace it with a count.
        headerText.setText(String.format(getString(R.string.sticker_items_selected_zero), maxSelection));

        ImageButton imageMenuButton = rootView.findViewById(R.id.imb_fragment_sticker_menu);
        imageMenuButton.setOnClickListener(clickListener);

        gridContentLayout = rootView.findViewById(R.id.grid_content_layout);
        if("SummerPhotoFrames".equals("FontStudioOverlay"))
        {
            gridContentLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.sticker_bar_background_font_studio_project));
        }

        rootView.findViewById(R.id.sticker_gallery_ok).setOnClickListener(clickListener);
        toggleButton = rootView.findViewById(R.id.toggle_button);

        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_galler_toggle);
        slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_gallery_toggle);
        // setFillAfter keeps each animation's end state after it finishes.
        slideInAnimation.setFillAfter(true);
        slideOutAnimation.setFillAfter(true);

        // Waiting for toggleButton's postion to be known
        toggleButton.setOnTouchListener(new DrawerTouchListener());
        toggleButton.post(new ToggleLocationTask());

        initNavItems();
        NavigationAdapter navAdapter = new NavigationAdapter(getActivity(),navItems);

        drawerLayout = rootView.findViewById(R.id.layout_gallery_fragment_drawer);

        navDrawerList = rootView.findViewById(R.id.sticker_nav_drawer);
        // The header cannot be selected and takes list position 0, so each item's position is its
        // navItems index plus one.
        navDrawerList.addHeaderView(inflater.inflate(R.layout.layout_sticker_header, null, false), null, false);

        navDrawerList.setAdapter(navAdapter);
        navDrawerList.setItemChecked(selectedNavIndex + 1, true); // +1 to account for header
        navDrawerList.setOnItemClickListener(new NavigationItemClickListener());

        drawerLayout.setDrawerListener(new DrawerSlideListener());




        return rootView;
    }

    /**
     * Posted from onActivityCreated so the drawer opens only after layout has had time to finish.
     */
    class OpenDrawerTask implements Runnable
    {
        @Override
        public void run() {
            drawerLayout.openDrawer(navDrawerList);
        }
    }

    /**
     * Posted on the toggle so its position is read after layout.
     */
    class ToggleLocationTask implements Runnable
    {
        @Override
        public void run() {
            updateToggleOffset();
        }

    }

    /**
     * Switches the grid to the tapped category. Because of the header, position 1 maps to
     * stickerGroups[0]; for example, tapping position 4 shows group 3. Tapping the current row
     * again only closes the drawer.
     */
    class NavigationItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            drawerLayout.closeDrawer(navDrawerList);
            if("SummerPhotoFrames".equals("FontStudioOverlay"))
            {
                if(position == 1) {
                    gridContentLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.sticker_bar_background_font_studio_project));
                }
                else
                {
                    gridContentLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.sticker_bar_background));
                }
            }
            if(lastNavPosition != position)
            {
                if(stickerGroups == null)
                    loadStickerGroups();
                gridAdapter.setStickers(stickerGroups[position - 1]);
                // Scrolls back to the top and notifies the adapter so the cells are rebound to the
                // new group.
                gridView.smoothScrollToPosition(0);
                gridAdapter.notifyDataSetChanged();
            }
            lastNavPosition = position;
        }
    }


    /**
     * Stores the host as both context and activity. This runs before onCreateView, where
     * initNavItems reads context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();
    }



    public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
        stickerListener = listener;
    }


    /**
     * Builds the navigation items once; later calls keep the existing array. Each entry gets a
     * label, an icon and an id from 101 to 111 in list order. With no extra items, entries 3, 4
     * and 9 are flagged selected.
     */
    void initNavItems()
    {
        int start_position = 0;
        if(navItems == null){

            NavigationItem[] extraItems = null;
            if (extraItems != null)
            {
                int count = extraItems.length;
                navItems = new NavigationItem[count + 11];
                for (int j = 0; j < extraItems.length; ++j)
                {
                    navItems[j] = extraItems[j];
                }
                start_position = count;
            }
            else
                navItems = new NavigationItem[11];

            int c = start_position;
            navItems[c + 0] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_accessory), R.drawable.list_accessory, 101);
            navItems[c + 1] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_cat_face), R.drawable.list_cat_face_44, 102);
            navItems[c + 2] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_dog_face), R.drawable.list_dog_face, 103);
            navItems[c + 3] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_emoji), R.drawable.list_emoji, 104);
            navItems[c + 4] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_monster), R.drawable.list_monster, 105);
            navItems[c + 5] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_glasses), R.drawable.list_glasses, 106);
            navItems[c + 6] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_hat), R.drawable.list_hat_18, 107);
            navItems[c + 7] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_flower_crown), R.drawable.list_flower_crown_17, 108);
            navItems[c + 8] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_rainbow), R.drawable.list_rainbow_05, 109);
            navItems[c + 9] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_text), R.drawable.list_text_04, 110);
            navItems[c + 10] = new NavigationItem(context.getString(R.string.sticker_navigation_name_list_others), R.drawable.list_other_48, 111);

            if (extraItems == null)
            {
                navItems[9].selected = true;
                navItems[4].selected = true;
                navItems[3].selected = true;
            }
        }

    }

    void afterGridSetup()
    {

    }

    /**
     * Every touch event calls drawerLayout.openDrawer and is consumed, so the toggle never receives clicks.
     */
    class DrawerTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            drawerLayout.openDrawer(navDrawerList);
            return true;
        }

    }


    /**
     * Positive-button handler for the limit dialog. It does nothing, so the click only closes the
     * dialog.
     */
    class DialogOkListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * When the fragment is shown again, redraws the grid so the check marks follow selectionCount
     * values reset while it was hidden. gridView stays null until setupGrid has run.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(gridView != null)
        {
            if(!hidden)
            {
                gridAdapter.notifyDataSetChanged();
                gridView.invalidateViews();
            }
        }
    }

    /**
     * The header puts base plus current picks in front of the string formatted with maxSelection;
     * for example, base 3 with 2 picks shows 5. Before onCreateView, headerText is null and only
     * the value is stored.
     */
    public void setBaseSelectedCount(int selected)
    {
        baseSelectedCount = selected;
        if(headerText!= null)
            headerText.setText(String.valueOf(baseSelectedCount + selectedStickers.size())+ String.format(getString(R.string.sticker_items_selected), maxSelection));
    }

    /**
     * Grid setup needs the view from onCreateView and the context from onAttach, so it runs here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupGrid();
        afterGridSetup();

        // The 600 ms delay gives layout time to finish before drawerLayout.openDrawer runs.
        if(drawerLayout != null)
        drawerLayout.postDelayed(new OpenDrawerTask(), 600);
    }


    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Toggles a sticker in the shown group; the position is the adapter index because the grid has
     * no header. At the limit a new pick opens the dialog, but a picked sticker can still be
     * removed. For example, base 10 with 2 picks totals 12, so only un-picking works.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (baseSelectedCount + selectedStickers.size() >= maxSelection && gridAdapter.stickers[position].selectionCount == 0)
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setMessage(String.format(getString(R.string.sticker_choose_limit), maxSelection));

            alert.setPositiveButton("OK", new DialogOkListener());
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }else{
            if (gridAdapter.stickers[position].selectionCount == 0)
            {
                gridAdapter.stickers[position].selectionCount++;
            }
            else
            {
                gridAdapter.stickers[position].selectionCount = 0;
            }
            // The tapped cell's mark is changed directly, because the adapter is not notified
            // here.
            ImageView selected = view.findViewById(R.id.image_view_item_selected);
            if(selected.getVisibility() == View.INVISIBLE && gridAdapter.stickers[position].selectionCount == 1)
                selected.setVisibility(View.VISIBLE);
            if(selected.getVisibility() == View.VISIBLE && gridAdapter.stickers[position].selectionCount == 0)
                selected.setVisibility(View.INVISIBLE);
            Sticker elem = gridAdapter.stickers[position];
            if (gridAdapter.stickers[position].selectionCount == 1)
            {
                selectedStickers.add(gridAdapter.stickers[position]);
            }
            else
            {
                // Matches by identity and drops only the first entry that is this same Sticker
                // object.
                for (int k = 0; k < selectedStickers.size(); ++k) {
                    if (selectedStickers.get(k) == elem)
                    {
                        selectedStickers.remove(k);
                        break;
                    }
                }
            }
            headerText.setText(String.valueOf(baseSelectedCount + selectedStickers.size()) + String.format(getString(R.string.sticker_items_selected), maxSelection));
        }
    }

}
