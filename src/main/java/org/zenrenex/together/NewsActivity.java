package org.zenrenex.together;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.zenrenex.together.entities.AnimalList;
import org.zenrenex.together.entities.Species;
import org.zenrenex.together.entities.Story;
import org.zenrenex.together.parsers.StoryParser;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.Constants;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.ServerUtils;
import org.zenrenex.together.utils.ViewUtils;

/**
 * News list screen. The nine first stories of the kept news feed are shown on a 3 x 3 grid of
 * tiles, each with its title, date and the origami icons of its species; a tile opens
 * {@link NewsDetailActivity} on that story. Navigation follows the other sections: results 1 and 2
 * are passed up to the caller, and Back returns RESULT_CANCELED with "News Feed" as current_nav.
 * A push alert starts it with no extras; then no caller waits for a result, and a navigation that
 * would pass one up restarts the app from the splash screen instead.
 */
public class NewsActivity extends BaseActivity implements NavigationBarHelper.OnNavigationBarItemClickListener {

	private static final String NEWS_FEED = "News Feed";
	private static final int REQUEST_CODE_ANIMAL_GRID = 5;
	private static final int REQUEST_CODE_NEWS_DETAIL = 6;
	private static final int[] TILE_IDS = { R.id.item_0, R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4,
			R.id.item_5, R.id.item_6, R.id.item_7, R.id.item_8 };
	private static final double TILE_WIDTH_MULTIPLIER = 2.0;
	private static final double TILE_AREA = 5.0;
	private static final int NEWS_BOTTOM_MARGIN = 78;
	private static final int GET_MORE_NEWS_RIGHT_MARGIN = 66;
	private static final int SIDE_GAP_PERCENTAGE = 5;
	private static final int ORIGAMI_PADDING = 6;

	private float mScreenWidthRatio;
	private float mScreenHeightRatio;
	private Intent mNavigationIntent;
	private String mAnimalName;
	private boolean mHasCaller;
	private ArrayList<Story> mStories;
	private ArrayList<Species> mSpecies;
	private View mGetMoreNewsDropDownContainer;
	private ViewUtils mViewUtils;
	private SoundPool mClickSound;
	private int mClickSoundId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		mScreenWidthRatio = AppUtils.getScreenWidthRatio(this);
		mScreenHeightRatio = AppUtils.getScreenHeightRatio(this);
		mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mClickSoundId = mClickSound.load(this, R.raw.wwf_tapgo, 1);

		initializeNavigation();
		initializeLayout();
		showStories();

		if (mStories == null || mStories.isEmpty()) {
			if (!AppUtils.isNetworkAvailable(this)) {
				AppUtils.showAlert(this, getString(R.string.news_detail_no_network_title),
						getString(R.string.news_detail_no_network_message));
			} else {
				// The tiles are filled on a later resume, once the feed is kept.
				ServerUtils.updateNewsFeed(this);
			}
		}
	}

	/**
	 * Reads the navigation extras, which a push alert does not give, and shows "News Feed" as the
	 * current item of the navigation bar.
	 */
	private void initializeNavigation() {
		mNavigationIntent = getIntent();
		mHasCaller = mNavigationIntent.hasExtra("intent_extras_current_nav");
		String currentNav = mNavigationIntent.getStringExtra("intent_extras_current_nav");
		if (currentNav == null) {
			currentNav = NEWS_FEED;
		}
		mAnimalName = mNavigationIntent.getStringExtra("intent_extras_animal_name");

		mNavigationBarHelper = new NavigationBarHelper(this, false, this);
		mNavigationBarHelper.animateNavigationIcon(false, currentNav, null, mAnimalName, false, false);
	}

	/**
	 * Places the grid where NewsDetailActivity places a story, sizes the tiles to thirds of it, and
	 * sets up the get more news drop-down as NewsDetailActivity does.
	 */
	private void initializeLayout() {
		int navigationBarWidth = mNavigationBarHelper.getNavigationBarWidth();
		int screenWidth = AppUtils.getScreenWidth(this);
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int sideGap = AppUtils.getRequiredWidth(this, SIDE_GAP_PERCENTAGE);
		int tileMargin = (int) getResources().getDimension(R.dimen.news_tile_margin);

		// The top margin is one double nav tile plus half of the nav tiles left over beside the
		// TILE_AREA block, as for the story pager of NewsDetailActivity.
		double navigationTile = navigationBarWidth * TILE_WIDTH_MULTIPLIER;
		double blankTiles = screenHeight / navigationTile - TILE_AREA;
		View storyLayout = findViewById(R.id.story_layout);
		ViewGroup.MarginLayoutParams storyParams = (ViewGroup.MarginLayoutParams) storyLayout.getLayoutParams();
		storyParams.leftMargin = navigationBarWidth + sideGap;
		storyParams.rightMargin = sideGap;
		storyParams.topMargin = (int) (navigationTile + (blankTiles / 2) * navigationTile);
		storyParams.bottomMargin = (int) (NEWS_BOTTOM_MARGIN * mScreenHeightRatio);
		storyLayout.setLayoutParams(storyParams);

		// Each tile is a third of the grid less the tile margin, which it keeps on its right and
		// bottom.
		int columnWidth = (screenWidth - (navigationBarWidth + 2 * sideGap)) / 3;
		int rowHeight = (screenHeight - storyParams.topMargin - storyParams.bottomMargin) / 3;
		for (int tileId : TILE_IDS) {
			View tile = findViewById(tileId);
			ViewGroup.LayoutParams tileParams = tile.getLayoutParams();
			tileParams.width = columnWidth - tileMargin;
			tileParams.height = rowHeight - tileMargin;
			if (tileParams instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) tileParams).rightMargin = tileMargin;
				((ViewGroup.MarginLayoutParams) tileParams).bottomMargin = tileMargin;
			}
			tile.setLayoutParams(tileParams);
		}

		View getMoreNews = findViewById(R.id.get_more_news);
		RelativeLayout.LayoutParams getMoreNewsParams = (RelativeLayout.LayoutParams) getMoreNews.getLayoutParams();
		getMoreNewsParams.width = columnWidth - tileMargin;
		getMoreNewsParams.rightMargin = (int) (GET_MORE_NEWS_RIGHT_MARGIN * mScreenWidthRatio);
		getMoreNews.setLayoutParams(getMoreNewsParams);

		mGetMoreNewsDropDownContainer = findViewById(R.id.get_more_news_drop_down_container);
		mViewUtils = new ViewUtils();
		// The width and right margin set just above must be in place before this call.
		mViewUtils.initializeMoreNewsPopUp(getMoreNews, getMoreNewsParams.width, getMoreNewsParams.rightMargin);
		// A touch on the container closes the drop-down and goes no further.
		mGetMoreNewsDropDownContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mViewUtils.closeDropDown(mGetMoreNewsDropDownContainer);
				return true;
			}
		});
	}

	/**
	 * Fills a tile per story from the kept feed; tiles without a story are hidden.
	 */
	private void showStories() {
		mStories = loadStories();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TILE_IDS.length; i++) {
			ViewGroup tile = (ViewGroup) findViewById(TILE_IDS[i]);
			tile.removeAllViews();
			if (mStories == null || i >= mStories.size()) {
				tile.setOnClickListener(null);
				tile.setVisibility(View.INVISIBLE);
				continue;
			}
			View item = inflater.inflate(R.layout.news_item, tile, false);
			fillTile(item, mStories.get(i));
			tile.addView(item);
			tile.setVisibility(View.VISIBLE);
			final int storyIndex = i;
			tile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openStory(storyIndex);
				}
			});
		}
	}

	/**
	 * Parses the feed that ServerUtils.updateNewsFeed keeps, linking its stories to the species of
	 * wwf_config.json.
	 * 
	 * @return at most one story per tile, or null when no feed is kept or it can't be read
	 */
	private ArrayList<Story> loadStories() {
		File feed = new File(getFilesDir(), Constants.NEWS_FEED_FILE);
		if (!feed.isFile()) {
			return null;
		}
		if (mSpecies == null) {
			AnimalList animalList = (AnimalList) FileUtility.loadJSONFromAssets(this, "wwf_config.json", new AnimalList());
			mSpecies = animalList != null && animalList.getAnimalList() != null ? animalList.getAnimalList()
					: new ArrayList<Species>();
		}
		ArrayList<Story> stories = null;
		InputStream in = null;
		try {
			in = new FileInputStream(feed);
			stories = StoryParser.getStories(in, mSpecies);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (stories != null && stories.size() > TILE_IDS.length) {
			stories = new ArrayList<Story>(stories.subList(0, TILE_IDS.length));
		}
		return stories;
	}

	private void fillTile(View item, Story story) {
		TextView title = (TextView) item.findViewById(R.id.title);
		AppUtils.setFont(this, title, "fonts/wwf.ttf");
		if (story.getmTitle() != null) {
			title.setText(Html.fromHtml(story.getmTitle().toUpperCase(Locale.getDefault())));
		}

		TextView date = (TextView) item.findViewById(R.id.date);
		AppUtils.setFont(this, date, "fonts/agaramondproitalic.ttf");
		if (story.getmPublicationDate() != null) {
			date.setText(Html.fromHtml(story.getmPublicationDate()));
		}

		// The origami icon of each species of the story, in portrait order.
		ViewGroup speciesIcons = (ViewGroup) item.findViewById(R.id.species);
		if (story.getmSpeciesList() != null) {
			ArrayList<Species> speciesList = new ArrayList<Species>(story.getmSpeciesList());
			Collections.sort(speciesList, new Comparator<Species>() {
				@Override
				public int compare(Species lhs, Species rhs) {
					return lhs.getPosition() - rhs.getPosition();
				}
			});
			for (Species species : speciesList) {
				int iconId = getResources().getIdentifier("news_tile_origami_" + species.getPortraitKey(), "drawable",
						getPackageName());
				if (iconId == 0) {
					continue;
				}
				ImageView icon = new ImageView(this);
				icon.setImageResource(iconId);
				icon.setPadding(0, 0, (int) (ORIGAMI_PADDING * mScreenWidthRatio), 0);
				speciesIcons.addView(icon);
			}
		}
	}

	/**
	 * Opens the story list in NewsDetailActivity at the story, for a navigation result.
	 */
	private void openStory(int storyIndex) {
		playButtonClickSound();
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtra("STORY_LIST", mStories);
		intent.putExtra("STORY_INDEX", storyIndex);
		intent.putExtra("intent_extras_previous_nav", NEWS_FEED);
		intent.putExtra("intent_extras_current_nav", NEWS_FEED);
		intent.putExtra("intent_extras_animal_name", mAnimalName);
		startActivityForResult(intent, REQUEST_CODE_NEWS_DETAIL);
		overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);
	}

	private void playButtonClickSound() {
		if (mClickSound != null) {
			mClickSound.play(mClickSoundId, 1, 1, 0, 0, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ANIMAL_GRID) {
			// The grid's 1 is passed up as 2 and its 4 as 1, as the other sections do.
			if (resultCode == 1) {
				passUp(2, data, android.R.anim.fade_in, android.R.anim.fade_out);
			} else if (resultCode == 4) {
				passUp(1, data, android.R.anim.fade_in, android.R.anim.fade_out);
			} else if (resultCode == 9) {
				restartApp();
			} else if (resultCode == RESULT_CANCELED) {
				mNavigationBarHelper.animateNavigationIcon(true, mAnimalName, null, mAnimalName, false, true);
			}
		} else if (requestCode == REQUEST_CODE_NEWS_DETAIL) {
			// 1 goes to another section, 2 to a portrait; Back to the list keeps this screen.
			if (resultCode == 1 || resultCode == 2) {
				passUp(resultCode, data, android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}

	/**
	 * Hands a navigation result to the caller and closes; with no caller (a push alert started
	 * this screen) the app restarts from the splash screen.
	 */
	private void passUp(int resultCode, Intent data, int enterAnim, int exitAnim) {
		if (!mHasCaller) {
			restartApp();
			return;
		}
		setResult(resultCode, data);
		finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Starts the splash screen as the only screen of a new task.
	 */
	private void restartApp() {
		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("intent_extras_current_nav", "intent_extras_current_nav");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
		finish();
	}

	/**
	 * Closes the drop-down when it is open; otherwise returns RESULT_CANCELED with this section as
	 * current_nav and the animal as previous_nav.
	 */
	@Override
	public void onBackPressed() {
		if (mGetMoreNewsDropDownContainer.getVisibility() == View.VISIBLE) {
			mViewUtils.closeDropDown(mGetMoreNewsDropDownContainer);
			return;
		}
		mNavigationIntent.putExtra("intent_extras_current_nav", NEWS_FEED);
		mNavigationIntent.putExtra("intent_extras_previous_nav", mAnimalName);
		setResult(RESULT_CANCELED, mNavigationIntent);
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);
	}

	@Override
	public void onClickHome() {
	}

	@Override
	public void onClickAnimal() {
		Intent intent = new Intent(this, AnimalGridPanelActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("intent_extras_previous_nav", NEWS_FEED);
		intent.putExtra("intent_extras_animal_name", mAnimalName);
		startActivityForResult(intent, REQUEST_CODE_ANIMAL_GRID);
		mNavigationBarHelper.animateAnimalGridIcon(mAnimalName, null);
	}

	@Override
	public void onClickGlobe() {
		goToSection("Globe");
	}

	@Override
	public void onClickShare() {
		goToSection("Share App");
	}

	/**
	 * Never called here: the navigation bar ignores the news icon on this screen.
	 */
	@Override
	public void onClickNewsFeed() {
	}

	@Override
	public void onClickMusic() {
	}

	@Override
	public void onClickAbout() {
	}

	/**
	 * Result 1 tells the caller to go on to the section named in current_nav.
	 */
	private void goToSection(String section) {
		mNavigationIntent.putExtra("intent_extras_previous_nav", NEWS_FEED);
		mNavigationIntent.putExtra("intent_extras_current_nav", section);
		mNavigationIntent.putExtra("intent_extras_animal_name", mAnimalName);
		passUp(1, mNavigationIntent, R.anim.fade_in_nav, R.anim.fade_out_nav);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A feed fetched since the screen opened fills the empty grid.
		if (mStories == null || mStories.isEmpty()) {
			showStories();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mClickSound != null) {
			mClickSound.release();
			mClickSound = null;
		}
	}
}
