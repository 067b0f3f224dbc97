package com.soldalix.palbuilder.webstart.ui;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

/**
 * 
 * A very simple link component. When the user clicks on the text a method is
 * invoked passing some arguments. It is similar in concept to a JButton, but it
 * is less intrusive, i.e. doesn't have a button-like look.
 * 
 * 
 */
public class Link extends JLabel {

	private final Method handlerField;

	private Object[] argsField;

	private Object objField;

	/**
	 * The label text is placed into HTML unescaped, so any markup in it is rendered.
	 */
	public Link(String labelTxt, Method handler, Object object, Object... args) {
		super("<html><span style='color:blue;text-decoration:underline'>"
				+ labelTxt + "</span></html>");
		this.handlerField = handler;
		this.argsField = args;
		this.objField = object;

		setCursor(new Cursor(Cursor.HAND_CURSOR));

		addMouseListener(new MouseInputAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					// A null object works only for a static handler; every exception, including
					// one thrown by the handler, is swallowed.
					handlerField.invoke(objField, argsField);
				} catch (Exception ex) {
					// ignore
				}
			}
		});
	}

}
