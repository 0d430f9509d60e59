/*
 * Builds three fixed lists of the seven shark species, one each for a left, middle and right
 * panel, and maps a species id to its display name and size text. The constructor fills each list
 * with ids 1 to 7 once, in a different order per panel, each entry pairing a blue and a dark
 * drawable for that panel's side. Callers read the lists through the getters and look up text by
 * id with getSharkSpeceisDescObject; onDestroy drops the lists, after which every list getter
 * returns null.
 */
package org.zenrenex.together.entities;

import java.util.ArrayList;

import org.zenrenex.together.R;

public class SharkSpeciesArrayListEntity {

	/**
	 * Created empty at declaration and filled by the constructor; the order of entries in each
	 * list, not their ids, decides iteration order.
	 */
	private ArrayList<SharkSpeciesEntity> mLeftPanelData = new ArrayList<SharkSpeciesEntity>();
	private ArrayList<SharkSpeciesEntity> mMiddlePanelData = new ArrayList<SharkSpeciesEntity>();
	private ArrayList<SharkSpeciesEntity> mRightPanelData = new ArrayList<SharkSpeciesEntity>();

	public SharkSpeciesArrayListEntity() {
		// Left order is ids 2, 1, 3, 4, 5, 6, 7; each id names the same species as in the lookup
		// switch, e.g. 2 with the hammerhead drawables and case 2, Scalloped Hammerhead.
		mLeftPanelData
				.add(new SharkSpeciesEntity(
						2,
						R.drawable.shark_flexint1_hammerhead_blue_left,
						R.drawable.shark_flexint1_hammerhead_dark_left));
		mLeftPanelData
				.add(new SharkSpeciesEntity(
						1,
						R.drawable.shark_flexint1_greatwhite_blue_left,
						R.drawable.shark_flexint1_greatwhite_dark_left));
		mLeftPanelData
				.add(new SharkSpeciesEntity(
						3,
						R.drawable.shark_flexint1_oceanicwhitetip_blue_left,
						R.drawable.shark_flexint1_oceanicwhitetip_dark_left));
		mLeftPanelData
				.add(new SharkSpeciesEntity(
						4,
						R.drawable.shark_flexint1_spinydogfish_blue_left,
						R.drawable.shark_flexint1_spinydogfish_dark_left));
		mLeftPanelData
				.add(new SharkSpeciesEntity(
						5,
						R.drawable.shark_flexint1_tigershark_blue_left,
						R.drawable.shark_flexint1_tigershark_dark_left));
		mLeftPanelData
				.add(new SharkSpeciesEntity(
						6,
						R.drawable.shark_flexint1_whaleshark_blue_left,
						R.drawable.shark_flexint1_whaleshark_dark_left));
		mLeftPanelData
				.add(new SharkSpeciesEntity(
						7,
						R.drawable.shark_flexint1_zebrashark_blue_left,
						R.drawable.shark_flexint1_zebrashark_dark_left));

		// Middle order is ids 4, 1, 7, 6, 2, 5, 3, using the middle variants of the same
		// drawables.
		mMiddlePanelData
				.add(new SharkSpeciesEntity(
						4,
						R.drawable.shark_flexint1_spinydogfish_blue_middle,
						R.drawable.shark_flexint1_spinydogfish_dark_middle));
		mMiddlePanelData
				.add(new SharkSpeciesEntity(
						1,
						R.drawable.shark_flexint1_greatwhite_blue_middle,
						R.drawable.shark_flexint1_greatwhite_dark_middle));
		mMiddlePanelData
				.add(new SharkSpeciesEntity(
						7,
						R.drawable.shark_flexint1_zebrashark_blue_middle,
						R.drawable.shark_flexint1_zebrashark_dark_middle));
		mMiddlePanelData
				.add(new SharkSpeciesEntity(
						6,
						R.drawable.shark_flexint1_whaleshark_blue_middle,
						R.drawable.shark_flexint1_whaleshark_dark_middle));
		mMiddlePanelData
				.add(new SharkSpeciesEntity(
						2,
						R.drawable.shark_flexint1_hammerhead_blue_middle,
						R.drawable.shark_flexint1_hammerhead_dark_middle));
		mMiddlePanelData
				.add(new SharkSpeciesEntity(
						5,
						R.drawable.shark_flexint1_tigershark_blue_middle,
						R.drawable.shark_flexint1_tigershark_dark_middle));
		mMiddlePanelData
				.add(new SharkSpeciesEntity(
						3,
						R.drawable.shark_flexint1_oceanicwhitetip_blue_middle,
						R.drawable.shark_flexint1_oceanicwhitetip_dark_middle));

		// Right order is ids 5, 1, 6, 3, 2, 7, 4; an id added here without a matching switch case
		// would get a description object with null texts.
		mRightPanelData
				.add(new SharkSpeciesEntity(
						5,
						R.drawable.shark_flexint1_tigershark_blue_right,
						R.drawable.shark_flexint1_tigershark_dark_right));
		mRightPanelData
				.add(new SharkSpeciesEntity(
						1,
						R.drawable.shark_flexint1_greatwhite_blue_right,
						R.drawable.shark_flexint1_greatwhite_dark_right));
		mRightPanelData
				.add(new SharkSpeciesEntity(
						6,
						R.drawable.shark_flexint1_whaleshark_blue_right,
						R.drawable.shark_flexint1_whaleshark_dark_right));
		mRightPanelData
				.add(new SharkSpeciesEntity(
						3,
						R.drawable.shark_flexint1_oceanicwhitetip_blue_right,
						R.drawable.shark_flexint1_oceanicwhitetip_dark_right));
		mRightPanelData
				.add(new SharkSpeciesEntity(
						2,
						R.drawable.shark_flexint1_hammerhead_blue_right,
						R.drawable.shark_flexint1_hammerhead_dark_right));
		mRightPanelData
				.add(new SharkSpeciesEntity(
						7,
						R.drawable.shark_flexint1_zebrashark_blue_right,
						R.drawable.shark_flexint1_zebrashark_dark_right));
		mRightPanelData
				.add(new SharkSpeciesEntity(
						4,
						R.drawable.shark_flexint1_spinydogfish_blue_right,
						R.drawable.shark_flexint1_spinydogfish_dark_right));
	}

	/**
	 * Each getter returns the live list, so one caller's changes are seen by all other callers,
	 * and after onDestroy it returns null.
	 */
	public ArrayList<SharkSpeciesEntity> getLeftPanelData() {
		return mLeftPanelData;
	}

	public ArrayList<SharkSpeciesEntity> getMiddlePanelData() {
		return mMiddlePanelData;
	}

	public ArrayList<SharkSpeciesEntity> getRightPanelData() {
		return mRightPanelData;
	}

	/**
	 * Builds a new object on every call; for ids 1 to 7 it sets an upper-cased name and a size
	 * text, e.g. id 5 gives TIGER SHARK with the 10-14 feet text.
	 */
	public SharkSpeceisDescObject getSharkSpeceisDescObject(int id) {
		SharkSpeceisDescObject mSharkSpeceisDescObject = new SharkSpeceisDescObject();

		switch (id) {
		case 1:
			mSharkSpeceisDescObject
					.setSharkName("Great White Shark".toUpperCase());
			mSharkSpeceisDescObject
					.setSharkDesc("Approximately 16-20 feet long and weighs up to 7,000 pounds.");
			break;

		case 2:
			mSharkSpeceisDescObject
					.setSharkName("Scalloped Hammerhead".toUpperCase());
			mSharkSpeceisDescObject
					.setSharkDesc("Approximately 12-14 feet long and weighs up to 330 pounds.");
			break;

		case 3:
			mSharkSpeceisDescObject
					.setSharkName("Oceanic Whitetip Shark".toUpperCase());
			mSharkSpeceisDescObject
					.setSharkDesc("Approximately 10 feet long and weighs up to 370 pounds.");
			break;

		case 4:
			mSharkSpeceisDescObject
					.setSharkName("Spiny Dogfish Shark".toUpperCase());
			mSharkSpeceisDescObject
					.setSharkDesc("Approximately 3 feet long and weighs up to 10 pounds.");
			break;

		case 5:
			mSharkSpeceisDescObject.setSharkName("Tiger Shark".toUpperCase());
			mSharkSpeceisDescObject
					.setSharkDesc("Approximately 10-14 feet long and weighs up to 1,400 pounds.");
			break;

		case 6:
			mSharkSpeceisDescObject.setSharkName("Whale Shark".toUpperCase());
			mSharkSpeceisDescObject
					.setSharkDesc("Approximately 40 feet long and weighs 12 tons (24,000 lbs).");
			break;

		case 7:
			mSharkSpeceisDescObject.setSharkName("Zebra Shark".toUpperCase());
			mSharkSpeceisDescObject
					.setSharkDesc("Approximately 7 feet long.");
			break;

		// Any other id, such as 0 or 8, falls through with name and description left null, so
		// callers must check before showing them.
		default:
			break;
		}

		return mSharkSpeceisDescObject;
	}

	/**
	 * Releases the panel data lists.
	 */
	public void onDestroy() {

		// Setting the fields to null only drops this object's references; lists a caller already
		// got from a getter stay usable.
		mLeftPanelData = null;

		mMiddlePanelData = null;

		mRightPanelData = null;
	}
}
