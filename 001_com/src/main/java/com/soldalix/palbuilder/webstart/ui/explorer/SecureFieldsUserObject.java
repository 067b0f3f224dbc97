/*
 * Node user object with no value, shown as "Secure Fields"; each construction stores itself in a
 * static field that getInstance returns, which is null until one is built.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.util.List;

public class SecureFieldsUserObject extends NodeUserObject<List<String>> {

    static SecureFieldsUserObject instance = null;
	
	public SecureFieldsUserObject()
	{
		super(null);
		instance = this;
	}
	
	public static SecureFieldsUserObject getInstance()
	{
		return instance;
	}
	
	@Override
	public String toString()
	{
		return "Secure Fields";
	}
	
	/**
	 * Overlap with a parent pal is always reported, and deletion never.
	 */
	@Override
	protected boolean checkOverlap(Pal parentPal) {
		return true;
	}

	@Override
	protected boolean checkDeleted(ShadowPal shadowPal) {
		return false;
	}
	
	/**
	 * Returns the model's first shadow entry named "SecureFields" with type "secureFields", or
	 * null when there is none or the list is null.
	 */
	@Override
	public ShadowInfo getShadowInfo()
	{
		PalbuilderModel model = PalbuilderModel.getInstance();
		List<ShadowInfo> list = model.getShadowInfo();
		if (null != list)
		{
			for (ShadowInfo info : list)
			{
				if (info.getName().equals("SecureFields") && info.getType().equals("secureFields"))
				{
					return info;
				}
			}
		}
		return null;
	}
}
