package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/*
 * This class contains grid position, description & info text for a gorilla grid panel
 */
public class GorillaAggressionModel implements IDataModel {
	// class variable serial version id
	private static final long serialVersionUID = 1L;
	// load delay
	public final long LOAD_DELAY = 1200;

	/**
	 * The row and column getters read indexes 0 and 1 of this array, so it must hold at least two
	 * values. If the "position" key is missing, the field stays null and both getters throw.
	 */
	@SerializedName("position")
	private int[] mPosition;

	/**
	 * Any key absent from the JSON leaves its string null, so callers should expect null from
	 * every getter here.
	 */
	@SerializedName("description")
	private String mDescription;

	@SerializedName("warn")
	private String mWarn;

	@SerializedName("warn1")
	private String mWarn1;

	@SerializedName("warn2")
	private String mWarn2;

	@SerializedName("warn3")
	private String mWarn3;

	@SerializedName("warn4")
	private String mWarn4;

	@SerializedName("load")
	private String mLoad;

	@SerializedName("warn5")
	private String mWarn5;

	/**
	 * This is the only field here without the m prefix. Its JSON key is "help" either way.
	 */
	@SerializedName("help")
	private String help;

	public int getRowPoistion() {
		// Index 0 is the grid row.
		return mPosition[0]; // load first value from 'position' array
	}

	public int getColumnPoistion() {
		// Index 1 is the grid column.
		return mPosition[1]; // load second value from 'position' array
	}

	public String getLoad() {
		return mLoad;
	}

	public String getWarn() {
		return mWarn;
	}

	public String getWarn1() {
		return mWarn1;
	}

	public String getWarn2() {
		return mWarn2;
	}

	public String getWarn3() {
		return mWarn3;
	}

	public String getWarn4() {
		return mWarn4;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getWarn5() {
		return mWarn5;
	}

	public String getHelp() {
		return help;
	}
}
