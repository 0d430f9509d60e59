/*
 * Plain bean of fact-sheet values for one animal, and none of its fields carries a JSON key
 * annotation. Each field has a getter and a setter pair. Population, weight, height and length are
 * kept as strings, so no number parsing or unit handling happens here. Weight and height each come
 * paired with a label string, and so does population.
 */
package org.zenrenex.together.entities;

public class FactsEntity implements IDataModel {

	private static final long serialVersionUID = 1L;

	private String mAnimalName;
	private String mPopulationLabel;
	private String mPopulation;
	private String mHabitat;
	private String mWeightLabel;
	private String mWeight;
	private String mHeight;
	private String mHeightLabel;
	
	/**
	 * Length has no matching label field, unlike weight and height.
	 */
	private String mLength;
	/**
	 * The coordinates are primitive doubles, so an unset latitude or longitude reads as 0.0 rather
	 * than null and cannot be told apart from a real zero.
	 */
	private double mLatitude;
	private double mLongitude;
	/**
	 * The threat level is free text; no set of allowed values is enforced here.
	 */
	private String mThreatLevel;
	private String mDescription;

	
	public String getAnimalName() {
		return mAnimalName;
	}

	public void setAnimalName(String mAnimalName) {
		this.mAnimalName = mAnimalName;
	}

	
	public String getPopulationLabel() {
		return mPopulationLabel;
	}

	public void setPopulationLabel(String mPopulationLabel) {
		this.mPopulationLabel = mPopulationLabel;
	}

	public String getPopulation() {
		return mPopulation;
	}

	public void setPopulation(String mPopulation) {
		this.mPopulation = mPopulation;
	}

	public String getHabitat() {
		return mHabitat;
	}

	public void setHabitat(String mHabitat) {
		this.mHabitat = mHabitat;
	}

	public String getWeightLabel() {
		return mWeightLabel;
	}

	public void setWeightLabel(String mWeightLabel) {
		this.mWeightLabel = mWeightLabel;
	}

	public String getWeight() {
		return mWeight;
	}

	public void setWeight(String mWeight) {
		this.mWeight = mWeight;
	}

	public String getHeight() {
		return mHeight;
	}

	public void setHeight(String mHeight) {
		this.mHeight = mHeight;
	}

	public String getHeightLabel() {
		return mHeightLabel;
	}

	public void setHeightLabel(String mHeightLabel) {
		this.mHeightLabel = mHeightLabel;
	}

	public String getLength() {
		return mLength;
	}

	public void setLength(String mLength) {
		this.mLength = mLength;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	public String getThreatLevel() {
		return mThreatLevel;
	}

	public void setThreatLevel(String mThreatLevel) {
		this.mThreatLevel = mThreatLevel;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	
	
	
}
