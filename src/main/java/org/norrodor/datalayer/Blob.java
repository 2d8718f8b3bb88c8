package org.norrodor.datalayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Valor de un DT_BLOB, con los bytes en memoria.
 */
public class Blob {
	private final byte[] _bytes;

	public Blob(byte[] bytes) {
		_bytes = bytes;
	}

	/**
	 * Lee todo el stream (no lo cierra).
	 */
	public Blob(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = inputStream.read(buffer)) != -1)
			out.write(buffer, 0, length);
		_bytes = out.toByteArray();
	}

	public long size() {
		return _bytes.length;
	}

	public byte[] getBytes() {
		return _bytes;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(_bytes);
	}
}
