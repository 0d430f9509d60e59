/*
 * Marker type for the serializable data models; it declares no methods.
 */
package org.zenrenex.together.entities;

import java.io.Serializable;

public interface IDataModel extends Serializable{
	
}
