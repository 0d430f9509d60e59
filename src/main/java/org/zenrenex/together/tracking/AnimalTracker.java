/*
 * Records how a user moves through one animal's panel and reports it to Localytics as tagged
 * events. A single shared instance keeps millisecond timers for the panel, the gallery and the
 * facetime view, plus flags and Yes/No strings for things the user did. getInstance(Context,
 * AnimalPanelInfo) opens a session and starts the panel timer, and onPause and onResume stop and
 * restart timers around activity changes. animalPanelExit, onDestroy or a move to the background
 * call onApplicationClose, which tags the summary events, uploads, nulls the session and resets
 * the state for the next panel. Donation, adoption and origami events are tagged straight into the
 * open session.
 */
package org.zenrenex.together.tracking;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.entities.AnimalPanelInfo;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;

/*
 * This class will track the user interaction with Animal's Panel
 */
public class AnimalTracker {

	// Local Data
	public static final String HOW_YOU_CAN_HELP_DONATE = "Donate";
	public static final String HOW_YOU_CAN_HELP_ADOPT = "Adopt";
	public static final String HOW_YOU_CAN_HELP_FOLLOW_US = "Follow us";
	
	/**
	 * Attributes of the latest "Animal viewed" event, rebuilt each time tagAnimalViewedsummary
	 * runs.
	 */
	private HashMap<String, String> values;
	
	private boolean mIsFacetimeEntered;
	/**
	 * Set by facetimeAudio and reported by facetimeViewedsummary; onApplicationClose does not
	 * reset it, so the value carries into the next panel.
	 */
	private boolean mFacetimeAudioEnabled;

	// Tags
	private static final String EVENT_ANIMAL_VIEWED = "Animal viewed";
	private static final String EVENT_FACETIME_VIEWED = "Facetime";
	private static final String EVENT_BAMBOO_REGROW = "Bamboo Interactive";
	private static final String EVENT_PICTURE_VIEWED_SUMMARY = "Picture viewed summary";
	private static final String EVENT_FACTIME_VIEWED_SUMMARY = "Facetime viewed summary";
	private static final String EVENT_TIGERVISION_VIEWED = "Tiger vision";
	private static final String EVENT_DOANATION_START = "Donation start";
	private static final String EVENT_DOANATION_summary = "Donation summary";
	private static final String EVENT_ADOPTION_START = "Adoption start";
	private static final String EVENT_ADOPTION_SUMMARY = "Adoption summary";
	private static final String EVENT_ORIGAMI_SUMMARY = "Origami summary";

	// Attributes
	private static final String ATTRIBUTE_ANIMAL = "Animal";
	private static final String ATTRIBUTE_PANELS = "Panels";
	private static final String ATTRIBUTE_PANELS_VIEWED = "Panels viewed";
	private static final String ATTRIBUTE_SOUND = "Sound";
	private static final String ATTRIBUTE_VIDEO_COMPLETED = "Video completed";
	private static final String ATTRIBUTE_INSTRUCTION_VIEWED = "Instructions viewed";
	private static final String ATTRIBUTE_SPECIE_COMPLETE = "Species complete";
	private static final String ATTRIBUTE_SPECIE_SHARED = "Species shared";
	private static final String ATTRIBUTE_FACETIME_VIEWED = "Facetime viewed";
	private static final String ATTRIBUTE_THREATS_VIEWED = "Threats viewed";
	private static final String ATTRIBUTE_BAMBOOREGROWN = "Bamboo regrow";
	private static final String ATTRIBUTE_TIGER_VISION_PICTURE = "Tiger vision picture viewed";
	private static final String ATTRIBUTE_TIME_SPENT_RANGE = "Time spent";
	private static final String ATTRIBUTE_PITURES_VIEWED = "Pictures viewed";
	private static final String ATTRIBUTE_FACTS_VIEWED = "Facts viewed";
	private static final String ATTRIBUTE_DONATION_AMOUNT_RANGE = "Donation amount";
	private static final String ATTRIBUTE_ANIMAL_ADOPTED = "Animal adopted";

	/**
	 * The one shared instance; the constructor is private, so every caller goes through
	 * getInstance.
	 */
	private static AnimalTracker mLocalyticsHelper = new AnimalTracker();
	private static Context mContext;
	/**
	 * Null means no session is open: getInstance(Context, AnimalPanelInfo) then starts a new
	 * panel, onResume opens a new session, and onDestroy does nothing.
	 */
	private static LocalyticsSession mLocalyticsSession = null;
	private static AnimalPanelInfo mAnimal;
	/**
	 * Animal name used in event attributes: the portrait key with underscores turned into spaces.
	 */
	private static String animal;
	/**
	 * Set when the app went to the background while in the panel, so that onResume restarts the
	 * panel timer.
	 */
	private boolean mIsInPannel;

	/**
	 * Yes/No attribute values, each reset to "No" by onApplicationClose.
	 */
	private String mfaceTimeViewd = "No";
	private String mSpecieShared = "No";
	private String mThreatsViewed = "No";
	private String mTigerVisionPicture = "No";

	/**
	 * mIsViewingFacetime and mIsViewingGallery remember a view stopped by onPause so onResume can
	 * restart it; mIsGalleryViewed records that the gallery was entered at all, which decides
	 * whether a picture summary is tagged.
	 */
	private boolean mIsViewingFacetime, mIsViewingGallery, mIsGalleryViewed;
	/**
	 * One flag per gallery slot, so positions must be 0 to 7; both arrays must keep the same
	 * length because pictureViewsummary and onApplicationClose walk them with one index.
	 */
	private boolean mImageViewed[] = new boolean[8];
	private boolean mFactsViewed[] = new boolean[8];
	private boolean mBambooregrown = false;
	private boolean mBambooRegrowRepete = false;

	/**
	 * Accumulated milliseconds per view; a start stamp of 0 means that timer is stopped.
	 */
	private long mAnimalViewTime, mFacetimeViewTime, mGalleryViewTime;
	private long mAnimalViewTimeStart, mFacetimeViewTimeStart,
			mGalleryViewTimeStart;

	/**
	 * Only the first call after a close uses animalinfo: it sets the animal, opens and uploads a
	 * session and starts the panel timer. Later calls while a session is open ignore animalinfo
	 * and only replace the stored application context. For example, a portrait key "giant_panda"
	 * gives the name "giant panda".
	 */
	public static AnimalTracker getInstance(Context context,
			AnimalPanelInfo animalinfo) {
		mContext = context.getApplicationContext();

		if (mLocalyticsSession == null) {
			mAnimal = animalinfo;
			animal = mAnimal.getPortraitKey().replace("_", " ");
			mLocalyticsSession = new LocalyticsSession(mContext);
			mLocalyticsSession.open();
			mLocalyticsHelper.animalPanelEnter();
			mLocalyticsSession.upload();
			Log.d("localytics", "initial upload");

		}

		return mLocalyticsHelper;
	}

	/**
	 * Returns the shared instance without opening anything, so its session may be null.
	 */
	public static AnimalTracker getInstance() {
		return mLocalyticsHelper;
	}

	/**
	 * The constructor sets the static session field to null, and the animal timer first starts when
	 * the class loads and restarts whenever getInstance opens a new session.
	 */
	private AnimalTracker(){
		this.mLocalyticsSession = null;
		this.mAnimalViewTimeStart = System.currentTimeMillis();
		Arrays.fill(mImageViewed, Boolean.FALSE);
		Arrays.fill(mFactsViewed, Boolean.FALSE);
	}

	public void onResume() {
		Log.d("localytics", "onResume");

		// A background close in onPause nulls the session, so a new one is made before opening.
		if (mLocalyticsSession == null)
			mLocalyticsSession = new LocalyticsSession(mContext);
		mLocalyticsSession.open();

		// Restarts whichever timers onPause stopped, then clears each flag so a later resume does
		// not restart that timer again.
		if (mIsViewingFacetime)
			facetimeEnter();
		mIsViewingFacetime = false;
		if (mIsViewingGallery)
			galleryEnter();
		mIsViewingGallery = false;
		if (mIsInPannel)
			animalPanelEnter();
		mIsInPannel = false;
	}

	public void onPause() {
		Log.d("localytics", "onPause");

		// A nonzero start stamp means the gallery timer is running; stopping it here keeps paused
		// time out of the total, and the flag tells onResume to restart it.
		if(mGalleryViewTimeStart != 0)	{
			Log.d("localytics", "was in galler");
			mIsViewingGallery = true;
			galleryExit();
		}
		if(mFacetimeViewTimeStart != 0){
			Log.d("localytics", "was in facetime");
			mIsViewingFacetime = true;
			facetimeExit();
		}
		// Only a move to the background ends the panel: the elapsed panel time is added before
		// onApplicationClose tags it. onApplicationClose clears the gallery and facetime flags set
		// above, so after a background close only the panel timer restarts on resume.
		if (AppUtils.isApplicationSentToBackground(mContext)) {
			mAnimalViewTime += System.currentTimeMillis()
					- mAnimalViewTimeStart;
			mAnimalViewTimeStart = 0;
			Log.d("localytics", "App to bg");
			try {
				onApplicationClose();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Must come after onApplicationClose, which resets this flag to false.
			mIsInPannel = true;
		}
	}

	/**
	 * Adds the time since the panel start, unless a panel exit or a move to the background has
	 * already closed the session.
	 */
	public void onDestroy() {
		if (mLocalyticsSession == null)
			return;
		mAnimalViewTime += System.currentTimeMillis()
				- mAnimalViewTimeStart;
		mAnimalViewTimeStart = 0;
		Log.d("localytics", "exit panel");
		try {
			onApplicationClose();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Tags the summaries while the session is still open, then closes, uploads and nulls it, and
	 * clears every per-panel timer, flag and Yes/No value. mAnimal and the animal name stay set
	 * until getInstance starts the next panel.
	 */
	private void onApplicationClose() {
		
		// Must run first, since it reads the timers and flags that are cleared below.
		tagAnimalViewedsummary();
		
		mLocalyticsSession.close();
		mLocalyticsSession.upload();
		// The null session is the signal that getInstance, onResume and onDestroy check.
		mLocalyticsSession = null;
		
		mfaceTimeViewd = "No";
		mSpecieShared = "No";
		mThreatsViewed = "No";
		mTigerVisionPicture = "No";
			
		mAnimalViewTime = 0;
		mGalleryViewTime = 0;
		mFacetimeViewTime = 0;
		
		mAnimalViewTimeStart = 0;
		mGalleryViewTimeStart = 0;
		mFacetimeViewTimeStart = 0;
		
		mIsViewingFacetime = false;
		mBambooregrown = false;
		mIsFacetimeEntered = false;
		mIsViewingGallery = false;
		mIsInPannel = false;
		mBambooRegrowRepete = false;
		mIsGalleryViewed = false;

		for (int i =0;i < mFactsViewed.length; i++){
			mFactsViewed[i] = false;
			mImageViewed[i] = false;
		}
		Arrays.fill(mImageViewed, Boolean.FALSE);
		Arrays.fill(mFactsViewed, Boolean.FALSE);
		
		Log.d("localytics", "data uploaded");
		Log.d("localytics", "close");

	}

	/**
	 * position must be 0 to 7; repeated views of one image count once.
	 */
	public void galleyImageViewd(int position) {
		Log.d("localytics", "ImageViewd:" + position);
		mImageViewed[position] = true;
	}

	public void galleryFactViewed(int position) {
		Log.d("localytics", "factViewd:" + position);
		mFactsViewed[position] = true;
	}

	public void galleryEnter() {
		mIsGalleryViewed = true;
		Log.d("localytics", "gal enter");
		mGalleryViewTimeStart = System.currentTimeMillis();
	}

	/**
	 * Expects galleryEnter to have set the start stamp; the zero written afterwards marks the
	 * timer stopped for onPause.
	 */
	public void galleryExit() {
		Log.d("localytics", "gal exit");
		mGalleryViewTime += System.currentTimeMillis() - mGalleryViewTimeStart;
		mGalleryViewTimeStart = 0;
	}

	public void facetimeEnter() {
		mfaceTimeViewd = "Yes";
		mIsFacetimeEntered = true;
		Log.d("localytics", "FT enter");
		mFacetimeViewTimeStart = System.currentTimeMillis();
	}

	public void facetimeExit() {
		Log.d("localytics", "FT exit");
		mFacetimeViewTime += System.currentTimeMillis() - mFacetimeViewTimeStart;
		mFacetimeViewTimeStart = 0;
	}

	/**
	 * Starts the panel timer; called from getInstance and from onResume after a background close.
	 */
	private void animalPanelEnter() {
		Log.d("localytics", "panel enter");
		mAnimalViewTimeStart = System.currentTimeMillis();
	}

	/**
	 * Adds the elapsed panel time and sends the summary; the session then stays null until
	 * getInstance is called with panel info again.
	 */
	public void animalPanelExit() {
		
		Log.d("localytics", "panel exit");
		mAnimalViewTime += System.currentTimeMillis() - mAnimalViewTimeStart;
		mAnimalViewTimeStart = 0;
		try {
			onApplicationClose();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void specieShared() {
		mSpecieShared = "Yes";
	}

	public void threatsViewd() {
		mThreatsViewed = "Yes";
	}

	/**
	 * Only the first call changes the value and logs; later calls do nothing.
	 */
	public void tigervisionPicture() {
		if (!mTigerVisionPicture.equalsIgnoreCase("yes")) {
			mTigerVisionPicture = "Yes";
			Log.d("localytics", "tiger vision viewd");
		}
	}

	/**
	 * Builds the Animal viewed attributes and tags, in order, the facetime, bamboo and tiger
	 * events that apply to this animal, then Animal viewed, then the facetime and picture
	 * summaries if those views were entered. An exception from any tag is caught and skips the
	 * events after it.
	 */
	private void tagAnimalViewedsummary() {
		String soundState, specieComplete, timeSpentbucketed, bambooRegrown;
		Log.d("localytics", "animalview summary");
		// Panel count is grid rows times columns, so a 3 by 4 grid gives 12, and the species
		// counts as complete only when AnimalPanelActivity.mPanelViewedCount holds exactly 12
		// entries.
		int totalPanels = mAnimal.getGridSize()[0] * mAnimal.getGridSize()[1];

		if (!AudioUtils.smbIsAudioMute)
			soundState = "Enabled";
		else
			soundState = "Disabled";

		if (AnimalPanelActivity.mPanelViewedCount.size() == totalPanels)
			specieComplete = "Yes";
		else
			specieComplete = "No";

		// Buckets milliseconds into second ranges: 1000 gives "0-1", 4200 gives "2-5", 20000 gives
		// "16-25", and anything over 25000 gives "25+".
		if (mAnimalViewTime <= 1000)
			timeSpentbucketed = "0-1";
		else if (mAnimalViewTime <= (5 * 1000))
			timeSpentbucketed = "2-5";
		else if (mAnimalViewTime <= (15 * 1000))
			timeSpentbucketed = "6-15";
		else if (mAnimalViewTime <= (25 * 1000))
			timeSpentbucketed = "16-25";
		else
			timeSpentbucketed = "25+";

		// Repeat wins over Yes, since bambooRegrown has set both flags by its second call.
		if (mBambooRegrowRepete)
			bambooRegrown = "Repeat";
		else if (mBambooregrown)
			bambooRegrown = "Yes";
		else
			bambooRegrown = "No";

		values = new HashMap<String, String>();
		values.put(ATTRIBUTE_ANIMAL, animal);
		values.put(ATTRIBUTE_PANELS, Integer.toString(totalPanels));
		values.put(ATTRIBUTE_PANELS_VIEWED,
				Integer.toString(AnimalPanelActivity.mPanelViewedCount.size()));
		values.put(ATTRIBUTE_SOUND, soundState);
		values.put(ATTRIBUTE_SPECIE_COMPLETE, specieComplete);
		values.put(ATTRIBUTE_SPECIE_SHARED, mSpecieShared);
		values.put(ATTRIBUTE_THREATS_VIEWED, mThreatsViewed);
		values.put(ATTRIBUTE_TIME_SPENT_RANGE, timeSpentbucketed);

		try {
			// The facetime event is tagged only for animals that have face time data.
			if (mAnimal.getFaceTime() != null) {
				HashMap<String, String> facetimeValues = new HashMap<String, String>();
				facetimeValues.put(ATTRIBUTE_FACETIME_VIEWED, mfaceTimeViewd);
				mLocalyticsSession.tagEvent(EVENT_FACETIME_VIEWED,
						facetimeValues);
			}
			// Compares against the underscore-free name, so a key "giant_panda" matches here.
			if (animal.equalsIgnoreCase("giant panda")) {
				Log.d("localytics", "Panda, bamboo: " + bambooRegrown);
				HashMap<String, String> Bamboovalues = new HashMap<String, String>();
				Bamboovalues.put(ATTRIBUTE_BAMBOOREGROWN, bambooRegrown);
				mLocalyticsSession.tagEvent(EVENT_BAMBOO_REGROW, Bamboovalues);
			}
			// Unlike the panda check, this compares the raw portrait key.
			if (mAnimal.getPortraitKey().equalsIgnoreCase("tiger")) {
				Log.d("localytics", "tiger:pic:" + mTigerVisionPicture);
				HashMap<String, String> tigerValues = new HashMap<String, String>();
				tigerValues.put(ATTRIBUTE_TIGER_VISION_PICTURE,
						mTigerVisionPicture);
				mLocalyticsSession.tagEvent(EVENT_TIGERVISION_VIEWED,
						tigerValues);
			}
			mLocalyticsSession.tagEvent(EVENT_ANIMAL_VIEWED, values);

			if (mIsFacetimeEntered)
				facetimeViewedsummary();
			if (mIsGalleryViewed)
				pictureViewsummary();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void facetimeAudio(boolean audioEnabled) {
		mFacetimeAudioEnabled = audioEnabled;
	}

	/**
	 * Tags straight into the current session, so one must be open, that is after getInstance or
	 * onResume and before a close.
	 */
	public void donationStart() {
		Log.d("localytics", "donation summary");
		mLocalyticsSession.tagEvent(EVENT_DOANATION_START);
	}

	public void donationsummary(int donationAmount) {
		String donationAmountbucketed;
		Log.d("localytics", "donation summary");
		// Amounts up to 15, zero or negative ones included, fall in "1-15"; for example 45 gives
		// "31-60" and 150 gives "101+".
		if (donationAmount <= 15)
			donationAmountbucketed = "1-15";
		else if (donationAmount <= 30)
			donationAmountbucketed = "16-30";
		else if (donationAmount <= 60)
			donationAmountbucketed = "31-60";
		else if (donationAmount <= 100)
			donationAmountbucketed = "61-100";
		else
			donationAmountbucketed = "101+";

		Map<String, String> values = new HashMap<String, String>();
		values.put(ATTRIBUTE_DONATION_AMOUNT_RANGE, donationAmountbucketed);
		mLocalyticsSession.tagEvent(EVENT_DOANATION_summary, values);
	}

	public void adoptionStart() {
		Log.d("localytics", "adoption start");
		mLocalyticsSession.tagEvent(EVENT_ADOPTION_START);
	}

	/**
	 * The animal parameter hides the static field, so the adopted name comes from the caller, not
	 * from the current panel.
	 */
	public void adoptionSummary(String animal, int donationAmount) {
		String donationAmountbucketed;
		Log.d("localytics", "adoption summary");
		Map<String, String> values = new HashMap<String, String>();
		values.put(ATTRIBUTE_ANIMAL_ADOPTED, animal);

		// Same buckets as donationsummary.
		if (donationAmount <= 15)
			donationAmountbucketed = "1-15";
		else if (donationAmount <= 30)
			donationAmountbucketed = "16-30";
		else if (donationAmount <= 60)
			donationAmountbucketed = "31-60";
		else if (donationAmount <= 100)
			donationAmountbucketed = "61-100";
		else
			donationAmountbucketed = "101+";

		values.put(ATTRIBUTE_DONATION_AMOUNT_RANGE, donationAmountbucketed);
		mLocalyticsSession.tagEvent(EVENT_ADOPTION_SUMMARY, values);
	}

	public void oregamiSummary(String Aimal, boolean completed,
			boolean instructionViewed) {
		String videocompleted, soundState, isinstructionViewed;
		Log.d("localytics", "oregami");
		Map<String, String> values = new HashMap<String, String>();
		values.put(ATTRIBUTE_ANIMAL, Aimal);

		videocompleted = completed ? "Yes" : "No";
		// This "Sound" value is Yes/No, unlike the Enabled/Disabled values used in the other
		// summaries.
		soundState = !AudioUtils.smbIsAudioMute ? "Yes" : "No";
		isinstructionViewed = instructionViewed ? "Yes" : "No";

		values.put(ATTRIBUTE_VIDEO_COMPLETED, videocompleted);
		values.put(ATTRIBUTE_SOUND, soundState);
		values.put(ATTRIBUTE_INSTRUCTION_VIEWED, isinstructionViewed);
		mLocalyticsSession.tagEvent(EVENT_ORIGAMI_SUMMARY, values);

	}

	/**
	 * The first call records Yes; every later call before the next close marks Repeat.
	 */
	public void bambooRegrown() {
		if (mBambooregrown) {
			mBambooRegrowRepete = true;
			Log.d("localytics", "bamboo:repete");
		} else if (!mBambooregrown) {
			Log.d("localytics", "bamboo:yes");
			mBambooregrown = true;
		}
	}

	/**
	 * Counts the true flags in both arrays with one index, so images 0, 2 and 5 viewed gives "3".
	 */
	private void pictureViewsummary() {
		Log.d("localytics", "picture summary");
		int n = 0, m = 0;
		String timeSpentbucketed;
		for (int i = 0; i < mImageViewed.length; i++) {
			if (mImageViewed[i])
				n++;
			if (mFactsViewed[i])
				m++;
		}

		Map<String, String> values = new HashMap<String, String>();
		// Gallery buckets end with "16+" above 15000 ms and label the third range "6-16", unlike
		// the panel and facetime buckets.
		if (this.mGalleryViewTime <= 1000)
			timeSpentbucketed = "0-1";
		else if (this.mGalleryViewTime <= (5 * 1000))
			timeSpentbucketed = "2-5";
		else if (this.mGalleryViewTime <= (15 * 1000))
			timeSpentbucketed = "6-16";
		else
			timeSpentbucketed = "16+";

		values.put(ATTRIBUTE_ANIMAL, animal);
		values.put(ATTRIBUTE_PITURES_VIEWED, Integer.toString(n));
		values.put(ATTRIBUTE_FACTS_VIEWED, Integer.toString(m));
		values.put(ATTRIBUTE_TIME_SPENT_RANGE, timeSpentbucketed);

		mLocalyticsSession.tagEvent(EVENT_PICTURE_VIEWED_SUMMARY, values);

	}

	/**
	 * Reports the accumulated facetime milliseconds with the panel's buckets and the audio choice
	 * from facetimeAudio.
	 */
	private void facetimeViewedsummary() {
		Log.d("localytics", "facetime suummery");
		String timeSpentbucketed;
		Map<String, String> values = new HashMap<String, String>();

		if (this.mFacetimeViewTime <= 1000)
			timeSpentbucketed = "0-1";
		else if (this.mFacetimeViewTime <= (5 * 1000))
			timeSpentbucketed = "2-5";
		else if (this.mFacetimeViewTime <= (15 * 1000))
			timeSpentbucketed = "6-15";
		else if (this.mFacetimeViewTime <= (25 * 1000))
			timeSpentbucketed = "16-25";
		else
			timeSpentbucketed = "25+";

		values.put(ATTRIBUTE_ANIMAL, animal);
		values.put(ATTRIBUTE_SOUND,
				mFacetimeAudioEnabled ? "Enabled" : "Disabled");
		values.put(ATTRIBUTE_TIME_SPENT_RANGE, timeSpentbucketed);

		mLocalyticsSession.tagEvent(EVENT_FACTIME_VIEWED_SUMMARY, values);

	}

}
