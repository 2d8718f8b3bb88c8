/*
 * Appends one line per call to a file given as an absolute path. Each line is prefixed with the
 * current time in DLConvert's ISO datetime form and the level name, and the file is opened and
 * closed on every call.
 */
package org.norrodor.datalayer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Añade al fichero de log líneas "yyyy-MM-dd HH:mm:ss NIVEL mensaje".
 */
public class Logger {
	private final File _file;

	Logger(String fileName) {
		_file = new File(fileName).getAbsoluteFile();
	}

	public void debug(String message) {
		log("DEBUG", message);
	}

	public void info(String message) {
		log("INFO", message);
	}

	public void warn(String message) {
		log("WARN", message);
	}

	public void error(String message) {
		log("ERROR", message);
	}

	/**
	 * Synchronized so lines from one Logger never interleave. Parent folders are created on every
	 * call, and a write failure becomes a RuntimeException.
	 */
	private synchronized void log(String level, String message) {
		_file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(_file, true)) {
			writer.write(DLConvert.getISOStringFromObject(new Date(), DataType.DT_DATETIME) + " " + level + " " + message + System.lineSeparator());
		} catch (IOException ex) {
			throw new RuntimeException("No se puede escribir en el log '" + _file + "'", ex);
		}
	}
}
