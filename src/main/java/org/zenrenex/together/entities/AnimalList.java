/*
 * Holds the list of Species that Gson reads from a JSON "animals" array, and reports how many it
 * holds.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnimalList implements IDataModel {

	private static final long serialVersionUID = 1L;

	@SerializedName("animals")
	private ArrayList<Species> mAnimalList;

	public ArrayList<Species> getAnimalList() {
		return mAnimalList;
	}
	
	/**
	 * Needs the animals key to have been present; without it the list stays null and this call
	 * throws.
	 */
	public int getLength(){
		return mAnimalList.size();
	}
}
