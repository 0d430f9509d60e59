/*
 * Holds a grid position and the list of items under animal_list, both read from JSON. The row and
 * column getters read indexes 0 and 1, and getAllSpecies returns the list itself.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TurtleAnimationSpecies implements IDataModel {

    private static final long serialVersionUID = 1L;

    @SerializedName("position")
    private int[] position;

    @SerializedName("animal_list")
    ArrayList<TurtleAnimationSpeciesItem> mSpecies;

    public int getRowPoistion() {
        return position[0];
    }

    public int getColumnPoistion() {
        return position[1];
    }

    public ArrayList<TurtleAnimationSpeciesItem> getAllSpecies() {
        return mSpecies;
    }
}
