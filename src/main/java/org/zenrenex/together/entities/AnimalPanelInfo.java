/*
 * Maps one animal's panel configuration from JSON through Gson: grid size, zoom and offset points,
 * a config file name, a portrait key, and one nested object for each interactive element, each
 * under its own JSON key. Every field starts null and stays null when its key is absent from the
 * JSON, so callers must check an element before reading from it. Getters return the stored objects
 * and arrays themselves, so changes made through them show up here. A few elements also have
 * setters that swap in another object after parsing.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * This file is used for getting all the json data using GSON posible in a
 * animal.
 */
public class AnimalPanelInfo implements IDataModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The four int arrays below arrive as raw JSON arrays; nothing here checks their length, and
	 * each getter hands back the same array instance.
	 */
	@SerializedName("grid_size")
	private int[] mGridSize;

	@SerializedName("zoom_point")
	private int[] mZoomPont;

	@SerializedName("zoom_offset")
	private int[] mZoomOffset;

	@SerializedName("offset_point")
	private int[] mOffsetPont;

	/**
	 * JSON keys need not match the field names: tilt feeds the still polar bear and gather the
	 * gorilla leaf, and further down miles, shake_off and make_some_noise feed the tiger roam,
	 * rhino skin and dolphin noise; renaming a key in the data means changing its annotation here.
	 */
	@SerializedName("tilt")
	private PolarBearStill mPolarBearStill;

	@SerializedName("gather")
	private GorillaLeaf mGorillaLeaf;

	@SerializedName("threats")
	private AnimalThreatEntity mThreats;

	@SerializedName("swim")
	private PolarBearSwim mPolarBearSwim;

	@SerializedName("aggression")
	private GorillaAggressionModel mGorillaAggression;

	/**
	 * Only the file name is kept; no XML is read here.
	 */
	@SerializedName("xml_config")
	private String mXMLFileName;

	@SerializedName("roam")
	private BisonRoam mBisonRoam;

	@SerializedName("jaw_power")
	private JaguarJawPower mJaguarJawPower;

	@SerializedName("ice")
	private PolarBearIce mPolarBearIce;

	@SerializedName("bamboo")
	private GiantPandaBambooCuttingEntity mGiantPandaBambooCuttingEntity;

	@SerializedName("butterstick")
	private GiantPandaButterStickEntity mGiantPandaButterStick;

	@SerializedName("logo_morphing")
	private GiantPandaLogoMorphing mGiantPandaLogoMorphing;

	@SerializedName("intro_text")
	private IntroText mIntroText;

	@SerializedName("tail")
	private SnowLeopardTailEntity mSnowLeopardTail;

	@SerializedName("miles")
	private TigerRoam mTigerRoam;

	@SerializedName("terrain")
	private WWFTerrain mTerrain;

	@SerializedName("butterfly_miles")
	private ButterflyMiles mButterflyMiles;

	@SerializedName("tiger_vision")
	private TigerVisionEntity mTigerVision;

	@SerializedName("species_of_shark")
	private SharkSpecies mSharkSpecies;

	@SerializedName("nose")
	private GorillaNosePrintEntity mGorillaNosePrint;

	/**
	 * Parsed from portrait_key at this level; several nested element types keep their own portrait
	 * key, which carries no JSON key annotation and can be set through their setters.
	 */
	@SerializedName("portrait_key")
	private String mPortraitKey;

	@SerializedName("tiger_stripes")
	private TigerStripesEntity mTigerStripes;

	@SerializedName("whale_sound")
	private WhaleSoundEntity mWhaleSound;

	@SerializedName("make_some_noise")
	private DolphinNoiseEntity mDolphinNoise;

	@SerializedName("bite")
	ShrkBiteEntity mSharkBiteEntity;

	@SerializedName("perspective")
	private PenguinPerspectiveEntity mPenguinPerspectiveEntity;

	@SerializedName("shake_off")
	RhinoSkin mRhinoSkin;

	@SerializedName("sense")
	private SharkSenseEntity mSharkSenseEntity;

	@SerializedName("facetime")
	private FacetimeEntity mFaceTime;

	@SerializedName("smear")
	private ElephantSmearEntity mElephantSmear;

	@SerializedName("trunk")
	private ElephantTrunkEntity mElephantTrunk;

	@SerializedName("news_facts")
	private NewsFactsEntity mNewsFacts;

	@SerializedName("globe_facts")
	private GlobeFactsEntity mGlobeFacts;

	/**
	 * Gson matches this key exactly as spelled, so the data must use water_speciese.
	 */
	@SerializedName("water_speciese")
	private TurtleAnimationSpecies mTurtleAnimationSpecies;

	@SerializedName("gallery")
	private GalleryEntity mGallery;

	/**
	 * Returns the object Gson built from the shake_off key, or null if that key was missing.
	 */
	public RhinoSkin getRhinoSkin() {
		return mRhinoSkin;
	}

	public ElephantSmearEntity getElephantSmear() {
		return mElephantSmear;
	}

	public SnowLeopardTailEntity getmSnowLeopardTail() {
		return mSnowLeopardTail;
	}

	public TigerStripesEntity getTigerStripes() {
		return mTigerStripes;
	}

	/**
	 * Setters like this one replace the parsed element object outright; the JSON is not read
	 * again.
	 */
	public void setmTigerStripes(TigerStripesEntity mTigerStripes) {
		this.mTigerStripes = mTigerStripes;
	}

	public PolarBearSwim getPolarBearSwim() {
		return mPolarBearSwim;
	}

	public TurtleAnimationSpecies getTurtleAnimationSpecies() {
		return mTurtleAnimationSpecies;
	}

	public void setPolarBearSwim(PolarBearSwim mPolarBearSwim) {
		this.mPolarBearSwim = mPolarBearSwim;
	}

	public BisonRoam getBisonRoam() {
		return mBisonRoam;
	}

	public TigerRoam getTigerRoam() {
		return mTigerRoam;
	}

	public PolarBearIce getPolarBearIce() {
		return mPolarBearIce;
	}

	public void setPolarBearIce(PolarBearIce mPolarBearIce) {
		this.mPolarBearIce = mPolarBearIce;
	}

	public PolarBearStill getPolarBearStill() {
		return mPolarBearStill;
	}

	public void setPolarBearStill(PolarBearStill mPolarBearStill) {
		this.mPolarBearStill = mPolarBearStill;
	}

	public JaguarJawPower getJaguarJawPower() {
		return mJaguarJawPower;
	}

	public void setJaguarJawPower(JaguarJawPower mJaguarJawPower) {
		this.mJaguarJawPower = mJaguarJawPower;
	}

	public GorillaAggressionModel getGorillaAggression() {
		return mGorillaAggression;
	}

	public void setGorillaAggression(GorillaAggressionModel mGorillaAggression) {
		this.mGorillaAggression = mGorillaAggression;
	}

	public SharkSenseEntity getSharkSenseEntity() {
		return mSharkSenseEntity;
	}

	public void setTigerRoam(TigerRoam mTigerRoam) {
		this.mTigerRoam = mTigerRoam;
	}

	public GiantPandaLogoMorphing getGiantPandaLogoMorphing() {
		return mGiantPandaLogoMorphing;
	}

	public AnimalThreatEntity getThreats() {
		return mThreats;
	}

	public NewsFactsEntity getNewsFacts() {
		return mNewsFacts;
	}

	public FacetimeEntity getFaceTime() {
		return mFaceTime;
	}

	public void setFaceTime(FacetimeEntity mFaceTime) {
		this.mFaceTime = mFaceTime;
	}

	public GlobeFactsEntity getGlobeFacts() {
		return mGlobeFacts;
	}

	public void setGlobeFacts(GlobeFactsEntity mGlobeFacts) {
		this.mGlobeFacts = mGlobeFacts;
	}

	public GalleryEntity getGalleryEntity() {
		return mGallery;
	}

	public String getPortraitKey() {
		return mPortraitKey;
	}

	public String getXMLFileName() {
		return mXMLFileName;
	}

	/**
	 * May be null when grid_size was absent; the caller receives the parsed array itself, not a
	 * copy.
	 */
	public int[] getGridSize() {
		return mGridSize;
	}

	public int[] getZoomPont() {
		return mZoomPont;
	}

	public int[] getZoomOffset() {
		return mZoomOffset;
	}

	public int[] getOffsetPoint() {
		return mOffsetPont;
	}

	public IntroText getIntroText() {
		return mIntroText;
	}

	public WWFTerrain getTerrain() {
		return mTerrain;
	}

	public ButterflyMiles getButterflyMiles() {
		return mButterflyMiles;
	}

	public TigerVisionEntity getTigerVision() {
		return mTigerVision;
	}

	public ElephantTrunkEntity getElephantTrunk() {
		return mElephantTrunk;
	}

	public SharkSpecies getSharkSpecies() {
		return mSharkSpecies;
	}

	public GorillaNosePrintEntity getGorillaNosePrint() {
		return mGorillaNosePrint;
	}

	public GorillaLeaf getGorillaLeaf() {
		return mGorillaLeaf;
	}

	public WhaleSoundEntity getWhaleSound() {
		return mWhaleSound;
	}

	public DolphinNoiseEntity getDolphinNoiseEntity() {
		return mDolphinNoise;
	}

	public ShrkBiteEntity getShrkBiteEntity() {
		return mSharkBiteEntity;
	}

	public GiantPandaButterStickEntity getGiantPandaButterStick() {
		return mGiantPandaButterStick;
	}

	public PenguinPerspectiveEntity getPenguinPerspectiveEntity() {
		return mPenguinPerspectiveEntity;
	}

	public GiantPandaBambooCuttingEntity getGiantPandaBambooCuttingEntity() {
		return mGiantPandaBambooCuttingEntity;
	}

}
