/*
 * Declares listing pals by search criteria and issuing a single-use token for one pal item.
 */
package com.veldalor.services;

import com.veldalor.pal.PalResult;
import com.veldalor.pal.PalSearch;

public interface PalService {

	public PalResult getPalList(PalSearch json);

	public PalResult createSingleUseToken(String palId, String palItemId);

}
