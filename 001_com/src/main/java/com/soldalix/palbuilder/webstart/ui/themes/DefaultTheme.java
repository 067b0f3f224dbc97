/*
 * Gives Swing's Metal look and feel a dark colour scheme by overriding DefaultMetalTheme's colour
 * getters. Only a handful of getters return a field directly: backGround, darkShadow, highLight,
 * inactiveText, scrollbar, comment and systemTextColor. The rest delegate through this.getX()
 * calls, so most UI colours resolve to one of these few values. Overriding one of the base getters
 * in a subclass therefore re-colours every getter that delegates to it.
 */
package com.soldalix.palbuilder.webstart.ui.themes;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class DefaultTheme extends DefaultMetalTheme {

	/**
	 * editorBackground and darkShadow hold the same value, as do scrollbar, inactiveText and
	 * highLight. They are separate objects, so editing one changes only the getters that read that
	 * field.
	 */
	private final ColorUIResource editorBackground = new ColorUIResource(0x2b2b2b);
	private final ColorUIResource darkShadow = new ColorUIResource(0x2b2b2b);
	private final ColorUIResource backGround = new ColorUIResource(0x3c3f41);
	private final ColorUIResource currentLine = new ColorUIResource(68, 71, 90);
	private final ColorUIResource selection = new ColorUIResource(68, 71, 90);
	private final ColorUIResource scrollbar = new ColorUIResource(0x595b5d);
	private final ColorUIResource inactiveText = new ColorUIResource(0x595b5d);
	private final ColorUIResource highLight = new ColorUIResource(0x595b5d);
	private final ColorUIResource foreGround = new ColorUIResource(169, 183, 198);
	private final ColorUIResource comment = new ColorUIResource(98, 114, 164);

	private final ColorUIResource focuseColor= new ColorUIResource(13, 41, 62);

	private final ColorUIResource systemTextColor = new ColorUIResource(169, 183, 198);

	private final ColorUIResource cyan = new ColorUIResource(139, 233, 253);
	private final ColorUIResource green = new ColorUIResource(80, 240, 123);
	private final ColorUIResource orange = new ColorUIResource(0xcc7832);
	private final ColorUIResource pink = new ColorUIResource(255, 121, 198);
	private final ColorUIResource purple = new ColorUIResource(189, 147, 249);
	private final ColorUIResource red = new ColorUIResource(255, 85, 85);
	private final ColorUIResource yellow = new ColorUIResource(241, 250, 140);
	private final ColorUIResource black = new ColorUIResource(0,0,0);
	private final ColorUIResource white = new ColorUIResource(255,255,255);

	@Override
	public String getName(){
		return "Default";
	}

	/**
	 * Resolves through getControl and then getWindowBackground, ending at backGround (0x3c3f41).
	 */
	@Override
	protected ColorUIResource getPrimary1(){
		return getControl();
	}

	@Override
	protected ColorUIResource getPrimary2(){
		return scrollbar;
	}

	@Override
	protected ColorUIResource getPrimary3(){
		return comment;
	}

	@Override
	protected ColorUIResource getSecondary1(){
		return null;
	}

	@Override
	protected ColorUIResource getSecondary2(){
		return null;
	}

	@Override
	protected ColorUIResource getSecondary3(){
		return null;
	}

	/**
	 * Follows getControlShadow to getControlDarkShadow, ending at darkShadow (0x2b2b2b).
	 */
	@Override
	protected ColorUIResource getBlack(){
		return this.getControlShadow();
	}

	/**
	 * Resolves through getControlHighlight to highLight (0x595b5d).
	 */
	@Override
	protected ColorUIResource getWhite(){
		return this.getControlHighlight();
	}

	/**
	 * Uses the control highlight colour. getTextHighlightColor delegates here, so text selection
	 * also ends at highLight.
	 */
	@Override
	public ColorUIResource getFocusColor() {
		return this.getControlHighlight();
	}
	@Override
	public ColorUIResource getDesktopColor() {
		return this.getWindowBackground();
	}
	/**
	 * Ties control surfaces to the window background. Through this and the other delegations,
	 * backGround colours controls, the desktop, menus, the window title background and primary1
	 * together.
	 */
	@Override
	public ColorUIResource getControl() {
		return this.getWindowBackground();
	}
	@Override
	public ColorUIResource getControlShadow() {
		return this.getControlDarkShadow();
	}
	@Override
	public ColorUIResource getControlDarkShadow() {
		return darkShadow;
	}
	@Override
	public ColorUIResource getControlInfo() {
		return this.getControlHighlight();
	}
	/**
	 * Central value for focus, control info, primary control highlight, separator foreground,
	 * selected menu background and getWhite. Changing highLight moves all of them at once.
	 */
	@Override
	public ColorUIResource getControlHighlight() {
		return highLight;
	}
	@Override
	public ColorUIResource getControlDisabled() {
		return inactiveText;
	}
	@Override
	public ColorUIResource getPrimaryControl() {
		return scrollbar;
	}
	@Override
	public ColorUIResource getPrimaryControlShadow() {
		return this.getControlShadow();
	}
	@Override
	public ColorUIResource getPrimaryControlDarkShadow() {
		return this.getControlDarkShadow();
	}
	@Override
	public ColorUIResource getPrimaryControlInfo() {
		return this.getSystemTextColor();
	}
	@Override
	public ColorUIResource getPrimaryControlHighlight() {
		return this.getControlHighlight();
	}
	/**
	 * Source for control, user, highlighted, menu, selected-menu, primary-control-info and
	 * accelerator text colours. Each of those getters delegates here.
	 */
	@Override
	public ColorUIResource getSystemTextColor() {
		return systemTextColor;
	}
	@Override
	public ColorUIResource getControlTextColor() {
		return this.getSystemTextColor();
	}
	@Override
	public ColorUIResource getInactiveControlTextColor() {
		return this.getInactiveSystemTextColor();
	}
	@Override
	public ColorUIResource getInactiveSystemTextColor() {
		return inactiveText;
	}
	@Override
	public ColorUIResource getUserTextColor() {
		return this.getSystemTextColor();
	}
	@Override
	public ColorUIResource getTextHighlightColor() {
		return this.getFocusColor();
	}
	@Override
	public ColorUIResource getHighlightedTextColor() {
		return this.getSystemTextColor();
	}
	/**
	 * End of the background chain. Desktop, control, menu and title background, and primary1, all
	 * arrive here.
	 */
	@Override
	public ColorUIResource getWindowBackground() {
		return backGround;
	}
	@Override
	public ColorUIResource getWindowTitleBackground() {
		return this.getWindowBackground();
	}
	@Override
	public ColorUIResource getWindowTitleForeground() {
		return null;
	}
	@Override
	public ColorUIResource getWindowTitleInactiveBackground() {
		return null;
	}
	@Override
	public ColorUIResource getWindowTitleInactiveForeground() {
		return null;
	}
	@Override
	public ColorUIResource getMenuBackground() {
		return this.getWindowBackground();
	}
	@Override
	public ColorUIResource getMenuForeground() {
		return this.getSystemTextColor();
	}
	@Override
	public ColorUIResource getMenuSelectedBackground() {
		return this.getControlHighlight();
	}
	@Override
	public ColorUIResource getMenuSelectedForeground() {
		return this.getSystemTextColor();
	}
	@Override
	public ColorUIResource getMenuDisabledForeground() {
		return this.getInactiveSystemTextColor();
	}
	@Override
	public ColorUIResource getSeparatorBackground() {
		return null;
	}
	@Override
	public ColorUIResource getSeparatorForeground() {
		return this.getControlHighlight();
	}
	@Override
	public ColorUIResource getAcceleratorForeground() {
		return this.getSystemTextColor();
	}
	@Override
	public ColorUIResource getAcceleratorSelectedForeground() {
		return this.getSystemTextColor();
	}

}
