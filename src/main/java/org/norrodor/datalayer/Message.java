/*
 * Mutable holder for a user-facing text and its MessageLevel. The no-argument constructor leaves
 * both null until the setters run.
 */
package org.norrodor.datalayer;

/**
 * Un mensaje para el usuario, con su nivel.
 */
public class Message {
	private String _text;
	private MessageLevel _level;

	public Message() {
	}

	public Message(String text, MessageLevel level) {
		_text = text;
		_level = level;
	}

	public String getText() {
		return _text;
	}

	public void setText(String text) {
		_text = text;
	}

	public MessageLevel getLevel() {
		return _level;
	}

	public void setLevel(MessageLevel level) {
		_level = level;
	}
}
