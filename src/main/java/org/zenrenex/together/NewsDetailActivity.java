package org.zenrenex.together;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.zenrenex.together.adapters.NewsDetailAdapter;
import org.zenrenex.together.entities.Story;
import org.zenrenex.together.social.WWFSocialHelper;
import org.zenrenex.together.tracking.NewsTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import android.text.TextUtils;
import org.zenrenex.together.utils.ServerUtils;
import org.zenrenex.together.utils.ViewUtils;
import org.zenrenex.together.widget.CustomScrollView;
import org.zenrenex.together.widget.WWFTextView;

/**
 * News detail screen. The {@link NavigationBarHelper} is initialized to handle
 * the navigation and the layout is updated depending on the current news
 * story and its index.
 * 
 * 
 */
public class NewsDetailActivity extends BaseActivity implements NavigationBarHelper.OnNavigationBarItemClickListener,
        CustomScrollView.OnScrollCompleteListener {

    private static final int REQUEST_CODE_GET_MORE_NEWS = 5;
    private static final int BACK_TO_LIST_PADDING = 45;
    private static final int NEWS_DETAIL_LEFT_MARGIN = 126;
    private static final int NEWS_DETAIL_BOTTOM_MARGIN = 78;
    private static final int BACK_TO_LIST_TOP_MARGIN = 62;
    private static final int STORY_INDEX_RIGHT_MARGIN = 66;
    private static final int STORY_INDEX_BOTTOM_MARGIN = 36;
    private static final double TILE_WIDTH_MULTIPLIER = 2.0;
    private static final double TILE_AREA = 5.0;
    private static final String BITLYZER_URL = "https://api-ssl.bitly.com/v3/shorten?login=exampleuser&apiKey=YOUR_BITLY_API_KEY&longUrl=storyurl&format=json";
    private static final String STORY_URL = "storyurl";
    private static final int STORY_ARROW_PADDING = 12;
    private float mScreenWidthRatio;
    private float mScreenHeightRatio;
    private int miStoryIndex;
    private String mNewsTitle;
    private String mNewsURL;
    private WWFTextView mStoryIndex;
    private ImageView mStoryArrowLeft;
    private ImageView mStoryArrowRight;
    private MediaPlayer mClickSound;
    private Intent mNavigationIntent;
    private String mAnimalName;
    private View mGetMoreNewsDropDownContainer;
    private ViewUtils mViewUtils;
    private WWFSocialHelper mWWFSocialHelper;
    private NewsTracker mNewsTRacker;

    /**
     * Overriding onCreate method to add functionalities.
     * 
     * 
     * @param savedInstanceState
     *            instance of Bundle
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        // Measuring the ratio
        mScreenWidthRatio = AppUtils.getScreenWidthRatio(this);
        mScreenHeightRatio = AppUtils.getScreenHeightRatio(this);

        // Initializing views.
        initializeViews(savedInstanceState);
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showAlert(this, getString(R.string.news_detail_no_network_title),
                    getString(R.string.news_detail_no_network_message));
        }
    }

    /**
     * This method handles the scenario where the application goes to back
     * ground. The method will write the relevant data to the output parameter.
     * 
     * 
     * @param outState
     *            Bundle to save the application state.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mWWFSocialHelper != null) {
            mWWFSocialHelper.saveInstanceState(outState);
        }
    }

    /**
     * This method is a part of activity life cycle. We will maintain the
     * facebook session check in this block.
     * 
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mWWFSocialHelper != null) {
            mWWFSocialHelper.addCallback();
        }
    }

    /**
     * This method is a part of activity life cycle. We will maintain the
     * facebook session check in this block.
     * 
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mWWFSocialHelper != null) {
            mWWFSocialHelper.removeCallback();
        }
    }

    /**
     * Initializing the views in the news detail page.
     * 
     * 
     */
    private void initializeViews(Bundle savedInstanceState) {
        // Initializing facebook instance
        mWWFSocialHelper = new WWFSocialHelper(this);
        if (mWWFSocialHelper != null) {
            mWWFSocialHelper.initilizeFacebookSession(savedInstanceState);
        }

        // New nav bar is initialized
        String currentView = null;
        mNavigationIntent = getIntent();
        if (mNavigationIntent != null && mNavigationIntent.hasExtra("intent_extras_previous_nav")) {
            currentView = mNavigationIntent.getStringExtra("intent_extras_current_nav");
            mAnimalName = mNavigationIntent.getStringExtra("intent_extras_animal_name");
        }

        // Initialise the navigation bar.
        mNavigationBarHelper = new NavigationBarHelper(this, false, this);
        mNavigationBarHelper.animateNavigationIcon(false, currentView, null, mAnimalName, false, false);

        // News text is scaled as per the screen.
        final ViewPager newsDetail = (ViewPager) findViewById(R.id.news_detail_layout);
        android.widget.RelativeLayout.LayoutParams newsDetailParams = (RelativeLayout.LayoutParams) newsDetail.getLayoutParams();
        // Margins related to top and bottom have some calculations. Everything
        // works on the basis of screen height.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        double tileWidth = mNavigationBarHelper.getNavigationBarWidth() * TILE_WIDTH_MULTIPLIER;
        // Number of nav-bar-sized tiles (each twice the bar width) that fit in the screen height,
        // e.g. 1200 px / (60 * 2.0) = 10.0 tiles.
        double tileCuount = screenHeight / tileWidth;
        // TILE_AREA tiles are the block the pager occupies, so the remainder is empty space; with
        // 10 tiles this leaves 5.0 blank tiles.
        double blankTiles = tileCuount - TILE_AREA;
        // The blank tiles are split evenly above and below, e.g. 5.0 / 2 = 2.5 tiles above.
        double tilesAboveScreen = blankTiles / 2;

        // Top margin is one tile plus the blank tiles above, e.g. 120 + 2.5 * 120 = 420 px. A
        // screen shorter than TILE_AREA tiles makes blankTiles negative and shrinks this below one
        // tile.
        newsDetailParams.topMargin = (int) ((mNavigationBarHelper.getNavigationBarWidth() * TILE_WIDTH_MULTIPLIER) + (tilesAboveScreen * tileWidth));
        newsDetailParams.bottomMargin = (int) (NEWS_DETAIL_BOTTOM_MARGIN * mScreenHeightRatio);
        Log.d("WWFTogether", "news left margin is " + newsDetailParams.leftMargin);
        Log.d("WWFTogether", "news top margin is " + newsDetailParams.topMargin);
        Log.d("WWFTogether", "news bottom margin is " + newsDetailParams.bottomMargin);

        newsDetail.setLayoutParams(newsDetailParams);

        WWFTextView backToList = (WWFTextView) findViewById(R.id.back_to_list);
        AppUtils.setFont(this, backToList, "fonts/wwf.ttf");
        backToList.setCustomLetterSpacing(3.0F * mScreenWidthRatio);

        backToList.setText(getString(R.string.back_to_list));
        android.widget.RelativeLayout.LayoutParams backToListParams = (RelativeLayout.LayoutParams) backToList.getLayoutParams();
        backToListParams.leftMargin = (int) (81 * mScreenWidthRatio);
        backToListParams.topMargin = (int) (BACK_TO_LIST_TOP_MARGIN * mScreenHeightRatio);
        Log.d("WWFTogether", "back to list left margin is " + backToListParams.leftMargin);
        Log.d("WWFTogether", "back to list top margin is " + backToListParams.topMargin);
        backToList.setLayoutParams(backToListParams);
        backToList.setPadding((int) (BACK_TO_LIST_PADDING * mScreenWidthRatio), (int) (BACK_TO_LIST_PADDING * mScreenHeightRatio),
                (int) (BACK_TO_LIST_PADDING * mScreenWidthRatio), (int) (BACK_TO_LIST_PADDING * mScreenHeightRatio));

        mStoryIndex = (WWFTextView) findViewById(R.id.story_index);
        AppUtils.setFont(this, mStoryIndex, "fonts/wwf.ttf");
        mStoryIndex.setCustomLetterSpacing(3.0F * mScreenWidthRatio);
        LinearLayout storyIndexLayout = (LinearLayout) findViewById(R.id.story_index_layout);
        android.widget.RelativeLayout.LayoutParams storyIndexLayoutParams = (RelativeLayout.LayoutParams) storyIndexLayout
                .getLayoutParams();
        storyIndexLayoutParams.rightMargin = (int) (STORY_INDEX_RIGHT_MARGIN * mScreenWidthRatio);
        storyIndexLayoutParams.bottomMargin = (int) (STORY_INDEX_BOTTOM_MARGIN * mScreenHeightRatio);
        Log.d("WWFTogether", "back to list right margin is " + storyIndexLayoutParams.rightMargin);
        Log.d("WWFTogether", "back to list bottom margin is " + storyIndexLayoutParams.bottomMargin);
        storyIndexLayout.setLayoutParams(storyIndexLayoutParams);

        final ImageView scrollArrow = (ImageView) findViewById(R.id.scroll_arrow);
        android.widget.RelativeLayout.LayoutParams scrollArrowParams = (RelativeLayout.LayoutParams) scrollArrow.getLayoutParams();
        scrollArrowParams.leftMargin = (int) (NEWS_DETAIL_LEFT_MARGIN * mScreenWidthRatio);
        scrollArrowParams.bottomMargin = (int) (STORY_INDEX_BOTTOM_MARGIN * mScreenHeightRatio);

        View getMoreNews = findViewById(R.id.get_more_news);
        android.widget.RelativeLayout.LayoutParams getMoreNewsParams = (RelativeLayout.LayoutParams) getMoreNews.getLayoutParams();
        // Width of one column when the space beside the nav bar, less two gaps of
        // getRequiredWidth(5), is divided into thirds, minus the tile margin. Integer division
        // drops the remainder.
        getMoreNewsParams.width = (AppUtils.getScreenWidth(NewsDetailActivity.this) - (mNavigationBarHelper.getNavigationBarWidth()
                + (2 * AppUtils.getRequiredWidth(NewsDetailActivity.this, 5)))) / 3
                - (int) getResources().getDimension(R.dimen.news_tile_margin);
        getMoreNewsParams.rightMargin = (int) (STORY_INDEX_RIGHT_MARGIN * mScreenWidthRatio);
        Log.d("WWFTogether", "get more news right margin is " + getMoreNewsParams.rightMargin);
        getMoreNews.setLayoutParams(getMoreNewsParams);

        // Initialize drop down
        mGetMoreNewsDropDownContainer = findViewById(R.id.get_more_news_drop_down_container);
        mViewUtils = new ViewUtils();
        // The pop-up is laid out from the width and right margin set just above, so those values
        // must be in place before this call.
        mViewUtils.initializeMoreNewsPopUp(getMoreNews, getMoreNewsParams.width, getMoreNewsParams.rightMargin);
        // Any touch on the container closes the drop-down and is consumed, so it does not reach
        // views underneath.
        mGetMoreNewsDropDownContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mViewUtils.closeDropDown(mGetMoreNewsDropDownContainer);
                return true;
            }
        });

        // Story arrows are initialized
        mStoryArrowLeft = (ImageView) findViewById(R.id.story_arrow_left);
        mStoryArrowLeft.setPadding((int) (STORY_ARROW_PADDING * mScreenWidthRatio), (int) (STORY_ARROW_PADDING * mScreenHeightRatio),
                (int) (STORY_ARROW_PADDING * mScreenWidthRatio), (int) (STORY_ARROW_PADDING * mScreenHeightRatio));
        mStoryArrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Story index is decremented. The view pager scrolls the story.
                miStoryIndex = miStoryIndex - 1;
                // The page change fires onPageSelected, which writes the pager position back into
                // miStoryIndex and refreshes the screen.
                newsDetail.setCurrentItem(miStoryIndex);
                Log.d("WWFTogether", "left arrow");
            }
        });

        mStoryArrowRight = (ImageView) findViewById(R.id.story_arrow_right);
        mStoryArrowRight.setPadding((int) (STORY_ARROW_PADDING * mScreenWidthRatio), (int) (STORY_ARROW_PADDING * mScreenHeightRatio),
                (int) (STORY_ARROW_PADDING * mScreenWidthRatio), (int) (STORY_ARROW_PADDING * mScreenHeightRatio));
        mStoryArrowRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Story index is incremented. The view pager scrolls the story.
                miStoryIndex = miStoryIndex + 1;
                newsDetail.setCurrentItem(miStoryIndex);
                Log.d("WWFTogether", "right arrow");
            }
        });

        if (getIntent() != null && getIntent().getSerializableExtra("STORY_LIST") != null) {
            // The same list is captured by the page listener, so page positions index straight
            // into it.
            final ArrayList<Story> Stories = (ArrayList<Story>) getIntent().getSerializableExtra("STORY_LIST");
            // Story index is read from the indent. If nothing passed zero is
            // taken as index.
            miStoryIndex = getIntent().getIntExtra("STORY_INDEX", 0);

            if (Stories != null && Stories.size() > 0) {
                newsDetail.setAdapter(new NewsDetailAdapter(this, Stories, (int) (NEWS_DETAIL_LEFT_MARGIN * mScreenWidthRatio), scrollArrow,
                        this));
                // The initial item is set before the listener is attached, so the first story is
                // shown by the explicit setNewsInfo call below, not by onPageSelected.
                newsDetail.setCurrentItem(miStoryIndex);
                newsDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Story index is changed and re-initilized. Current
                        // story is updated in the screen.
                        miStoryIndex = position;
                        setNewsInfo(Stories.get(miStoryIndex));
                        try {
                            // Each page is found by a tag equal to its position. If the page is
                            // not yet built, the lookup returns null and the resulting exception
                            // is caught, so the scroll reset is skipped.
                            CustomScrollView scrollView = (CustomScrollView) newsDetail.findViewWithTag(miStoryIndex).findViewById(
                                    R.id.story_view);
                            scrollView.scrollTo(0, 0);
                            scrollArrow.setVisibility(View.VISIBLE);
                            // The scroll arrow is shown again at full opacity for every new page,
                            // whatever state the previous page left it in.
                            scrollArrow.setAlpha(1);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
                // Refreshes the index label, arrows and tracker for the starting story, since the
                // page listener does not fire for the initial item.
                setNewsInfo(Stories.get(miStoryIndex));
            }

        }

    }

    /**
     * Overriding the onBackPressed method to handle pop up scenario.
     * 
     * 
     */
    @Override
    public void onBackPressed() {

        // While the drop-down is open, back only closes it and leaves the activity running.
        if (mGetMoreNewsDropDownContainer.getVisibility() == View.VISIBLE) {
            mViewUtils.closeDropDown(mGetMoreNewsDropDownContainer);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Handler for the back click action. The activity will be finished.
     * 
     * @param view
     *            instance of the View.
     * 
     */
    public void backToList(View view) {
        finish();
        overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);
    }

    /**
     * Once the story information get modified, this method read the details
     * from the instance of Story and changes/update the layout.
     * 
     * @param story
     *            instance of Story
     * 
     */
    private void setNewsInfo(Story story) {
        try {
            if (story != null) {
                mNewsURL = story.getmUrl();
                mNewsTitle = story.getmTitle();
                // Story index is displayed.
                mStoryIndex.setText(String.format(getString(R.string.story_index), (miStoryIndex + 1)));
                Log.d("WWFTogether", "story index " + miStoryIndex);

                if (miStoryIndex == 0) {
                    mStoryArrowLeft.setVisibility(View.INVISIBLE);
                }
                else {
                    mStoryArrowLeft.setVisibility(View.VISIBLE);
                }

                // The right arrow is hidden at the last story of the list.
                ViewPager pager = (ViewPager) findViewById(R.id.news_detail_layout);
                if (pager.getAdapter() != null && miStoryIndex >= pager.getAdapter().getCount() - 1) {
                    mStoryArrowRight.setVisibility(View.INVISIBLE);
                }
                else {
                    mStoryArrowRight.setVisibility(View.VISIBLE);
                }

                // New story is initilised for the tracking.
                if (mNewsTRacker != null) {
                    // The previous story's tracker is ended before a new one is created, so only
                    // one tracker is live at a time.
                    mNewsTRacker.onDestroy();
                }

                mNewsTRacker = new NewsTracker(this, mNewsTitle);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for the animal tag. The activity finishes and returns the
     * selected animal portrait position to the caller.
     * 
     * @param id
     *            position of the animal portrait.
     * 
     */
    public void launchPortrait(int id) {
        playButtonClickSound();
        // Navigation is finished and the selected portrait position is passed
        // back with the result.
        mNavigationIntent.putExtra("intent_extras_animal_portrait_position", id);
        mNavigationIntent.putExtra("intent_extras_animal_name", mAnimalName);
        // Result code 2 returns the chosen portrait position to the caller. The finish call
        // follows, so the tracker call below runs while the activity is finishing.
        setResult(2, mNavigationIntent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        if (mNewsTRacker != null) {
            mNewsTRacker.animalViewd();
        }
    }

    /**
     * This callback handles the read more anchor text view navigation.
     * External browser will be launched with the story url.
     * 
     * @param view
     *            instance of View.
     * 
     */
    public void launchBrowser(View view) {
        try {
            playButtonClickSound();
            // With an empty URL nothing is opened and no visit is tracked.
            if (!TextUtils.isEmpty(mNewsURL)) {

                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(mNewsURL));
                startActivity(browser);
                if (mNewsTRacker != null) {
                    mNewsTRacker.webVisited();
                }
            }
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_browser), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_GET_MORE_NEWS) {
            // Result 1 from the animal grid is passed up as 2, and 4 as 1, so the caller receives
            // these codes in place of the grid's own.
            if (resultCode == 1) {
                setResult(2, intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            else if (resultCode == 4) {
                setResult(1, intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            else if (resultCode == 9) {
                // Splash screen is started in a new task.
                Intent navigationIntent = new Intent(this, SplashActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK together with NEW_TASK removes every activity in the
                // task, so the splash screen becomes its only screen.
                navigationIntent.putExtra("intent_extras_current_nav", "intent_extras_current_nav");
                navigationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(navigationIntent);
                overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                finish();
            }
            else if (resultCode == RESULT_CANCELED) {
                // On cancel the nav icon is animated back, and the activity stays open.
                mNavigationBarHelper.animateNavigationIcon(true, mAnimalName, null, mAnimalName, false, true);
            }
        }
        else {
            // Facebook result intent
            if (mWWFSocialHelper != null) {
                // Every request code other than REQUEST_CODE_GET_MORE_NEWS is handed to the
                // Facebook helper.
                mWWFSocialHelper.setFacebookLoginResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * 
     * Method play button click sound
     * 
     * 
     */
    private void playButtonClickSound() {
        // The player is created once and reused. Calling start on later taps replays the same
        // instance.
        if (mClickSound == null) {
            mClickSound = MediaPlayer.create(NewsDetailActivity.this, R.raw.wwf_tapgo);
            mClickSound.start();
        }
        else {
            mClickSound.start();
        }
    }

    /**
     * This method handles the Share on facebook functionality.
     * 
     * @param view
     *            instance of the View.
     * 
     */
    public void shareOnFacebook(View view) {
        playButtonClickSound();
        String message = getString(R.string.news_facebook_msg, mNewsTitle, mNewsURL);
        mWWFSocialHelper.shareWithFacebook(message, mNewsURL, null, mNewsTitle, "News Feed");
        if (mNewsTRacker != null) {
            mNewsTRacker.storyShared();
        }
    }

    /**
     * This method handles share on twitter functionality.
     * 
     * @param view
     *            instance of the View.
     * 
     */
    public void shareOnTwitter(View view) {
        playButtonClickSound();
        // The network request runs off the main thread because Android does not allow it there.
        // Only the share call returns to the UI thread.
        Thread Th = new Thread() {
            public void run() {
                // The full story URL is the fallback, used whenever shortening fails or the reply
                // has no url.
                String tweetURL = mNewsURL;
                HttpsURLConnection connection = null;
                InputStream is = null;
                try {
                    // The story URL is encoded so it stays one longUrl parameter; any exception is
                    // caught below, leaving the long URL.
                    String shortenUrl = BITLYZER_URL.replaceAll(STORY_URL, Uri.encode(mNewsURL));

                    // The request URL is used as built, since the story URL is already encoded.
                    connection = (HttpsURLConnection) new URL(shortenUrl).openConnection();
                    connection.setConnectTimeout(20000);
                    is = connection.getInputStream();
                    String response = new String(ServerUtils.readBytes(is));
                    JSONObject obj = new JSONObject(response);
                    // A short link is taken only when the reply reports status 200 and has a
                    // non-empty data object.
                    if (obj.has("status_code") && obj.getInt("status_code") == 200 && obj.has("data")
                            && obj.getJSONObject("data").length() > 0) {
                        JSONObject data = obj.getJSONObject("data");
                        if (data != null && data.has("url") && data.getString("url") != null) {
                            tweetURL = data.getString("url");
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    FileUtility.closeQuietly(is);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final String message = getString(R.string.news_tweet_msg, mNewsTitle, tweetURL);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mWWFSocialHelper.shareWithTwitter(message, null, mNewsTitle, "News Feed");
                    }
                });
            }
        };
        Th.start();

        // The share is tracked at once, before the background request has finished.
        if (mNewsTRacker != null) {
            mNewsTRacker.storyShared();
        }
    }

    /**
     * This method will share the news article with an email.
     * 
     * @param view
     *            instance of View.
     * 
     */
    public void email(View view) {
        playButtonClickSound();
        String subject = getString(R.string.news_email_subject, mNewsTitle);
        String message = getString(R.string.news_email_body, mNewsTitle, mNewsURL);
        mWWFSocialHelper.shareWithEMail(subject, message, null, mNewsTitle, "News Feed");

        if (mNewsTRacker != null) {
            mNewsTRacker.storyShared();
        }
    }

    @Override
    public void onClickHome() {

    }

    @Override
    public void onClickAnimal() {
        // Animal grid screen is opened on top of the news detail screen.
        Intent intent = new Intent(this, AnimalGridPanelActivity.class);
        // REORDER_TO_FRONT brings an existing grid activity forward and does not create a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("intent_extras_previous_nav", "News Feed");
        intent.putExtra("intent_extras_animal_name", mAnimalName);
        startActivityForResult(intent, REQUEST_CODE_GET_MORE_NEWS);
        mNavigationBarHelper.animateAnimalGridIcon(mAnimalName, null);
    }

    @Override
    public void onClickGlobe() {
        // News Detail screen will be closed and the globe navigation is
        // passed back with the result.
        mNavigationIntent.putExtra("intent_extras_previous_nav", "News Feed");
        mNavigationIntent.putExtra("intent_extras_current_nav", "Globe");
        mNavigationIntent.putExtra("intent_extras_animal_name", mAnimalName);
        // Result code 1 tells the caller to continue to the screen named by
        // intent_extras_current_nav.
        setResult(1, mNavigationIntent);
        finish();
        overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);
    }

    @Override
    public void onClickShare() {
        // News Detail screen will be closed and the share navigation is
        // passed back with the result.
        mNavigationIntent.putExtra("intent_extras_previous_nav", "News Feed");
        mNavigationIntent.putExtra("intent_extras_current_nav", "Share App");
        mNavigationIntent.putExtra("intent_extras_animal_name", mAnimalName);
        setResult(1, mNavigationIntent);
        finish();
        overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);
    }

    @Override
    public void onClickNewsFeed() {
        backToList(null);
    }

    @Override
    public void onClickMusic() {

    }

    @Override
    public void onClickAbout() {

    }

    // #################### Tracking methods #######################

    @Override
    protected void onPause() {
        super.onPause();
        if (mNewsTRacker != null) {
            mNewsTRacker.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNewsTRacker != null) {
            mNewsTRacker.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNewsTRacker != null) {
            mNewsTRacker.onDestroy();
        }
        if (mClickSound != null) {
            mClickSound.release();
            mClickSound = null;
        }
    }

    @Override
    public void scrollCompleted() {
        if (mNewsTRacker != null) {
            mNewsTRacker.storyComplete();
        }
    }

}
