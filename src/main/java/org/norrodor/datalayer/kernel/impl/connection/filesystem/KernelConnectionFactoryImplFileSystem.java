/*
 * Treats a folder path as a query. executeQuery lists the folder's direct entries and returns one
 * in-memory row per entry, sorted in File's natural path order, and ignores parameters. Updates
 * and JDBC access throw RuntimeException, so this connection can only read.
 */
package org.norrodor.datalayer.kernel.impl.connection.filesystem;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import org.norrodor.datalayer.DataType;
import org.norrodor.datalayer.Parameters;
import org.norrodor.datalayer.kernel.KernelConnectionFactory;
import org.norrodor.datalayer.kernel.impl.connection.KernelPageableRecordSetImplRawData;

/**
 * Conexión del kernel al sistema de ficheros: el comando es la ruta de una carpeta
 * y cada fila una entrada de la carpeta (name, size, folder, lastModified), ordenadas por nombre.
 */
public class KernelConnectionFactoryImplFileSystem implements KernelConnectionFactory {

	public KernelPageableRecordSetImplRawData executeQuery(String command, Parameters parameters) {
		// The command is trimmed first. listFiles returns null when the path is not a readable
		// folder, which triggers the exception, and an empty folder gives zero rows.
		File[] files = new File(command.trim()).listFiles();
		if (files == null)
			throw new RuntimeException("No existe la carpeta '" + command + "'");
		Arrays.sort(files);
		KernelPageableRecordSetImplRawData rawData = new KernelPageableRecordSetImplRawData();
		rawData.addColumn("name", DataType.DT_STRING);
		rawData.addColumn("size", DataType.DT_LONG);
		rawData.addColumn("folder", DataType.DT_BOOLEAN);
		rawData.addColumn("lastModified", DataType.DT_DATETIME);
		for (File file : files)
			rawData.addRow(Arrays.asList(file.getName(), file.length(), file.isDirectory(), new Date(file.lastModified())));
		return rawData;
	}

	public int executeUpdate(String command, Parameters parameters) {
		throw new RuntimeException("La conexión al sistema de ficheros sólo permite consultas");
	}

	public java.sql.Connection getJDBCConnection() {
		throw new RuntimeException("La conexión al sistema de ficheros no es JDBC");
	}
}
