package org.norrodor.common.stream;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Utilidades de streams.
 */
public class StreamUtil {

	/**
	 * Copia todos los caracteres del reader al writer (no cierra ninguno).
	 */
	public static void copy(Reader reader, Writer writer) throws IOException {
		char[] buffer = new char[4096];
		int length;
		while ((length = reader.read(buffer)) != -1)
			writer.write(buffer, 0, length);
	}
}
