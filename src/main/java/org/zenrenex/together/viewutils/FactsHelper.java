/*
 * Builds an animal facts panel and fills it from the species XML file. getFactsView starts an
 * XMLParser AsyncTask, then inflates the layout, sets fonts and scales every size by
 * AppUtils.getScreenWidthRatio. When parsing ends, onPostExecute calls setContents on the main
 * thread, which shows only the rows whose values are present. The distance row is filled by
 * setDistance or by a tap on the distance icon. On most devices the user's position comes from
 * GPSManager; on Kindle devices AmazonMapActivity is started and the caller feeds coordinates back
 * through setLocationForKindleDevices. The state shared between these methods is mFactsEntity,
 * which the background thread writes, plus the two distance flags.
 */
package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import org.zenrenex.together.entities.GlobeFactsEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.GPSManager;
import org.zenrenex.together.utils.LocalImageLoader;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FactsHelper {
	private Activity mActivity;
	private TextView mAnimalNameTxt, mPopulationLabelTxt, mPopulationTxt,
	mHabitatLabelTxt, mWeightLabelTxt, mWeightTxt,
	mHeightLabelTxt, mHeightTxt, mLengthLabelTxt,
	mLengthTxt, mDistanceLabelTxt, mDistanceTxt;
	private ReducedLineSpacingTextView mHabitatTxt;
	private FactsEntity mFactsEntity;
	private GlobeFactsEntity mGlobeFactsEntity;
	private ImageView mPopulationHLView, mHabitatHLView, mWeightHLView,
	mHeightHLView, mLengthHLView, mDistanceHLView, mDistanceIcon;
	private String mAnimalXMLFilePath;
	private GPSManager gpsManager;
	private View mView;
	private LocalImageLoader mImageLoader;
	/**
	 * Chooses between the two location paths: GPSManager directly, or AmazonMapActivity followed
	 * by setLocationForKindleDevices.
	 */
	private boolean mIsKindle = false;
	/**
	 * True only after the user taps the distance icon; a location failure shows an alert only in
	 * that case, so the automatic call from setDistance fails silently.
	 */
	private boolean mIsDistanceButtonClicked = false;;
	/**
	 * Makes setDistance run only once until reset() clears it again.
	 */
	private boolean mIsResetRequired = false;;

	/**
	 * Negative extra leading, scaled by the width ratio in inititializeViews; at ratio 1 the
	 * habitat lines sit 15 px closer together.
	 */
	private static final int HABITAT_TEXT_LEADING_VALUE = -15;
	private static final int DIVIDER_HEIGHT = 1;
	/**
	 * Every size constant is in base units that are multiplied by the screen width ratio and then
	 * truncated; at ratio 2 the divider becomes 768 px wide.
	 */
	private static final int DIVIDER_WIDTH = 384;
	private static final int GLOBE_IMG_HEIGHT = 387;
	private static final int GLOBE_IMG_WIDTH = 338;
	private static final int GLOBE_IMG_BOTTOM_MARGIN = 40;
	private static final int GLOBE_IMG_RIGHT_MARGIN = 175;
	private static final int DISTANCE_BTN_SIZE = 45;
	/**
	 * Negative margins pull each value up toward its label and the next divider up toward the
	 * value.
	 */
	private static final int TXT_LABEL_TOP_MARGIN = -6;
	private static final int TXT_LABEL_BOTTOM_MARGIN = -2;
	private static final int DISTANCE_ICON_TOP_MARGIN = 6;
	private static final int DISTANCE_ICON_BOTTOM_MARGIN = 10;

	public FactsHelper(Activity activity, String animalXMLFilePath,
			GlobeFactsEntity globeFactsEntity) {
		mActivity = activity;
		// The given path is appended with no separator added, so it must fit directly after
		// FileUtility's base path.
		mAnimalXMLFilePath =  FileUtility.getFilePath(mActivity) + animalXMLFilePath;
		// Released in onDestroy.
		gpsManager = new GPSManager(mActivity);
		mGlobeFactsEntity = globeFactsEntity;
		mIsKindle = AppUtils.isKindleFire();
		mImageLoader = new LocalImageLoader(mActivity);
	}

	/**
	 * Each call starts a new parse and inflates a new view, replacing mView and all the view
	 * fields. setContents runs in onPostExecute, which the main thread delivers only after this
	 * method returns, so the fields are assigned by the time it uses them.
	 */
	public View getFactsView() {

		// Execute asyncTask to parse XML file.
		new XMLParser().execute(mAnimalXMLFilePath);

		// Create View.
		mView = ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.facts_view, null, false);

		// Initialize UI elements.
		inititializeViews(mView);

		// Set UI elements style.
		setFont();

		// Set UI elements size.
		setViewSize(mView);

		return mView;
	}

	private void setViewSize(View view) {
		float widthRatio = AppUtils.getScreenWidthRatio(mActivity);

		// Example at ratio 1.5: width 576, dividerHeight truncates 1.5 to 1, and maxWidth is 374 ×
		// 1.5 = 561.
		int width = (int) (DIVIDER_WIDTH * widthRatio);
		int dividerHeight = (int) (DIVIDER_HEIGHT * widthRatio);
		int maxWidth = (int) ((DIVIDER_WIDTH - 10) * widthRatio);

		// The closing divider is looked up here only and is not kept in a field.
		ImageView rightHL = (ImageView) view.findViewById(R.id.facts_hl_end);

		// Set width and height to HL Views.
		mPopulationHLView.getLayoutParams().width = width;
		mPopulationHLView.getLayoutParams().height = dividerHeight;

		mHabitatHLView.getLayoutParams().width = width;
		mHabitatHLView.getLayoutParams().height = dividerHeight;

		mWeightHLView.getLayoutParams().width = width;
		mWeightHLView.getLayoutParams().height = dividerHeight;

		mHeightHLView.getLayoutParams().width = width;
		mHeightHLView.getLayoutParams().height = dividerHeight;

		mLengthHLView.getLayoutParams().width = width;
		mLengthHLView.getLayoutParams().height = dividerHeight;

		mDistanceHLView.getLayoutParams().width = width;
		mDistanceHLView.getLayoutParams().height = dividerHeight;

		rightHL.getLayoutParams().width = width;
		rightHL.getLayoutParams().height = dividerHeight;

		// Set width and height to the image for the distance button.
		mDistanceIcon.getLayoutParams().width = (int) (DISTANCE_BTN_SIZE * widthRatio);
		mDistanceIcon.getLayoutParams().height = (int) (DISTANCE_BTN_SIZE * widthRatio);

		// Set the maximum width to the TextViews.
		mHabitatTxt.setMaxWidth(maxWidth);

		// Each value text is capped 10 units narrower than its divider, so it wraps before it
		// passes the line.
		mPopulationTxt.setMaxWidth(maxWidth);
		mWeightTxt.setMaxWidth(maxWidth);
		mHeightTxt.setMaxWidth(maxWidth);
		mLengthTxt.setMaxWidth(maxWidth);
		mDistanceTxt.setMaxWidth(maxWidth);

		LinearLayout.LayoutParams layoutParams;

		// Set top margin to the Labels.
		layoutParams = (LinearLayout.LayoutParams) mPopulationLabelTxt
				.getLayoutParams();
		// Each label gets the same 4-unit top margin.
		layoutParams.topMargin = (int) (4 * widthRatio);

		layoutParams = (LinearLayout.LayoutParams) mHabitatLabelTxt
				.getLayoutParams();
		layoutParams.topMargin = (int) (4 * widthRatio);

		layoutParams = (LinearLayout.LayoutParams) mWeightLabelTxt
				.getLayoutParams();
		layoutParams.topMargin = (int) (4 * widthRatio);

		layoutParams = (LinearLayout.LayoutParams) mHeightLabelTxt
				.getLayoutParams();
		layoutParams.topMargin = (int) (4 * widthRatio);

		layoutParams = (LinearLayout.LayoutParams) mLengthLabelTxt
				.getLayoutParams();
		layoutParams.topMargin = (int) (4 * widthRatio);

		layoutParams = (LinearLayout.LayoutParams) mDistanceLabelTxt
				.getLayoutParams();
		layoutParams.topMargin = (int) (4 * widthRatio);

		LinearLayout.LayoutParams param;

		// Set top and bottom margins to the Txt Views.
		param = (LinearLayout.LayoutParams) mPopulationTxt.getLayoutParams();
		param.topMargin = (int) ((TXT_LABEL_TOP_MARGIN) * widthRatio);
		param.bottomMargin = (int) ((TXT_LABEL_BOTTOM_MARGIN) * widthRatio);

		param = (LinearLayout.LayoutParams) mHabitatTxt.getLayoutParams();
		param.topMargin = (int) ((TXT_LABEL_TOP_MARGIN) * widthRatio);
		param.bottomMargin = (int) ((TXT_LABEL_BOTTOM_MARGIN) * widthRatio);

		param = (LinearLayout.LayoutParams) mWeightTxt.getLayoutParams();
		param.topMargin = (int) ((TXT_LABEL_TOP_MARGIN) * widthRatio);
		param.bottomMargin = (int) ((TXT_LABEL_BOTTOM_MARGIN) * widthRatio);

		param = (LinearLayout.LayoutParams) mHeightTxt.getLayoutParams();
		param.topMargin = (int) ((TXT_LABEL_TOP_MARGIN) * widthRatio);
		param.bottomMargin = (int) (TXT_LABEL_BOTTOM_MARGIN * widthRatio);

		param = (LinearLayout.LayoutParams) mLengthTxt.getLayoutParams();
		param.topMargin = (int) (TXT_LABEL_TOP_MARGIN * widthRatio);
		param.bottomMargin = (int) (TXT_LABEL_BOTTOM_MARGIN * widthRatio);

		// The distance value sits in a RelativeLayout, so its params must be cast to
		// RelativeLayout.LayoutParams; a LinearLayout cast here would throw ClassCastException.
		RelativeLayout.LayoutParams relParam;
		relParam = (RelativeLayout.LayoutParams) mDistanceTxt.getLayoutParams();
		relParam.topMargin = (int) (TXT_LABEL_TOP_MARGIN * widthRatio);
		relParam.bottomMargin = (int) (TXT_LABEL_BOTTOM_MARGIN * widthRatio);

		// Set margin to the DistanceICon.
		relParam = (RelativeLayout.LayoutParams) mDistanceIcon
				.getLayoutParams();
		relParam.topMargin = (int) (DISTANCE_ICON_TOP_MARGIN * widthRatio);
		relParam.bottomMargin = (int) (DISTANCE_ICON_BOTTOM_MARGIN * widthRatio);

		// Set size of the Image.
		ImageView progressImageView = (ImageView) mView
				.findViewById(R.id.img_globe);
		// The range map is loaded from the species' folder under /animals/, named by the globe
		// entity's portrait key and range map path.
		String imagePath = "/animals/" + mGlobeFactsEntity.getPortraitKey()
				+ "/" + mGlobeFactsEntity.getRangeMapPath();
		mImageLoader.displayImage(mActivity, imagePath, progressImageView);

		RelativeLayout.LayoutParams globLayoutParams = (RelativeLayout.LayoutParams) progressImageView
				.getLayoutParams();
		globLayoutParams.width = (int) (GLOBE_IMG_WIDTH * widthRatio);
		globLayoutParams.height = (int) (GLOBE_IMG_HEIGHT * widthRatio);
		// Only the right and bottom margins are set; left and top are zero.
		globLayoutParams.setMargins(0, 0,
				(int) (GLOBE_IMG_RIGHT_MARGIN * widthRatio),
				(int) (GLOBE_IMG_BOTTOM_MARGIN * widthRatio));
	}

	private void inititializeViews(View view) {
		mAnimalNameTxt = (TextView) view.findViewById(R.id.facts_animal_name_txt);
		mPopulationLabelTxt = (TextView) view
				.findViewById(R.id.facts_population_label_txt);
		mPopulationTxt = (TextView) view.findViewById(R.id.facts_population_txt);
		mPopulationHLView = (ImageView) view.findViewById(R.id.facts_hl_population);

		mHabitatLabelTxt = (TextView) view.findViewById(R.id.facts_habitat_label_txt);
		mHabitatTxt = (ReducedLineSpacingTextView) view.findViewById(R.id.facts_habitat_txt);

		float widthRatio = AppUtils.getScreenWidthRatio(mActivity);
		// setLineSpacing adds the negative amount to each line's height and keeps the multiplier
		// at 1.
		mHabitatTxt.setLineSpacing(HABITAT_TEXT_LEADING_VALUE * widthRatio, 1f);
		mHabitatHLView = (ImageView) view.findViewById(R.id.facts_hl_habitat);

		mWeightLabelTxt = (TextView) view.findViewById(R.id.facts_weight_label_txt);
		mWeightTxt = (TextView) view.findViewById(R.id.facts_weight_txt);
		mWeightHLView = (ImageView) view.findViewById(R.id.facts_hl_weight);
		mHeightLabelTxt = (TextView) view.findViewById(R.id.facts_height_label_txt);
		mHeightTxt = (TextView) view.findViewById(R.id.facts_height_txt);
		mHeightHLView = (ImageView) view.findViewById(R.id.facts_hl_height);

		mLengthLabelTxt = (TextView) view.findViewById(R.id.facts_length_label_txt);
		mLengthTxt = (TextView) view.findViewById(R.id.facts_length_txt);
		mLengthHLView = (ImageView) view.findViewById(R.id.facts_hl_length);

		mDistanceLabelTxt = (TextView) view.findViewById(R.id.facts_distance_label_txt);
		mDistanceTxt = (TextView) view.findViewById(R.id.facts_distance_txt);
		mDistanceHLView = (ImageView) view.findViewById(R.id.facts_hl_distance);
		mDistanceIcon = (ImageView) view.findViewById(R.id.facts_distance_icon);
		// Marks the request as user-initiated before calculating, so a missing location service
		// raises an alert.
		mDistanceIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsDistanceButtonClicked = true;
				calculateDistance();
			}
		});
	}

	private void setFont() {
		AppUtils.setFont(mActivity, mAnimalNameTxt, "fonts/wwf.ttf");
		AppUtils.setFont(mActivity, mPopulationTxt, "fonts/wwf.ttf");
		AppUtils.setFont(mActivity, mHabitatTxt, "fonts/wwf.ttf");
		AppUtils.setFont(mActivity, mWeightTxt, "fonts/wwf.ttf");
		AppUtils.setFont(mActivity, mHeightTxt, "fonts/wwf.ttf");
		AppUtils.setFont(mActivity, mLengthTxt, "fonts/wwf.ttf");
		AppUtils.setFont(mActivity, mDistanceTxt, "fonts/wwf.ttf");

		AppUtils.setFont(mActivity, mPopulationLabelTxt,
				"fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mActivity, mHabitatLabelTxt,
				"fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mActivity, mWeightLabelTxt, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mActivity, mHeightLabelTxt, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mActivity, mLengthLabelTxt, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mActivity, mDistanceLabelTxt,
				"fonts/agaramondproitalic.ttf");
	}

	/* Set Facts contents. */
	private void setContents() {
		// Null when the file failed to parse or had no species tag; every row then keeps its
		// layout-default visibility.
		if (mFactsEntity != null) {

			// Set Animal Name.
			if (!TextUtils.isEmpty(mGlobeFactsEntity.getName())) {
				// The title comes from mGlobeFactsEntity, not from the name parsed out of the XML.
				mAnimalNameTxt.setText(mGlobeFactsEntity.getName().toUpperCase(
						Locale.ENGLISH));
			}

			// Show Population, if it was not empty.
			if ((!TextUtils.isEmpty(mFactsEntity.getPopulation()))
					&& (!mFactsEntity.getPopulation().equals("\n"))) {
				mPopulationTxt.setText(mFactsEntity.getPopulation().toUpperCase(
						Locale.ENGLISH));
				if ((!TextUtils.isEmpty(mFactsEntity.getPopulationLabel()))
						&& (!mFactsEntity.getPopulationLabel().equals("\n"))) {
					// Two trailing spaces keep the label apart from the value. With no label, the
					// layout's own label text stays.
					mPopulationLabelTxt.setText(mFactsEntity.getPopulationLabel()
							+ "  ");
				}

				mPopulationTxt.setVisibility(View.VISIBLE);
				mPopulationLabelTxt.setVisibility(View.VISIBLE);
				mPopulationHLView.setVisibility(View.VISIBLE);
			}

			// Show Habitat, if it was not empty.
			if ((!TextUtils.isEmpty(mFactsEntity.getHabitat()))
					&& (!mFactsEntity.getHabitat().equals("\n"))) {
				mHabitatTxt.setText(mFactsEntity.getHabitat().toUpperCase(
						Locale.ENGLISH));
				mHabitatTxt.setVisibility(View.VISIBLE);
				mHabitatLabelTxt.setVisibility(View.VISIBLE);
				mHabitatHLView.setVisibility(View.VISIBLE);
			}

			// Show Weight, if it was not empty.
			if ((!TextUtils.isEmpty(mFactsEntity.getWeight()))
					&& (!mFactsEntity.getWeight().equals("\n"))) {
				mWeightTxt.setText(mFactsEntity.getWeight().toUpperCase(
						Locale.ENGLISH));
				if ((!TextUtils.isEmpty(mFactsEntity.getWeightLabel()))
						&& (!mFactsEntity.getWeightLabel().equals("\n"))) {
					mWeightLabelTxt.setText(mFactsEntity.getWeightLabel() + "  ");
				}

				mWeightTxt.setVisibility(View.VISIBLE);
				mWeightLabelTxt.setVisibility(View.VISIBLE);
				mWeightHLView.setVisibility(View.VISIBLE);
			}

			// Show Height, if it was not empty.
			if ((!TextUtils.isEmpty(mFactsEntity.getHeight()))
					&& (!mFactsEntity.getHeight().equals("\n"))) {
				mHeightTxt.setText(mFactsEntity.getHeight().toUpperCase(
						Locale.ENGLISH));
				if ((!TextUtils.isEmpty(mFactsEntity.getHeightLabel()))
						&& (!mFactsEntity.getHeightLabel().equals("\n"))) {
					mHeightLabelTxt.setText(mFactsEntity.getHeightLabel() + "  ");
				}

				mHeightTxt.setVisibility(View.VISIBLE);
				mHeightLabelTxt.setVisibility(View.VISIBLE);
				mHeightHLView.setVisibility(View.VISIBLE);
			}

			// The length row also needs the globe entity's flag, and its label text is never
			// replaced.
			if ((!TextUtils.isEmpty(mFactsEntity.getLength()))
					&& (!mFactsEntity.getLength().equals("\n")) && mGlobeFactsEntity.isLengthNeeded()) {
				mLengthTxt.setText(mFactsEntity.getLength().toUpperCase(
						Locale.ENGLISH));
				mLengthTxt.setVisibility(View.VISIBLE);
				mLengthLabelTxt.setVisibility(View.VISIBLE);
				mLengthHLView.setVisibility(View.VISIBLE);
			}

			// A coordinate of exactly 0 means "no coordinates", so a species at latitude 0 or
			// longitude 0 gets no distance row.
			if (mFactsEntity.getLatitude() != 0 && mFactsEntity.getLongitude() != 0 && mGlobeFactsEntity.isDistanceNeeded()) {
				// Check location service availability.
				if (AppUtils.isLoactionServiceAvailable(mActivity)
						|| mIsKindle) {
					mDistanceLabelTxt.setVisibility(View.VISIBLE);
					mDistanceTxt.setVisibility(View.VISIBLE);
					mDistanceHLView.setVisibility(View.VISIBLE);
					// A placeholder until calculateDistance animates the real value.
					mDistanceTxt.setText("0");
				} else {
					setContentsForLocationError();
				}
			} else {
				// GONE rather than INVISIBLE, so the icon takes no space.
				mDistanceIcon.setVisibility(View.GONE);
			}
		}
	}

	/* Sets the distance to the distance label. */
	public void setDistance() {
		// Automatic, not user-initiated: the click flag is cleared, so a failure here shows no
		// alert.
		if (!mIsResetRequired) {
			mIsResetRequired = true;
			mIsDistanceButtonClicked = false;
			calculateDistance();
		}
	}

	private void calculateDistance() {
		// Does nothing before parsing finishes (mFactsEntity null) or when the species has no
		// coordinates, matching the test in setContents.
		if (mFactsEntity != null && mFactsEntity.getLatitude() != 0 &&
				mFactsEntity.getLongitude() != 0 && mGlobeFactsEntity.isDistanceNeeded()) {
			if (!mIsKindle) {
				setLocationForNonKindleDevices();
			} else {
				requestLocationForKindleDevice();
			}
		}
	}

	public void reset() {
		// Puts the row back to its "0" state and rearms setDistance. The icon becomes INVISIBLE,
		// keeping its space, when a distance is possible, and GONE otherwise.
		if (mIsResetRequired) {
			mIsResetRequired = false;
			mDistanceLabelTxt.setVisibility(View.VISIBLE);
			mDistanceTxt.setVisibility(View.VISIBLE);
			mDistanceHLView.setVisibility(View.VISIBLE);
			mDistanceTxt.setText("0");
			if (mFactsEntity != null && mFactsEntity.getLatitude() != 0 &&
					mFactsEntity.getLongitude() != 0 && mGlobeFactsEntity.isDistanceNeeded()) {
				mDistanceIcon.setVisibility(View.INVISIBLE);
			} else {
				mDistanceIcon.setVisibility(View.GONE);
			}
		}
	}

	private void requestLocationForKindleDevice() {
		// The result returns to mActivity's onActivityResult under request code 8.
		mActivity.startActivityForResult(new Intent(mActivity,
				AmazonMapActivity.class), 8);
	}

	/* Sets Location related data for Kindle devices. */
	public void setLocationForKindleDevices(boolean isServiceAvailable,
			double locationLatitude, double locationLongitude) {

		// When the service is missing, the icon is shown again so the user can tap to retry.
		if (!isServiceAvailable) {
			if (mIsDistanceButtonClicked) {
				AppUtils.showAlert(
						mActivity,
						mActivity.getString(R.string.location_error_title),
						mActivity.getString(R.string.location_error_description));
			}
			setContentsForLocationError();
		} else {
			try {
				// The incoming coordinates are divided by one million, so they must arrive scaled
				// by 1E6; 51500000 becomes 51.5 degrees.
				Float distanceFloat = getDistance(mFactsEntity.getLatitude(),
						mFactsEntity.getLongitude(), locationLatitude / 1E6,
						locationLongitude / 1E6);
				// If getDistance returned null, unboxing throws here, the catch below takes it,
				// and the row is left as it was.
				int distanceInt = Math.round(distanceFloat);

				mDistanceIcon.setVisibility(View.INVISIBLE);

				mDistanceLabelTxt.setVisibility(View.VISIBLE);
				mDistanceTxt.setVisibility(View.VISIBLE);
				mDistanceHLView.setVisibility(View.VISIBLE);
				// Counts up in steps of 10 miles.
				animateDistanceCount(mDistanceTxt, 10, distanceInt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/* Sets Location related data for non Kindle devices.*/
	private void setLocationForNonKindleDevices() {
		// Unlike the Kindle path, an unavailable service leaves the row's visibility unchanged.
		if (!AppUtils.isLoactionServiceAvailable(mActivity)) {
			if (mIsDistanceButtonClicked) {
				AppUtils.showAlert(
						mActivity,
						mActivity.getString(R.string.location_error_title),
						mActivity.getString(R.string.location_error_description));
			}
		} else {
			try {
				// GPSManager's coordinates are used as plain degrees, with no 1E6 scaling.
				Float distanceFloat = getDistance(mFactsEntity.getLatitude(),
						mFactsEntity.getLongitude(), gpsManager.getLatitude(),
						gpsManager.getLongitude());
				int distanceInt = Math.round(distanceFloat);

				mDistanceIcon.setVisibility(View.INVISIBLE);

				mDistanceLabelTxt.setVisibility(View.VISIBLE);
				mDistanceTxt.setVisibility(View.VISIBLE);
				mDistanceHLView.setVisibility(View.VISIBLE);
				animateDistanceCount(mDistanceTxt, 10, distanceInt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/* Animates distance number. */
	private void animateDistanceCount(final TextView textView, final int countUnits,
			final int distance) {
		// Uses the default locale's grouping, so 12345 shows as "12,345" in an English locale.
		final NumberFormat nf = NumberFormat.getInstance();
		// Timer runs its tasks on its own background thread, so each text update is posted back
		// with runOnUiThread.
		final Timer timer = new Timer();
		// Create a TimerTask
		TimerTask t = new TimerTask() {
			int count = 0;
			String formattedDistance;

			@Override
			public void run() {
				// Steps up by countUnits and clamps at the end. With distance 25 and units 10 the
				// ticks give 10, 20, then 25, and stop. With distance 0 the first tick sets 0 and
				// stops.
				if (count < distance - countUnits) {
					count = count + countUnits;
				} else {
					count = distance;
				}
				formattedDistance = nf.format(count);
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// Reads the field when the runnable runs on the UI thread, which may
						// already hold a later count; counts only grow, so the text still rises.
						if (formattedDistance != null) {
							textView.setText(formattedDistance);
						}
					}
				});
				if (count >= distance) {
					// Cancelling the task stops further ticks, and cancelling the timer ends its
					// thread.
					cancel();
					// cancel() only stops this task; Timer's own cancel is also needed to end its
					// background thread.
					timer.cancel();
				}
			}
		};

		// Set a timer to run the TimerTask periodically
		// The task ticks every 5 ms starting immediately. For example, 1000 miles in steps of 10
		// takes 100 ticks, or about 0.5 s.
		timer.scheduleAtFixedRate(t, 0, 5);
	}

	/* Sets Distance UI elements when location service is not available. */
	private void setContentsForLocationError() {
		// Hides only the number and keeps the label, divider and icon, so the row stays visible
		// with a retry button.
		if (mFactsEntity != null) {
			mDistanceTxt.setVisibility(View.INVISIBLE);
			mDistanceLabelTxt.setVisibility(View.VISIBLE);
			mDistanceIcon.setVisibility(View.VISIBLE);
			mDistanceHLView.setVisibility(View.VISIBLE);
		}
	}

	/* Calculates distance. */
	private Float getDistance(double latOne, double lonOne, double latTwo,
			double lonTwo) {
		// The provider strings are only labels; distanceTo uses just the coordinates.
		Location locationOne = new Location("provider 1");
		locationOne.setLatitude(latOne);
		locationOne.setLongitude(lonOne);
		Location locationTwo = new Location("provider 2");
		locationTwo.setLatitude(latTwo);
		locationTwo.setLongitude(lonTwo);

		// distanceTo returns meters, so 16093.4 m becomes 10.0 miles.
		final double METERS_PER_MILE = 1609.34;

		Float distance = null;
		try {
			distance = (float) (locationOne.distanceTo(locationTwo) / METERS_PER_MILE); // Miles
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when distanceTo threw; callers unbox this value.
		return distance;
	}

	/**
	 * After this, gpsManager is null, and a later non-Kindle distance request throws inside its
	 * try block and is only logged.
	 */
	public void onDestroy() {
		if (gpsManager != null) {
			gpsManager.clearContext();
			gpsManager = null;
		}
	}

	/* Async task for parsing XML file. */
	private class XMLParser extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Only the first argument, the full XML path, is used.
			String filePath = params[0];
			String text = null;
			InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(filePath));
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				// A null encoding lets the parser detect the encoding itself.
				parser.setInput(is, null);

				int eventType;
				eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					// getName is null for TEXT events; it is read only in the tag cases.
					String tagname = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (tagname.equalsIgnoreCase("species")) {
							// Each species start tag creates a new entity, so with several species
							// the last one wins. This field is written on the background thread.
							mFactsEntity = new FactsEntity();
						}
						// Initialize text for accepting texts later.
						text = "";
						break;
					case XmlPullParser.TEXT:
						// Keeps only the latest text event, so a closing tag gets the text that
						// came right before it.
						text = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						if (tagname.equalsIgnoreCase("name")) {
							mFactsEntity.setAnimalName(text);
						} else if (tagname.equalsIgnoreCase("app-latitude")) {
							// Empty or newline-only coordinates become 0, which setContents and
							// calculateDistance treat as "no coordinates".
							if (!TextUtils.isEmpty(text) && !text.equals("\n")) {
								// A malformed number throws NumberFormatException, which ends the
								// whole parse with the remaining fields unset.
								mFactsEntity.setLatitude(Double.parseDouble(text));
							} else {
								mFactsEntity.setLatitude(0);
							}
						} else if (tagname.equalsIgnoreCase("app-longitude")) {
							if (!TextUtils.isEmpty(text) && !text.equals("\n")) {
								mFactsEntity.setLongitude(Double.parseDouble(text));
							} else {
								mFactsEntity.setLongitude(0);
							}
						} else if (tagname.equalsIgnoreCase("length")) {
							mFactsEntity.setLength(text);
						} else if (tagname.equalsIgnoreCase("app-habitat")) {
							mFactsEntity.setHabitat(text);
						} else if (tagname.equalsIgnoreCase("app-population")) {
							mFactsEntity.setPopulation(text);
						} else if (tagname.equalsIgnoreCase("app-population-qualifier")) {
							mFactsEntity.setPopulationLabel(text);
						} else if (tagname.equalsIgnoreCase("app-height")) {
							mFactsEntity.setHeight(text);
						} else if (tagname.equalsIgnoreCase("app-height-label")) {
							mFactsEntity.setHeightLabel(text);
						} else if (tagname.equalsIgnoreCase("app-weight")) {
							mFactsEntity.setWeight(text);
						} else if (tagname.equalsIgnoreCase("app-weight-label")) {
							mFactsEntity.setWeightLabel(text);
						}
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
				// Runs on success and on every caught failure.
				FileUtility.closeQuietly(is);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread even when parsing failed; setContents checks for a null
			// entity.
			setContents();
		}
	}
}
