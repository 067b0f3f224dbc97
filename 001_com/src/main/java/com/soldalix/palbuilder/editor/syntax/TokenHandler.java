package com.soldalix.palbuilder.editor.syntax;

import javax.swing.text.Segment;

/**
 * Получает токены, найденные при разборе строки.
 */
public interface TokenHandler {
	/**
	 * Receives the context of the line being tokenized; DummyTokenHandler ignores it.
	 */
	void setLineContext(LineContext context);

	/**
	 * Обрабатывает текущий токен.
	 * 
	 * @param seg
	 *            линия, на которой был найден Токен
	 * @param id
	 *            the type of the token
	 * @param offset
	 *            смещение в сегменте, в котором имеется Токен
	 * @param length
	 *            the length of the token
	 * @param context
	 *            the context the token is located in
	 */
    void handleToken(Segment seg, byte id, int offset, int length, LineContext context);
}
