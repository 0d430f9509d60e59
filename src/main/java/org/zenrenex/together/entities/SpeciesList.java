/*
 * Wraps the JSON array under the species key as a list of Species entries, which the getter
 * returns as the list itself.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpeciesList implements IDataModel {

    private static final long serialVersionUID = 1L;

    @SerializedName("species")
    private ArrayList<Species> mSpeciesList;

    public ArrayList<Species> getSpeciesList() {
        return mSpeciesList;
    }
}
