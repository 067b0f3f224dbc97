/*
 * Supplies a dark palette to Swing's Metal look and feel by overriding DefaultMetalTheme's colour
 * getters. The colours themselves sit in final fields. Most getters return one of those fields or
 * delegate to another getter, so a few base methods (getWindowBackground, getControlHighlight,
 * getSystemTextColor, getControlDarkShadow, getInactiveSystemTextColor) decide most of the
 * palette. The delegations are virtual calls, so a subclass that overrides one base method changes
 * every getter chained to it.
 */
package com.soldalix.palbuilder.webstart.ui.themes;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Dark Metal theme.
 */
public class DarculaTheme extends DefaultMetalTheme
{
	/**
	 * Opaque colours given as 0xRRGGBB. Several fields share a value, e.g. scrollbar, inactiveText
	 * and highLight are all 0x595b5d.
	 */
	private final ColorUIResource editorBackground = new ColorUIResource(0x2b2b2b);
	private final ColorUIResource darkShadow = new ColorUIResource(0x2b2b2b);
	private final ColorUIResource backGround = new ColorUIResource(0x3c3f41);
	private final ColorUIResource currentLine = new ColorUIResource(0x44475a);
	private final ColorUIResource selection = new ColorUIResource(0x44475a);
	private final ColorUIResource scrollbar = new ColorUIResource(0x595b5d);
	private final ColorUIResource inactiveText = new ColorUIResource(0x595b5d);
	private final ColorUIResource highLight = new ColorUIResource(0x595b5d);
	private final ColorUIResource foreGround = new ColorUIResource(0xa9b7c6);
	private final ColorUIResource comment = new ColorUIResource(0x6272a4);
	private final ColorUIResource focuseColor = new ColorUIResource(0x0d293e);
	private final ColorUIResource systemTextColor = new ColorUIResource(0xa9b7c6);
	private final ColorUIResource cyan = new ColorUIResource(0x8be9fd);
	private final ColorUIResource green = new ColorUIResource(0x50f07b);
	private final ColorUIResource orange = new ColorUIResource(0xcc7832);
	private final ColorUIResource pink = new ColorUIResource(0xff79c6);
	private final ColorUIResource purple = new ColorUIResource(0xbd93f9);
	private final ColorUIResource red = new ColorUIResource(0xff5555);
	private final ColorUIResource yellow = new ColorUIResource(0xf1fa8c);
	private final ColorUIResource black = new ColorUIResource(0x000000);
	private final ColorUIResource white = new ColorUIResource(0xffffff);
	
	@Override
	public String getName()
	{
		 return "Darcula";
	}
	
	/**
	 * Resolves through getControl to getWindowBackground and then backGround, so primary1 is
	 * 0x3c3f41.
	 */
	@Override
	protected ColorUIResource getPrimary1()
	{
		return getControl();
	}

	@Override
	protected ColorUIResource getPrimary2()
	{
		return scrollbar;
	}

	@Override
	protected ColorUIResource getPrimary3()
	{
		return comment;
	}

	@Override
	protected ColorUIResource getSecondary1()
	{
		return null;
	}

	@Override
	protected ColorUIResource getSecondary2()
	{
		return null;
	}

	@Override
	protected ColorUIResource getSecondary3()
	{
		return null;
	}

	/**
	 * getBlack resolves through getControlShadow to darkShadow, 0x2b2b2b. getWhite below resolves
	 * to highLight, 0x595b5d.
	 */
	@Override
	protected ColorUIResource getBlack()
	{
		return getControlShadow();
	}

	@Override
	protected ColorUIResource getWhite()
	{
		return getControlHighlight();
	}

	/**
	 * getTextHighlightColor also reaches highLight through this method, two calls deep.
	 */
	@Override
	public ColorUIResource getFocusColor()
	{
		return getControlHighlight();
	}

	@Override
	public ColorUIResource getDesktopColor()
	{
		return getWindowBackground();
	}

	@Override
	public ColorUIResource getControl()
	{
		return getWindowBackground();
	}

	/**
	 * getPrimaryControlShadow and getPrimaryControlDarkShadow also end here, so all four shadow
	 * getters give 0x2b2b2b.
	 */
	@Override
	public ColorUIResource getControlShadow()
	{
		return getControlDarkShadow();
	}

	@Override
	public ColorUIResource getControlDarkShadow()
	{
		return darkShadow;
	}

	@Override
	public ColorUIResource getControlInfo()
	{
		return getControlHighlight();
	}

	/**
	 * Focus, control info, selected menu background, separator foreground, getWhite and
	 * getPrimaryControlHighlight all return this field, so changing highLight recolours all of
	 * them.
	 */
	@Override
	public ColorUIResource getControlHighlight()
	{
		return highLight;
	}

	/**
	 * Disabled controls and inactive text both use inactiveText, which has the same value as
	 * highLight.
	 */
	@Override
	public ColorUIResource getControlDisabled()
	{
		return inactiveText;
	}

	/**
	 * Same colour as getPrimary2.
	 */
	@Override
	public ColorUIResource getPrimaryControl()
	{
		return scrollbar;
	}

	@Override
	public ColorUIResource getPrimaryControlShadow()
	{
		return getControlShadow();
	}

	@Override
	public ColorUIResource getPrimaryControlDarkShadow()
	{
		return getControlDarkShadow();
	}

	@Override
	public ColorUIResource getPrimaryControlInfo()
	{
		return getSystemTextColor();
	}

	@Override
	public ColorUIResource getPrimaryControlHighlight()
	{
		return getControlHighlight();
	}

	/**
	 * Control, user, highlighted, menu and accelerator text, and primary control info, all resolve
	 * to this field.
	 */
	@Override
	public ColorUIResource getSystemTextColor()
	{
		return systemTextColor;
	}

	@Override
	public ColorUIResource getControlTextColor()
	{
		return getSystemTextColor();
	}

	@Override
	public ColorUIResource getInactiveControlTextColor()
	{
		return getInactiveSystemTextColor();
	}

	@Override
	public ColorUIResource getInactiveSystemTextColor()
	{
		return inactiveText;
	}

	@Override
	public ColorUIResource getUserTextColor()
	{
		return getSystemTextColor();
	}

	@Override
	public ColorUIResource getTextHighlightColor()
	{
		return getFocusColor();
	}

	@Override
	public ColorUIResource getHighlightedTextColor()
	{
		return getSystemTextColor();
	}

	/**
	 * Root of the background chain: control, desktop, menu, window title and getPrimary1 all
	 * resolve to backGround.
	 */
	@Override
	public ColorUIResource getWindowBackground()
	{
		return backGround;
	}

	@Override
	public ColorUIResource getWindowTitleBackground()
	{
		return getWindowBackground();
	}

	/**
	 * The title foreground, inactive title background and inactive title foreground are null
	 * rather than a colour.
	 */
	@Override
	public ColorUIResource getWindowTitleForeground()
	{
		return null;
	}

	@Override
	public ColorUIResource getWindowTitleInactiveBackground()
	{
		return null;
	}

	@Override
	public ColorUIResource getWindowTitleInactiveForeground()
	{
		return null;
	}

	@Override
	public ColorUIResource getMenuBackground()
	{
		return getWindowBackground();
	}

	@Override
	public ColorUIResource getMenuForeground()
	{
		return getSystemTextColor();
	}

	@Override
	public ColorUIResource getMenuSelectedBackground()
	{
		return getControlHighlight();
	}

	@Override
	public ColorUIResource getMenuSelectedForeground()
	{
		return getSystemTextColor();
	}

	@Override
	public ColorUIResource getMenuDisabledForeground()
	{
		return getInactiveSystemTextColor();
	}

	@Override
	public ColorUIResource getSeparatorBackground()
	{
		return null;
	}

	@Override
	public ColorUIResource getSeparatorForeground()
	{
		return getControlHighlight();
	}

	/**
	 * Selected and unselected accelerators both use the system text colour, so selection does not
	 * change their text colour.
	 */
	@Override
	public ColorUIResource getAcceleratorForeground()
	{
		return getSystemTextColor();
	}

	@Override
	public ColorUIResource getAcceleratorSelectedForeground()
	{
		return getSystemTextColor();
	}
}
