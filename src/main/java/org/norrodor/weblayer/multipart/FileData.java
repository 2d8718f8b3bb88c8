package org.norrodor.weblayer.multipart;

import java.io.InputStream;

/**
 * Un fichero recibido en un multipart/form-data.
 */
public class FileData {
	final String name;
	final String fileName;
	final int size;
	final String contentType;
	final InputStream inputStream;

	/**
	 * @param name Nombre del campo del formulario.
	 * @param fileName Nombre original del fichero; vacío si no se eligió ninguno.
	 * @param size Tamaño en bytes, o -1 si no se conoce.
	 * @param contentType
	 * @param inputStream Contenido del fichero.
	 */
	public FileData(String name, String fileName, int size, String contentType, InputStream inputStream) {
		this.name = name;
		this.fileName = fileName;
		this.size = size;
		this.contentType = contentType;
		this.inputStream = inputStream;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	public int getSize() {
		return size;
	}

	public String getContentType() {
		return contentType;
	}

	public InputStream getInputStream() {
		return inputStream;
	}
}
