/*
 * Loads one species' facts from an XML file and shows them in a facts panel that is already in the
 * hosting activity's layout. getFactsView binds the panel's views, applies fonts and spacing
 * scaled to the screen, and starts the background XMLParser. When parsing ends, onPostExecute
 * calls setContents on the UI thread, which shows or hides each fact row. When the species shows
 * distance and has coordinates, calculateDistance works out the miles from the device to the
 * species location and counts the number up on screen. The hosting Activity must implement
 * GlobeFactsInterface, and it hears of completion either from setContents or from the location
 * paths.
 */
package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.zenrenex.together.AmazonMapActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.entities.FactsEntity;
import org.zenrenex.together.entities.Species;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.GPSManager;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;
import org.zenrenex.together.widget.WWFTextView;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GlobeFactsHelper {

	/**
	 * All size constants are in unscaled units and are multiplied by a screen ratio, then cast to
	 * int, which truncates toward zero: -0.5 at ratio 1.5 gives -0.75, which becomes 0, while
	 * ratio 2 gives -1.
	 */
	private static final float DISTANCE_TEXT_BOTTOM_MARGIN = -0.5f;
	private static final int MAIN_VIEW_WIDTH = 425;
	private static final int SMALL_TEXT_BOTTOM_MARGIN = -6;
	private static final int LARGE_TEXT_BOTTOM_MARGIN = -2;
	private static final int POPULATION_TEXT_MARGIN = -10;
	private static final int DESCRIPTION_TEXT_WIDTH = 400;
	private static final int NAME_TEXT_WIDTH = 350;
	private boolean isLocationDisplayed = false;
	private static final int DISTANCE_ICON_SIZE = 45;

	private Activity mActivity;
	private ReducedLineSpacingTextView mAnimalNameTxt;
	private ImageView mPortraitOrigamiLink;

	private TextView mPopulationLabelTxt;
	private WWFTextView mPopulationTxt;
	private View mPopulationHLView;

	private TextView mThreatTextLabel;
	private ReducedLineSpacingTextView mThreatText;
	private View mThreatHLView;

	private TextView mHabitatLabelTxt;
	private WWFTextView mHabitatTxt;
	private View mHabitatHLView;

	private TextView mDistanceLabelTxt;
	private TextView mDistanceTxt;
	private View mDistanceHLView;

	private TextView mDescription;
	private View mDescriptionHLView;

	private ImageView mDistanceIcon;
	private ImageView mScrollIndicator;
	private ScrollView mScrollView;

	private float mScreenHeightRatio;
	private float mScreenWidthRatio;

	private FactsEntity mFactsEntity;
	private String mAnimalXMLFilePath;
	private String mSpeciesName;
	private String mPortraitName;
	private Species mSpecies;
	private boolean mIsPortraitAvail = false;
	private boolean mIsDistanceAvail = false;
	private boolean mIsKindle = false;
	private GPSManager gpsManager;
	private GlobeFactsInterface mGlobeFactsInterface;
	/**
	 * Set to true only by a tap on the distance icon, and cleared only by resetDistanceClick. A
	 * location failure shows an alert only while this is set, so an automatic calculation fails
	 * without a popup.
	 */
	private boolean mIsDistanceButtonClicked = false;
	private RelativeLayout mDistRelativeLout;

	/**
	 * The file path is resolved against the app's file directory here, but nothing is read until
	 * getFactsView starts the parser.
	 */
	public GlobeFactsHelper(Activity activity, String animalXMLFilePath,
			Species species) {
		mActivity = activity;
		mSpecies = species;
		// Throws ClassCastException at construction if the activity does not implement
		// GlobeFactsInterface.
		mGlobeFactsInterface = (GlobeFactsInterface) activity;
		mAnimalXMLFilePath = FileUtility.getFilePath(activity)
				+ animalXMLFilePath;
		mSpeciesName = species.getName();
		mPortraitName = species.getPortraitKey();
		// A portrait counts as available only for a non-null, non-empty key.
		if (mPortraitName != null && !mPortraitName.equals("")) {
			mIsPortraitAvail = true;
		}
		gpsManager = new GPSManager(mActivity);

		mIsDistanceAvail = species.isShowingDistance();
		mIsKindle = AppUtils.isKindleFire();
	}

	public View getFactsView() {
		// Parsing starts before the views are bound, but onPostExecute is posted to the main
		// thread. So when this runs on the UI thread, setContents cannot touch the views until
		// this method has returned and every field below is set.
		new XMLParser().execute(mAnimalXMLFilePath);

		mScreenHeightRatio = AppUtils.getScreenHeightRatio(mActivity);
		mScreenWidthRatio = AppUtils.getScreenWidthRatio(mActivity);

		View view = mActivity.findViewById(R.id.factslayout);

		// The scroll indicator, scroll view and portrait link are looked up across the whole
		// activity, while the other views are looked up inside the facts layout.
		mScrollIndicator = (ImageView) mActivity
				.findViewById(R.id.globe_list_scroll_indicator);
		mScrollView = (ScrollView) mActivity
				.findViewById(R.id.details_scrollview);

		mAnimalNameTxt = (ReducedLineSpacingTextView) view
				.findViewById(R.id.facts_animal_name_txt);
		mPortraitOrigamiLink = (ImageView) mActivity
				.findViewById(R.id.origamiicon);

		mPopulationLabelTxt = (TextView) view
				.findViewById(R.id.facts_population_label_txt);
		mPopulationTxt = (WWFTextView) view
				.findViewById(R.id.facts_population_txt);
		mPopulationHLView = view.findViewById(R.id.facts_hl_population);
		

		mThreatTextLabel = (TextView) view
				.findViewById(R.id.facts_threat_labelt);
		mThreatText = (ReducedLineSpacingTextView) view
				.findViewById(R.id.facts_threat_txt);
		mThreatHLView = view.findViewById(R.id.facts_hl_threat);
		

		mHabitatLabelTxt = (TextView) view
				.findViewById(R.id.facts_habitat_label_txt);
		mHabitatTxt = (WWFTextView) view.findViewById(R.id.facts_habitat_txt);
		mHabitatHLView = view.findViewById(R.id.facts_hl_habitat);
		

		mDistanceLabelTxt = (TextView) view
				.findViewById(R.id.facts_distance_label_txt);
		mDistanceTxt = (TextView) view.findViewById(R.id.facts_distance_txt);
		mDistanceHLView = view.findViewById(R.id.facts_hl_distance);
		mDistanceIcon = (ImageView) view.findViewById(R.id.facts_distance_icon);

		// Marking the tap before calculating makes location failures from this path show an alert.
		mDistanceIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsDistanceButtonClicked = true;
				calculateDistance();
			}
		});
		
		mDescription = (TextView) view.findViewById(R.id.facts_descr_txt);
		mDescriptionHLView = view.findViewById(R.id.facts_hl_desc);

		mDistRelativeLout = (RelativeLayout) view
				.findViewById(R.id.dist_relative_lout);

		AppUtils.setFont(mActivity, mAnimalNameTxt, "fonts/wwf.ttf");

		AppUtils.setFont(mActivity, mPopulationTxt, "fonts/wwf.ttf");

		AppUtils.setFont(mActivity, mHabitatTxt, "fonts/wwf.ttf");

		AppUtils.setFont(mActivity, mThreatText, "fonts/wwf.ttf");

		AppUtils.setFont(mActivity, mDistanceTxt, "fonts/wwf.ttf");

		AppUtils.setFont(mActivity, mPopulationLabelTxt,
				"fonts/agaramondproitalic.ttf");

		AppUtils.setFont(mActivity, mThreatTextLabel,
				"fonts/agaramondproitalic.ttf");

		AppUtils.setFont(mActivity, mHabitatLabelTxt,
				"fonts/agaramondproitalic.ttf");

		AppUtils.setFont(mActivity, mDescription,
				"fonts/agaramondproitalic.ttf");

		AppUtils.setFont(mActivity, mDistanceLabelTxt,
				"fonts/agaramondproitalic.ttf");

		mDescription.setLineSpacing(6 * mScreenHeightRatio, 1);

		// Negative extra spacing pulls the wrapped lines of the large display font together: at
		// ratio 1.5 each line gains -30 px.
		mAnimalNameTxt.setLineSpacing(-20 * mScreenHeightRatio, 1);
		mPopulationTxt.setLineSpacing(-20 * mScreenHeightRatio, 1);
		mHabitatTxt.setLineSpacing(-20 * mScreenHeightRatio, 1);
		mHabitatTxt.setCustomLetterSpacing(-0.5f * mScreenWidthRatio);
		mThreatText.setLineSpacing(-20 * mScreenHeightRatio, 1);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAnimalNameTxt
				.getLayoutParams();
		
		mAnimalNameTxt.setPadding(0, 0, (int) (50 * mScreenWidthRatio), 0);
		LinearLayout.LayoutParams populationLabelTxtLayOutParam = (LinearLayout.LayoutParams) mPopulationLabelTxt
				.getLayoutParams();
		// Positive top margins with negative bottom margins pull each label onto its value. At
		// ratio 2, the label gets a top margin of 8 and a bottom margin of -12, and the value gets
		// -12 and -4.
		populationLabelTxtLayOutParam.topMargin = (int) (4 * mScreenHeightRatio);
		populationLabelTxtLayOutParam.bottomMargin = (int) (SMALL_TEXT_BOTTOM_MARGIN * mScreenHeightRatio);

		LinearLayout.LayoutParams populationTxtLayOutParam = (LinearLayout.LayoutParams) mPopulationTxt
				.getLayoutParams();
		populationTxtLayOutParam.topMargin = (int) (SMALL_TEXT_BOTTOM_MARGIN* mScreenHeightRatio);
		populationTxtLayOutParam.bottomMargin = (int) (LARGE_TEXT_BOTTOM_MARGIN* mScreenHeightRatio);

		LinearLayout.LayoutParams threatLabelTxtLayOutParam = (LinearLayout.LayoutParams) mThreatTextLabel
				.getLayoutParams();
		threatLabelTxtLayOutParam.topMargin = (int) (4 * mScreenHeightRatio);
		threatLabelTxtLayOutParam.bottomMargin = (int) (SMALL_TEXT_BOTTOM_MARGIN* mScreenHeightRatio);

		LinearLayout.LayoutParams threatTxtLayOutParam = (LinearLayout.LayoutParams) mThreatText
				.getLayoutParams();
		mThreatText.setPadding(0, 0, (int) (50 * mScreenWidthRatio), 0);
		threatTxtLayOutParam.topMargin = (int) (SMALL_TEXT_BOTTOM_MARGIN* mScreenHeightRatio);
		threatTxtLayOutParam.bottomMargin = (int) (LARGE_TEXT_BOTTOM_MARGIN* mScreenHeightRatio);

		LinearLayout.LayoutParams habitatLabelTxtLayOutParam = (LinearLayout.LayoutParams) mHabitatLabelTxt
				.getLayoutParams();
		habitatLabelTxtLayOutParam.topMargin = (int) (4 * mScreenHeightRatio);
		habitatLabelTxtLayOutParam.bottomMargin = (int) (SMALL_TEXT_BOTTOM_MARGIN* mScreenHeightRatio);

		LinearLayout.LayoutParams habitatTxtLayOutParam = (LinearLayout.LayoutParams) mHabitatTxt
				.getLayoutParams();
		mHabitatTxt.setPadding(0, 0, (int) (50 * mScreenWidthRatio), 0);
		habitatTxtLayOutParam.topMargin = (int) (SMALL_TEXT_BOTTOM_MARGIN* mScreenHeightRatio);
		habitatTxtLayOutParam.bottomMargin = (int) (LARGE_TEXT_BOTTOM_MARGIN* mScreenHeightRatio);

		LinearLayout.LayoutParams distanceLabelTxtLayOutParam = (LinearLayout.LayoutParams) mDistanceLabelTxt
				.getLayoutParams();
		distanceLabelTxtLayOutParam.topMargin = (int) (4 * mScreenHeightRatio);
		distanceLabelTxtLayOutParam.bottomMargin = (int) (SMALL_TEXT_BOTTOM_MARGIN* mScreenHeightRatio);

		LinearLayout.LayoutParams descriptionHLViewLayOutParam = (LinearLayout.LayoutParams) mDistRelativeLout
				.getLayoutParams();
		// These margins are usually truncated to 0 and become -1 only from ratio 2 upward.
		descriptionHLViewLayOutParam.bottomMargin = (int) (DISTANCE_TEXT_BOTTOM_MARGIN* mScreenHeightRatio);
		descriptionHLViewLayOutParam.topMargin = (int) (DISTANCE_TEXT_BOTTOM_MARGIN* mScreenHeightRatio);

		LinearLayout.LayoutParams descTxtLayOutParam = (LinearLayout.LayoutParams) mDescription
				.getLayoutParams();
		descTxtLayOutParam.topMargin = (int) (4 * mScreenHeightRatio);
		mDescription.setPadding((int) (2.5 * mScreenWidthRatio), 0, 0, 0);

		descTxtLayOutParam.width = (int) (DESCRIPTION_TEXT_WIDTH* mScreenWidthRatio);

		view.setVisibility(View.VISIBLE);
		// Width is written straight into the existing layout params: at ratio 1.5, 425 becomes
		// 637.
		view.getLayoutParams().width = (int) (MAIN_VIEW_WIDTH * mScreenWidthRatio);
		return view;
	}

	/**
	 * Runs once per parse, on the UI thread. If parsing produced no entity, no row is touched and
	 * the listener is still called with a null entity.
	 */
	private void setContents() {
		if (mFactsEntity != null) {
			// The XML name only decides whether a name is shown; the text shown is the Species
			// name, upper-cased.
			if (!TextUtils.isEmpty(mFactsEntity.getAnimalName())
					&& !mFactsEntity.getAnimalName().equals("\n")) {
				mAnimalNameTxt.setText(mSpeciesName.trim().toUpperCase(
						Locale.ENGLISH));
			}
			// A lone newline is the text a pretty-printed parent element leaves behind, so it is
			// treated as empty.
			if (!TextUtils.isEmpty(mFactsEntity.getPopulation())
					&& !mFactsEntity.getPopulation().equals("\n")) {
				mPopulationTxt.setText(mFactsEntity.getPopulation()
						.toUpperCase(Locale.ENGLISH));
				Log.d("TAG", "mPopulationTxt = " + mFactsEntity.getPopulation());
				// The population row is made visible only when both the value and its qualifier
				// are present; otherwise it keeps its layout visibility unless the check below
				// hides it.
				if (!TextUtils.isEmpty(mFactsEntity.getPopulationLabel())
						&& !mFactsEntity.getPopulationLabel().equals("\n")) {
					mPopulationLabelTxt.setText(mFactsEntity
							.getPopulationLabel() + "  ");
					mPopulationTxt.setVisibility(View.VISIBLE);
					mPopulationLabelTxt.setVisibility(View.VISIBLE);
					mPopulationHLView.setVisibility(View.VISIBLE);
				}
			}

			// Whitespace-only values such as "\n  " pass the check above but are hidden here.
			if (TextUtils.isEmpty(mFactsEntity.getPopulation().trim())) {
				mPopulationTxt.setVisibility(View.GONE);
				mPopulationLabelTxt.setVisibility(View.GONE);
				mPopulationHLView.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mFactsEntity.getHabitat())
					&& !mFactsEntity.getHabitat().equals("\n")) {
				mHabitatTxt.setText(mFactsEntity.getHabitat().toUpperCase(
						Locale.ENGLISH));
				Log.d("TAG", "mHabitatTxt = " + mFactsEntity.getHabitat());
				mHabitatTxt.setVisibility(View.VISIBLE);
				mHabitatLabelTxt.setVisibility(View.VISIBLE);
				mHabitatHLView.setVisibility(View.VISIBLE);
			}
			
			if ((TextUtils.isEmpty(mFactsEntity.getHabitat().trim()))) {
				Log.d("TAG", "visibility = visibility");
				mHabitatTxt.setVisibility(View.GONE);
				mHabitatLabelTxt.setVisibility(View.GONE);
				mHabitatHLView.setVisibility(View.GONE);
			}
			// The parser stores 0 for an empty coordinate, so a zero in either coordinate means
			// there is no location. The text is preset to "0" before the counter runs.
			if (mFactsEntity.getLatitude() !=0 &&  mFactsEntity.getLongitude() !=0) {
				Log.d("TAG", "mDistanceTxt = " + mFactsEntity.getLongitude());
				if (mIsDistanceAvail) {
					mDistRelativeLout.setVisibility(View.VISIBLE);
					mDistanceLabelTxt.setVisibility(View.VISIBLE);
					mDistanceTxt.setVisibility(View.VISIBLE);
					mDistanceHLView.setVisibility(View.VISIBLE);
					mDistanceTxt.setText("0");
				}
			}
			
			// This is the exact complement of the condition above, so the distance row is either
			// prepared for counting or removed from layout together with its icon.
			if (mFactsEntity.getLatitude() == 0 || mFactsEntity.getLongitude() == 0
					|| !mIsDistanceAvail) {
				mDistanceIcon.setVisibility(View.GONE);
				mDistanceLabelTxt.setVisibility(View.GONE);
				mDistanceTxt.setVisibility(View.GONE);
				mDistanceHLView.setVisibility(View.GONE);
				mDistRelativeLout.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mFactsEntity.getThreatLevel())
					&& !mFactsEntity.getThreatLevel().equals("\n")) {
				mThreatText.setText(mFactsEntity.getThreatLevel().toUpperCase(
						Locale.ENGLISH));
				Log.d("TAG", "mThreatText = " + mFactsEntity.getThreatLevel());
				Log.d("TAG",
						"mThreatText Length = "
								+ mFactsEntity.getThreatLevel().trim().length());
				mThreatText.setVisibility(View.VISIBLE);
				mThreatTextLabel.setVisibility(View.VISIBLE);
				mThreatHLView.setVisibility(View.VISIBLE);
			}
			// Unlike population and habitat, this check is safe for a null threat level because
			// isEmpty is tested first.
			if ((TextUtils.isEmpty(mFactsEntity.getThreatLevel()))
					|| (mFactsEntity.getThreatLevel().trim().length() == 0)) {
				Log.d("TAG", "visibility = visibility");
				mThreatText.setVisibility(View.GONE);
				mThreatTextLabel.setVisibility(View.GONE);
				mThreatHLView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mFactsEntity.getDescription())
					&& !mFactsEntity.getDescription().equals("\n")) {
				Log.d("TAG",
						"getDescription = " + mFactsEntity.getDescription());
				mDescription.setText(Html.fromHtml(mFactsEntity
						.getDescription()));
				mDescription.setVisibility(View.VISIBLE);
				mDescriptionHLView.setVisibility(View.VISIBLE);
			} else {
				// Reached for an empty description or a lone newline, both of which trim to empty
				// and hide the row.
				if (TextUtils.isEmpty(mFactsEntity.getDescription().trim())) {
					mDescription.setVisibility(View.GONE);
					mDescriptionHLView.setVisibility(View.GONE);
				} else {
					setContentsForLocationError();
				}
			}
		}

		// When distance is shown for a species with coordinates, onParsingCompleted is fired from
		// the location paths instead of here, so the listener hears about completion only once,
		// through one route.
		boolean hasLocation = mFactsEntity != null && mFactsEntity.getLatitude() != 0
				&& mFactsEntity.getLongitude() != 0;
		// Both conditions are computed once, so exactly one of the calculation and the direct
		// notification happens per setContents call.
		if (mIsDistanceAvail && hasLocation) {
			calculateDistance();
		}

		if (!mIsDistanceAvail || !hasLocation) {
			mGlobeFactsInterface.onParsingCompleted(mFactsEntity, mSpecies);
		}
	}

	/**
	 * Called by setContents and by the distance icon tap. Without an entity or with a zero
	 * coordinate it does nothing, and no completion callback fires from here.
	 */
	public void calculateDistance() {
		Log.i("loc", "inside calculate distance");
		if (mFactsEntity != null && mFactsEntity.getLatitude()!=0 &&  mFactsEntity.getLongitude()!=0){
			if (!mIsKindle) {
				setLocationForNonKindleDevices();
				Log.i("loc", "non kindle");
			} else {
				requestLocationForKindleDevice();
				Log.i("loc", "is kindle");
			}
		}

	}

	/**
	 * The result is not handled in this class. Request code 8 identifies it to the host, and
	 * setLocationForKindleDevices is the entry point that accepts the coordinates it returns.
	 */
	private void requestLocationForKindleDevice() {
		Intent intent = new Intent(mActivity, AmazonMapActivity.class);
		mActivity.startActivityForResult(intent, 8);
	}

	/**
	 * The listener is notified first, before any outcome, so it hears of completion even when
	 * location is unavailable.
	 */
	public void setLocationForKindleDevices(boolean isLocationServiceAvailable,
			double latitude, double longitude) {

		mGlobeFactsInterface.onParsingCompleted(mFactsEntity, mSpecies);
		if (!isLocationServiceAvailable) {
			if (mIsDistanceButtonClicked) {
				AppUtils.showAlert(mActivity, mActivity
						.getString(R.string.location_error_title), mActivity
						.getString(R.string.location_error_description));
			}
			setContentsForLocationError();
			return;
		}
		try {

			// The map activity reports coordinates in microdegrees
			Float distance = getDistance(mFactsEntity.getLatitude(),
					mFactsEntity.getLongitude(),
					(latitude / 1E6),
					(longitude / 1E6));
			// Math.round on a float rounds half up, so 12.5 miles shows as 13. If getDistance
			// returned null, unboxing throws, and the catch leaves the views as they were.
			int distanceInInt = Math.round(distance);

			// INVISIBLE rather than GONE keeps the icon's space, so the number does not shift
			// within the row.
			mDistanceIcon.setVisibility(View.INVISIBLE);
			mDistanceLabelTxt.setVisibility(View.VISIBLE);
			mDistanceTxt.setVisibility(View.VISIBLE);
			mDistanceHLView.setVisibility(View.VISIBLE);

			animateDistanceCount(mDistanceTxt, 10, distanceInInt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the host stop later failures from showing alerts until the icon is tapped again.
	 */
	public void resetDistanceClick() {
		mIsDistanceButtonClicked = false;

	}

	/**
	 * Uses whatever position gpsManager holds at call time. The service check only decides between
	 * the retry state and a calculation.
	 */
	private void setLocationForNonKindleDevices() {
		mGlobeFactsInterface.onParsingCompleted(mFactsEntity, mSpecies);
		Log.i("loc", "Inside setLocationForNonKindleDevices");
		if (!AppUtils.isLoactionServiceAvailable(mActivity)) {

			mDistanceIcon.setVisibility(View.VISIBLE);
			mDistanceLabelTxt.setVisibility(View.VISIBLE);
			// The number is hidden but keeps its space, and the visible icon serves as the retry
			// button.
			mDistanceTxt.setVisibility(View.INVISIBLE);
			mDistanceHLView.setVisibility(View.VISIBLE);
			if (mIsDistanceButtonClicked) {
				AppUtils.showAlert(mActivity, mActivity
						.getString(R.string.location_error_title), mActivity
						.getString(R.string.location_error_description));
			}
		} else {
			try {

				Float distance = getDistance(mFactsEntity.getLatitude(),
						mFactsEntity.getLongitude(),
						gpsManager.getLatitude(), gpsManager.getLongitude());
				int distanceInInt = Math.round(distance);


				mDistanceIcon.setVisibility(View.INVISIBLE);
				mDistanceLabelTxt.setVisibility(View.VISIBLE);
				mDistanceTxt.setVisibility(View.VISIBLE);
				mDistanceHLView.setVisibility(View.VISIBLE);
				animateDistanceCount(mDistanceTxt, 10, distanceInInt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts from 0 up to distance on a Timer thread, adding countUnits every 5 ms. With distance
	 * 25 and units 10, the text shows 10, 20, then 25, and the timer stops. With distance 0, the
	 * first tick shows 0 and stops.
	 */
	private void animateDistanceCount(final TextView textView, int countUnits,
			final int distance) {
		Log.i("globe", "distance :" + distance);
		if (textView.getVisibility() != View.VISIBLE) {
			textView.setVisibility(View.VISIBLE);
		}

		Log.i("loc", "inside animateDistanceCount : " + distance);
		// Uses the default locale, so 1234 may appear as "1,234" or "1.234".
		final NumberFormat nf = NumberFormat.getInstance();
		final Timer timer = new Timer();
		// Counts up towards the distance in steps of countUnits every 5 ms
		TimerTask timerTask = new TimerTask() {

			String formattedDistance;
			int count = 0;

			@Override
			public void run() {
				// Jumps straight to the target once a full step would reach or pass it, so the
				// last value shown is exactly distance.
				if (count < distance - countUnits) {
					count = count + countUnits;
				} else {
					count = distance;
				}
				formattedDistance = nf.format(count);
				// The timer runs off the UI thread, so the text change is posted back to it.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (formattedDistance != null) {
							textView.setText(formattedDistance);
						}
					}
				});

				// Cancelling both the task and the Timer ends the timer's thread, so no idle
				// thread stays alive per animation.
				if (count >= distance) {
					cancel();
					timer.cancel();
				}
			}
		};

		// At 10 units per 5 ms tick, a 12000-mile distance takes 1200 ticks, or about 6 seconds.
		timer.scheduleAtFixedRate(timerTask, 0, 5);
	}

	/**
	 * Puts the row into its retry state: the label and icon are shown and the number is hidden.
	 */
	private void setContentsForLocationError() {
		if (mFactsEntity != null) {

			mDistanceIcon.setVisibility(View.VISIBLE);
			mDistanceLabelTxt.setVisibility(View.VISIBLE);
			mDistanceTxt.setVisibility(View.INVISIBLE);
			mDistanceHLView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null only if the calculation threw. A distance of 16093.4 metres gives 10.0 miles.
	 */
	private Float getDistance(double fromLat, double fromLon, double toLat,
			double toLon) {
		Float distanceInMiles = null;
		// The provider strings are only labels and do not affect distanceTo.
		Location locationA = new Location("provider 1");

		locationA.setLatitude(fromLat);
		locationA.setLongitude(fromLon);

		Location locationB = new Location("provider 2");
		locationB.setLatitude(toLat);
		locationB.setLongitude(toLon);
		try {
			// distanceTo returns meters; 1609.34 meters per mile
			distanceInMiles = (float) (locationA.distanceTo(locationB) / 1609.34);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return distanceInMiles;
	}

	/**
	 * Holds the text of the most recent TEXT event in a field shared across events. Each START_TAG
	 * resets it to "", so an element without text yields "". A parent's END_TAG sees the
	 * whitespace after its last child, which is why callers test for "\n".
	 */
	private class XMLParser extends AsyncTask<String, Void, Void> {

		String text = null;

		@Override
		protected Void doInBackground(String... params) {

			String xmlFilePath = params[0];

			InputStream is = null;
			try {

				is = new BufferedInputStream(new FileInputStream(
						xmlFilePath));

				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				// A null encoding lets the parser work out the encoding from the XML declaration.
				parser.setInput(is, null);

				int eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					// Null for TEXT events; it is only dereferenced in the tag cases.
					String tagname = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (tagname.equalsIgnoreCase("species")) {
							// Each species element replaces the entity, so when a file has several
							// species, only fields from the last one survive.
							mFactsEntity = new FactsEntity();
						}
						text = "";
						break;

					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						if (tagname.equalsIgnoreCase("name")) {
							mFactsEntity.setAnimalName(text);
						} else if (tagname
								.equalsIgnoreCase("app-latitude")) {
							// An empty coordinate becomes 0, which setContents reads as no
							// location.
							if ((TextUtils.isEmpty(text)) || text.equals("\n")) {
								mFactsEntity.setLatitude(0);
							} else {
								// A non-numeric value throws NumberFormatException, which ends the
								// whole parse. Fields set before that point stay in the entity.
								mFactsEntity.setLatitude(Double
										.parseDouble(text));							
							}
						} else if (tagname
								.equalsIgnoreCase("app-longitude")) {
							if ((TextUtils.isEmpty(text)) || text.equals("\n")) {
								mFactsEntity.setLongitude(0);
							} else {
								mFactsEntity.setLongitude(Double
										.parseDouble(text));
							}
						} else if (tagname
								.equalsIgnoreCase("length")) {
							mFactsEntity.setLength(text);
						} else if (tagname
								.equalsIgnoreCase("app-habitat")) {
							mFactsEntity.setHabitat(text);
						} else if (tagname
								.equalsIgnoreCase("app-population")) {
							mFactsEntity.setPopulation(text);
						} else if (tagname
								.equalsIgnoreCase("app-population-qualifier")) {
							mFactsEntity.setPopulationLabel(text);
						} else if (tagname.equalsIgnoreCase("app-height")) {
							mFactsEntity.setHeight(text);
						} else if (tagname
								.equalsIgnoreCase("app-height-label")) {
							mFactsEntity.setHeightLabel(text);
						} else if (tagname.equalsIgnoreCase("app-weight")) {
							mFactsEntity.setWeight(text);
						} else if (tagname
								.equalsIgnoreCase("app-weight-label")) {
							mFactsEntity.setWeightLabel(text);
						} else if (tagname
								.equalsIgnoreCase("extinction-status-name")) {
							mFactsEntity.setThreatLevel(text);
						} else if (tagname
								.equalsIgnoreCase("app-description")) {
							mFactsEntity.setDescription(text);
						}
						break;

					default:
						break;
					}
					eventType = parser.next();
				}

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed whether parsing ended normally or by one of these
				// exceptions.
				FileUtility.closeQuietly(is);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setContents();
		}

	}

	/**
	 * The entity passed may be null when the file could not be parsed at all. Callers can also be
	 * notified more than once, since each distance calculation calls this again.
	 */
	public interface GlobeFactsInterface {

		public void onParsingCompleted(FactsEntity factsEntity,
				Species currentSpecies);

	}
}
