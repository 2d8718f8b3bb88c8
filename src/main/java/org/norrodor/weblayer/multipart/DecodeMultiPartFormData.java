/*
 * Parses a multipart/form-data body into file parts and text fields, all within the constructor.
 * The stream is wrapped in a DataSource so that JavaMail's MimeMultipart can split it. Each part's
 * field name comes from the "name" parameter of its Content-Disposition header. A part with a file
 * name becomes a FileData, and any other part becomes a text entry. The getters return the same
 * list and map that are filled here.
 */
package org.norrodor.weblayer.multipart;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.MimeMultipart;

public class DecodeMultiPartFormData {
	final InputStream inputStream;
	List<FileData> fileParameters = new ArrayList<FileData>();
	Map<String, String> textParameters = new LinkedHashMap<String, String>();

	public DecodeMultiPartFormData(final InputStream is) {
		if (is == null)
			throw new NullPointerException("El parámetro 'is' no puede ser null");
		inputStream = is;
		// Only getInputStream and getContentType are implemented; the other two methods throw if
		// called.
		DataSource dataSource = new DataSource() {
			public InputStream getInputStream() throws IOException {
				return inputStream;
			}

			public OutputStream getOutputStream() throws IOException {
				throw new UnsupportedOperationException("Not supported yet.");
			}

			public String getContentType() {
				return "application/octet-stream";
			}

			public String getName() {
				throw new UnsupportedOperationException("Not supported yet.");
			}
		};
		try {
			MimeMultipart mimeMultipart = new MimeMultipart(dataSource);
			for (int i = 0; i < mimeMultipart.getCount(); i++) {
				BodyPart bodyPart = mimeMultipart.getBodyPart(i);
				Object content = bodyPart.getContent();
				String name = null;
				// If no Content-Disposition header has a "name" parameter, name stays null and the
				// part is stored under a null field name.
				Enumeration e = bodyPart.getAllHeaders();
				while (e.hasMoreElements()) {
					Header key = (Header) e.nextElement();
					if (key.getName().equals("Content-Disposition")) {
						// Backslashes are doubled so that ContentDisposition keeps them literally
						ContentDisposition ct = new ContentDisposition(key.getValue().replace("\\",
								"\\\\"));
						Enumeration eCT = ct.getParameterList().getNames();
						while (eCT.hasMoreElements()) {
							String keyCT = (String) eCT.nextElement();
							if (keyCT.equals("name"))
								name = ct.getParameter(keyCT);
						}
					}
				}

				String fileName = bodyPart.getFileName();
				if (fileName != null) {
					String contentType = bodyPart.getContentType();
					// BodyPart.getSize returns -1 when the size cannot be determined, so FileData
					// may receive -1.
					int size = bodyPart.getSize();
					InputStream dataInputStream;
					if (content instanceof InputStream) {
						dataInputStream = (InputStream) content;
					} else if (content instanceof String) {
						// ISO-8859-1 maps each char from 0 to 255 to one byte, so the text content
						// is turned back into bytes one for one.
						dataInputStream = new ByteArrayInputStream(((String) content)
								.getBytes("ISO-8859-1"));
					} else
						throw new RuntimeException("El tipo del contenido no es válido:"+content.getClass().getName());
					FileData fileData = new FileData(name, fileName, size, contentType, dataInputStream);
					fileParameters.add(fileData);
				} else {

					// A text field with a repeated name overwrites the earlier value, and the
					// LinkedHashMap keeps the order in which each name first appeared.
					textParameters.put(name, (String) content);
				}
			}
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

	}

	public List<FileData> getFileParameters() {
		return fileParameters;
	}

	public Map<String, String> getTextParameters() {
		return textParameters;
	}

}
