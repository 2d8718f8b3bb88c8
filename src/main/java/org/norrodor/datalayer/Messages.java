package org.norrodor.datalayer;

import java.util.ArrayList;

/**
 * Lista de mensajes para el usuario.
 */
public class Messages extends ArrayList<Message> {
	private static final long serialVersionUID = 1L;

	public void addMessage(String message, MessageLevel level) {
		add(new Message(message, level));
	}
}
