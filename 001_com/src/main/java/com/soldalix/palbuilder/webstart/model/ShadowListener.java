/*
 * Callback interface notified when a shadow PalFile or data list is removed.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.DataList;
import com.veldalor.pal.PalFile;

public interface ShadowListener {
	
	void shadowPalFileRemoved(PalFile palFile);
	
	void shadowDatalistRemoved(DataList datalist);

}
