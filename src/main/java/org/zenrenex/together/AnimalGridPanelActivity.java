/*
 * Shows a grid of animal tiles loaded from a JSON config asset; the tiles play an opening frame
 * animation column by column, and any close request plays them in reverse before the activity
 * finishes with a result. initializeGrid fills each grid cell with either a tile (a RelativeLayout
 * holding the portrait image and a bookmark) or an empty Space, matching cells to species by grid
 * position. The open and close sequences share the mbAnimating flag and the miNumberOfTiles
 * countdown. Taps and close requests are ignored until every opening animation reports completion.
 * The close sequence finishes the activity only when its own countdown reaches zero. The back key
 * and the navigation bar callbacks all go through closeAnimation, whose arguments choose the
 * result code.
 */
package org.zenrenex.together;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import java.util.ArrayList;

import org.zenrenex.together.entities.AnimalList;
import org.zenrenex.together.entities.Species;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.TileAnimationDrawable;

/**
 * Animal Grid Panel Activity to display animal panels in a GridLayout
 */
public class AnimalGridPanelActivity extends BaseActivity implements NavigationBarHelper.OnNavigationBarItemClickListener {

    /**
     * Delay between animation of each tile
     */
    private static final long   MILLI_SECOND            = 250;
    /**
     * Total number of tiles to be animated 
     */
    private int                 miNumberOfTiles;
    /**
     * Animation flag
     */
    private boolean             mbAnimating;
    /**
     * Object to play back audio
     */
    private SoundPool           mClickSound;
    /**
     * Sound Stream id
     */
    private int                 mClickSoundStreamId;
    /**
     * Name of the animal selected
     */
    private String              mAnimalName;
    /**
     * Previous navigation location
     */
    private String              mPreviousNavigation;
    /**
     * Right margin of bookmark
     */
    private static final int    BOOKMARK_RIGHT_MARGIN   = 8;
    /**
     * Ratio of current screen with respect to standard screen width
     */
    private float               mScreenWidthRatio;
    /**
     * Position of selected portrait
     */
    private int                 mPortraitPosition = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_animal_grid_panel);

        mScreenWidthRatio = AppUtils.getScreenWidthRatio(this);

        // Must run before initializeGrid, because it creates mNavigationBarHelper, whose bar width
        // sets the cell size there.
        setGridMargin();

        initializeGrid();

        if (null == mClickSound) {
            // One simultaneous stream on the music stream; load returns the sound id that the tile
            // click handler later passes to play.
            mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            if (null != mClickSound) {
                mClickSoundStreamId = mClickSound.load(this, R.raw.wwf_tapgo, 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling after release makes the click handler's null check skip playback instead of
        // using a released pool.
        if (null != mClickSound) {
            mClickSound.release();
            mClickSound = null;
        }
        super.onDestroy();
    }

    /**
     * Sets the top margin of the grid
     */

    private void setGridMargin() {
        // Both fields stay null when the extras are absent, and closeAnimation's result code
        // depends on whether mPreviousNavigation is null.
        Intent intent = getIntent();
        if (null != intent) {
            if (null != intent && intent.hasExtra("intent_extras_animal_name")) {
                mAnimalName = intent.getStringExtra("intent_extras_animal_name");
            }
            if (null != intent && intent.hasExtra("intent_extras_previous_nav")) {
                mPreviousNavigation = intent.getStringExtra("intent_extras_previous_nav");
            }
        }

        // Setting up navigation bar
        mNavigationBarHelper = new NavigationBarHelper(this, false, this);
        mNavigationBarHelper.animateAnimalGridIcon(mAnimalName, mPreviousNavigation);

        // The screen height is measured in cells of twice the bar width; 5 cells are subtracted
        // and half the remainder becomes the top margin. Example: height 1080 and bar 90 give cell
        // 180, res 6, and top margin (6-5)/2*180 = 90, which centres a five-cell-tall block
        // vertically.
        double res = getResources().getDisplayMetrics().heightPixels;
        double imageHeight = mNavigationBarHelper.getNavigationBarWidth() * 2;
        res = res / imageHeight;
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) findViewById(R.id.grid).getLayoutParams();
        // Adds the bar width to the layout's own left margin so the grid sits beside the
        // navigation bar.
        rl.leftMargin = rl.leftMargin + mNavigationBarHelper.getNavigationBarWidth();
        rl.topMargin = (int) ((((res - 5) / 2) * imageHeight));
        Log.d("WWFTogether", "top margin of tile " + rl.topMargin);
        ((GridLayout) findViewById(R.id.grid)).setLayoutParams(rl);
    }

    /**
     * Initialize grid with Image views and add it to GridLayout
     */
    private void initializeGrid() {
        // Animation in progress
        mbAnimating = true;

        // Load WWF config JSON which has animal details
        final AnimalList animallist = (AnimalList) FileUtility.loadJSONFromAssets(this, "wwf_config.json", new AnimalList());

        final ArrayList<Species> list = animallist.getAnimalList();

        // Countdown of opening animations still running; each finished tile decrements it.
        miNumberOfTiles = list.size();

        GridLayout grid = (GridLayout) findViewById(R.id.grid);

        int totalcells = grid.getColumnCount() * grid.getRowCount();

        // Same cell size as imageHeight in setGridMargin, so the vertical centring matches the
        // actual tiles.
        int cellDimension = mNavigationBarHelper.getNavigationBarWidth() * 2;

        int id = 0;

        // Walks cells in row-major order and searches the list for a species whose grid position
        // equals the cell index. The break means the first matching species wins for that cell.
        for (int iIndex = 0; iIndex < totalcells; iIndex++) {

            boolean bAdded = false;

            for (int jIndex = 0; jIndex < miNumberOfTiles; jIndex++) {

                final Species species = list.get(jIndex);

                if (iIndex == species.getGridPosition()) {

                    // The column alone sets the stagger delay, so every tile in one column starts
                    // together.
                    final int iColumn = iIndex % grid.getColumnCount();

                    bAdded = true;
                    
                    final RelativeLayout layout = new RelativeLayout(this);

                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                    lp.width = cellDimension;
                    lp.height = cellDimension;
                    layout.setLayoutParams(lp);

                    final ImageView tile = new ImageView(this);
                    android.widget.RelativeLayout.LayoutParams tileParams = new android.widget.RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    tile.setLayoutParams(tileParams);
                    tile.setSoundEffectsEnabled(false);
                    // Tiles start disabled and are enabled only when the last opening animation
                    // finishes.
                    tile.setEnabled(false);
                    tile.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            // Taps during either the opening or the closing animation are ignored.
                            if (!mbAnimating) {
                                // play sound effect
                                if (null != mClickSound) {
                                    mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1);
                                }
                                // A position of 0 or more makes closeAnimation return result code
                                // 1 with this position.
                                mPortraitPosition = species.getPosition();
                                launchPortrait(v);
                            }
                        }
                    });

                    // The drawable name is built from the portrait key: "anim_" + key, with
                    // "_locked" appended only when the species is locked and the isPremium
                    // preference is true.
                    if (species.isLocked() && AppUtils.getBooleanFromPreference(this, "isPremium")) {
                        tile.setImageResource(getResources().getIdentifier("anim_" + species.getPortraitKey() + "_locked", "drawable", getPackageName()));
                    } else {
                        tile.setImageResource(getResources().getIdentifier("anim_" + species.getPortraitKey(), "drawable", getPackageName()));
                    }

                    // The cell stays invisible until its delayed start makes it visible.
                    layout.setVisibility(View.INVISIBLE);

                    // Ids run 0, 1, 2… in grid order. The enable and disable loops look tiles up
                    // with findViewById(i) for i below the list size, so they assume every species
                    // in the list was placed.
                    tile.setId(id++);

                    // closeAnimation reads the species back from this tag to pick the reverse
                    // drawable.
                    tile.setTag(species);

                    final ImageView bookmark = new ImageView(this);

                    bookmark.setVisibility(View.GONE);

                    // The bookmark image is set only for panels recorded as viewed; the bookmark
                    // stays GONE until this tile's opening animation ends.
                    if (AppUtils.getBooleanFromPreference(this, species.getPortraitKey() + "panel_viewed")) {
                        bookmark.setImageResource(R.drawable.bookmark);
                    }

                    RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    // Scaled margin, e.g. 8 * 1.5 = 12 px on a screen 1.5 times the standard
                    // width.
                    rlparams.rightMargin = (int) (BOOKMARK_RIGHT_MARGIN * mScreenWidthRatio);
                    bookmark.setLayoutParams(rlparams);

                    // Order matters: closeAnimation takes child 0 as the tile and child 1 as the
                    // bookmark.
                    layout.addView(tile);
                    layout.addView(bookmark);

                    grid.addView(layout);

                    // Delay is column * 250 ms: column 0 starts at once, column 3 after 750 ms.
                    layout.postDelayed(new Runnable() {
                        public void run() {
                            layout.setVisibility(View.VISIBLE);
                            // Casts the current drawable to AnimationDrawable, so each "anim_"
                            // resource must be a frame animation; the wrapper calls back when the
                            // frames end.
                            TileAnimationDrawable tileAnimator = new TileAnimationDrawable((AnimationDrawable) tile.getDrawable(), new TileAnimationDrawable.IAnimationFinishListener() {
                                public void onAnimationFinished() {
                                    bookmark.setVisibility(View.VISIBLE);
                                    miNumberOfTiles--;
                                    // When the last tile finishes, the counter is reset to the
                                    // list size for closeAnimation's countdown, and all tiles are
                                    // enabled.
                                    if (miNumberOfTiles == 0) {
                                        mbAnimating = false;
                                        miNumberOfTiles = list.size();
                                        for (int i = 0; i < miNumberOfTiles; i++) {
                                            ((ImageView) findViewById(i)).setEnabled(true);
                                        }
                                    }
                                }
                            });
                            tile.setImageDrawable(tileAnimator);
                            tileAnimator.start();
                        }
                    }, iColumn * MILLI_SECOND);
                    break;
                }
            }
            // Cells with no species get a same-sized Space so later tiles keep their row and
            // column.
            if (!bAdded) {
                Space space = new Space(this);
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = cellDimension;
                lp.height = cellDimension;
                space.setLayoutParams(lp);
                grid.addView(space);
            }
        }
    }

    /**
     * Finishes the activity and goes to the Portrait activity page
     * 
     * @param view
     */
    public void launchPortrait(View view) {
        // Both arguments are null, but mPortraitPosition is already set by the click handler, so
        // the result is code 1.
        closeAnimation(null, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;

        switch (keyCode) {
            // Starts the reverse animation instead of calling super. The activity finishes later,
            // when closeAnimation's countdown reaches zero.
            case KeyEvent.KEYCODE_BACK: {
                closeAnimation(null, null);
                return retValue;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reverse animates all images in grid layout
     */
    private void closeAnimation(final String previousNav, final String currentNav) {

        // A close request made while tiles are still opening or closing is dropped entirely.
        if (!mbAnimating) {

            mbAnimating = true;

            // Disables every tile so no tap can start a second close.
            for (int i = 0; i < miNumberOfTiles; i++) {
                ((ImageView) findViewById(i)).setEnabled(false);
            }

            final GridLayout grid = (GridLayout) findViewById(R.id.grid);

            // Runs from the last child towards the first. The first index equals the child count,
            // and getChildAt returns null for it, which fails the instanceof check and is skipped.
            for (int i = grid.getChildCount(); i >= 0; i--) {

                // Space cells are skipped; only tile layouts are animated.
                if (grid.getChildAt(i) instanceof RelativeLayout) {

                    final int iColumn = i % grid.getColumnCount();

                    final RelativeLayout layout = (RelativeLayout) grid.getChildAt(i);

                    final ImageView tile = (ImageView) layout.getChildAt(0);

                    final ImageView bookmark = (ImageView) layout.getChildAt(1);

                    final Species species = (Species) tile.getTag();

                    // Delay is (7 - column) * 250 ms, reversing the opening order: column 7 starts
                    // at once, column 0 after 1750 ms.
                    layout.postDelayed(new Runnable() {
                        public void run() {

                            bookmark.setVisibility(View.GONE);

                            // Uses the "reverse_anim_" drawables under the same lock and isPremium
                            // rule as the opening.
                            if (species.isLocked() && AppUtils.getBooleanFromPreference(AnimalGridPanelActivity.this, "isPremium")) {
                                tile.setImageResource(getResources().getIdentifier("reverse_anim_" + species.getPortraitKey() + "_locked", "drawable", getPackageName()));
                            } else {
                                tile.setImageResource(getResources().getIdentifier("reverse_anim_" + species.getPortraitKey(), "drawable", getPackageName()));
                            }
                            TileAnimationDrawable tileAnimator = new TileAnimationDrawable((AnimationDrawable) tile.getDrawable(), new TileAnimationDrawable.IAnimationFinishListener() {
                                public void onAnimationFinished() {
                                    layout.setVisibility(View.INVISIBLE);
                                    // Counts down from the list size set when the opening
                                    // finished; the last tile to close sets the result and
                                    // finishes.
                                    miNumberOfTiles--;
                                    if (miNumberOfTiles == 0) {
                                        Intent intent = new Intent();
                                        intent.putExtra("intent_extras_animal_portrait_position", mPortraitPosition);
                                        intent.putExtra("intent_extras_animal_name", mAnimalName);

                                        // The result code is chosen as follows. A tapped portrait
                                        // gives 1. Both navigation values set gives 4, with the
                                        // extras (e.g. the globe button). Only the previous
                                        // navigation set gives 9 (the home button). Anything else
                                        // gives RESULT_CANCELED. The animal name and position are
                                        // always included.
                                        if (mPortraitPosition >= 0){
                                            setResult(1, intent);
                                        }else if (previousNav != null && currentNav != null) {
                                            intent.putExtra("intent_extras_previous_nav", previousNav);
                                            intent.putExtra("intent_extras_current_nav", currentNav);
                                            setResult(4, intent);
                                        } else if (previousNav != null && currentNav==null) {
                                            setResult(9, intent);
                                        } else {
                                            setResult(RESULT_CANCELED, intent);
                                        }
                                        mbAnimating = false;

                                        finish();
                                        // Suppresses the window transition, since the tiles have
                                        // already animated out.
                                        overridePendingTransition(0, 0);
                                    }
                                }
                            });
                            tile.setImageDrawable(tileAnimator);
                            tileAnimator.start();
                        }
                    }, (7 - iColumn) * MILLI_SECOND);
                }
            }
        }
    }

    @Override
    public void onClickHome() {
        // Home passes only the previous navigation, so the result is 9, or RESULT_CANCELED when no
        // previous navigation was given.
        closeAnimation(mPreviousNavigation, null);
    }

    @Override
    public void onClickAnimal() {
        // Both arguments are null, so with no portrait selected the result is RESULT_CANCELED.
        closeAnimation(null, null);
    }

    @Override
    public void onClickGlobe() {
        // Globe, Share and News Feed each pass a current navigation label, giving result code 4
        // when a previous navigation exists.
        closeAnimation(mPreviousNavigation, "Globe");
    }

    @Override
    public void onClickShare() {
        closeAnimation(mPreviousNavigation,"Share App");
    }

    @Override
    public void onClickNewsFeed() {
        closeAnimation(mPreviousNavigation,"News Feed");
    }

    @Override
    public void onClickMusic() {
    }

    @Override
    public void onClickAbout() {
    }

}
