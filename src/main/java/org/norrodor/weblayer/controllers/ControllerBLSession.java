package org.norrodor.weblayer.controllers;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norrodor.businesslayer.BLSession;
import org.norrodor.businesslayer.BLSystem;
import org.norrodor.businesslayer.Record;
import org.norrodor.businesslayer.dictionary.BusinessDictionary;
import org.norrodor.businesslayer.dictionary.manager.BusinessDictionaryManager;
import org.norrodor.businesslayer.dictionary.manager.Conflict;
import org.norrodor.businesslayer.dictionary.manager.ConflictType;
import org.norrodor.businesslayer.dictionary.manager.Conflicts;
import org.norrodor.datalayer.Blob;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.DataType;
import org.norrodor.datalayer.MessageLevel;
import org.norrodor.datalayer.Messages;
import org.norrodor.datalayer.PageableRecordSet;
import org.norrodor.datalayer.Parameters;
import org.norrodor.datalayer.RecordSet;
import org.norrodor.datalayer.kernel.impl.connection.KernelPageableRecordSetImplRawData;
import org.norrodor.weblayer.Controller;
import org.norrodor.weblayer.View;
import org.norrodor.weblayer.ViewBinaryStream;
import org.norrodor.weblayer.ViewTextStream;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.controls.Controls;
import org.norrodor.weblayer.dictionary.DictionaryLoaders;
import org.norrodor.weblayer.kernel.StartupServlet;
import org.norrodor.weblayer.multipart.DecodeMultiPartFormData;
import org.norrodor.weblayer.multipart.FileData;

/**
 * Controller con acciones sobre todo el BLSession.
 */
public class ControllerBLSession extends Controller {

    /**
     * Crea un <code>Record</code> dado su nombre técnico y ofrece su
     * <code>RecordWebState</code>. El UID del <code>Record</code> en el
     * estado se podrá luego emplear en otras acciones (newRecord, saveRecord,
     * etc.) para referirse al mismo.
     *
     * @param recordName Nombre técnico del <code>Record</code> a crear.
     * @return Un RecordWebState con el <code>Record</code> creado.
     */
    public RecordWebState createRecord(String recordName) {
        Record rec = BLSession.createRecord(recordName);
        // Every action rebuilds this key from the class name, a dot and the id the client sends
        // back, so records stored under any other prefix are not found.
        String uid = this.getClass().getName() + "." + rec.getUID();
        // The record stays in application data until closeRecord or cancelAndCloseRecord removes
        // it, and each call adds another entry.
        WLSession.getApplicationData().setData(uid, rec);
        // Creation reports no messages and is always treated as successful.
        return new RecordWebState(rec, null, true);
    }

    /**
     * Identifica al <code>Record</code> mediante su UID, rellena sus campos
     * (salvo los blobs) con los valores indicados y lo da de alta como nuevo.
     * Se puede volver a utilizar el mismo UID para operar posteriormente con
     * el mismo <code>Record</code>.
     *
     * @param idRecord Identificador del <code>Record</code>.
     * @param values Valores para los campos del <code>Record</code>, que se instancian
     * por orden de columna.
     * @param allowWarnings Indica si permite warnings en la acción.
     * @return El <code>RecordWebState</code> para el control.
     */
    public RecordWebState newRecord(String idRecord, List values, boolean allowWarnings) {
        Messages messages = new Messages();
        // This uses the same key scheme as createRecord: this class name, a dot, then the id.
        String uid = this.getClass().getName() + "." + idRecord;
        Record rec = (Record) WLSession.getApplicationData().getData(uid);
        // A missing entry means the record was never created under this controller or has already
        // been closed. The client then gets an error state built from the id alone.
        if (rec != null) {
            boolean success;
            // The lock on the record keeps two requests with the same id from interleaving field
            // writes and the business action.
            synchronized (rec) {
                // Each non-blob column reads the value at its own column index, so values must
                // reach at least the last non-blob column, or an IndexOutOfBoundsException is
                // thrown. Blob columns keep their current value, and their slot in values is
                // ignored.
                for (int i = 0; i < rec.getFields().size(); i++) {
                    if (rec.getFields().getDefColumn(i).getDataType() != DataType.DT_BLOB) {
                        rec.getFields().setValue(i, values.get(i));
                    }
                }
                // The result is read inside the lock. The state is built after the lock is
                // released, from the same record.
                success = rec.newRecord(messages, allowWarnings);
            }
            return new RecordWebState(rec, messages, success);
        } else {
            messages.addMessage("Su sesión ha caducado.", MessageLevel.ERROR);
            return new RecordWebState(idRecord, messages);
        }
    }

    /**
     * Crea un <code>Record</code> dado su nombre técnico, rellena sus campos
     * (salvo los blobs) con los valores indicados y lo da de alta como nuevo.
     *
     * @param recordName Nombre técnico del <code>Record</code> a crear.
     * @param values Valores para los campos del <code>Record</code>, que se instancian
     * por orden de columna.
     * @param allowWarnings Indica si permite warnings en la acción.
     * @return Un <code>RecordWebState</code> con el <code>Record</code> creado.
     */
    public RecordWebState createAndNewRecord(String recordName, List values, boolean allowWarnings) {
        Messages messages = new Messages();

        Record rec = BLSession.createRecord(recordName);
        // The record is stored before it is filled. If newRecord fails, it remains in application
        // data under its UID, and the client can retry with newRecord using that id.
        String uid = this.getClass().getName() + "." + rec.getUID();
        WLSession.getApplicationData().setData(uid, rec);
        boolean success;
        synchronized (rec) {
            for (int i = 0; i < rec.getFields().size(); i++) {
                if (rec.getFields().getDefColumn(i).getDataType() != DataType.DT_BLOB) {
                    rec.getFields().setValue(i, values.get(i));
                }
            }

            // Any errors or warnings go to messages and are returned with the failed state; they
            // are not thrown.
            success = rec.newRecord(messages, allowWarnings);
        }
        return new RecordWebState(rec, messages, success);
    }

    /**
     * Identifica al <code>Record</code> mediante el parámetro uid del estado, lo
     * instancia con los parámetros indicados (si no son blobs), y lo lee.
     *
     * @param idRecord Identificador del <code>Record</code> a leer.
     * @param values Valores para los campos del <code>Record</code>, que se instancian
     * por orden de columna.
     * @param allowWarnings Indica si permite warnings en la acción.
     * @return Un <code>RecordWebState</code> con el <code>Record</code> leído.
     */
    public RecordWebState readRecord(String idRecord, List values, boolean allowWarnings) {
        Messages messages = new Messages();
        String uid = this.getClass().getName() + "." + idRecord;
        Record rec = (Record) WLSession.getApplicationData().getData(uid);
        if (rec != null) {
            boolean success;
            synchronized (rec) {
                for (int i = 0; i < rec.getFields().size(); i++) {
                    if (rec.getFields().getDefColumn(i).getDataType() != DataType.DT_BLOB) {
                        rec.getFields().setValue(i, values.get(i));
                    }
                }
                // Fields are loaded before read, so read works on the values the client just sent,
                // not on earlier ones.
                success = rec.read(messages, allowWarnings);
            }
            return new RecordWebState(rec, messages, success);
        } else {
            messages.addMessage("Su sesión ha caducado.", MessageLevel.ERROR);
            return new RecordWebState(idRecord, messages);
        }
    }

    /**
     * Identifica al <code>Record</code> referenciado por el parámetro
     * uid del estado, lo instancia con los parámetros indicados (si no son blobs),
     * lo lee y, si la lectura es correcta, lo pone en edición.
     *
     * @param idRecord Identificador del <code>Record</code>.
     * @param values Valores para los campos del <code>Record</code>, que se instancian
     * por orden de columna.
     * @param allowWarnings Indica si permite warnings en la acción.
     * @return Un <code>RecordWebState</code> con el <code>Record</code> leído y en edición.
     */
    public RecordWebState readAndEditRecord(String idRecord, List values, boolean allowWarnings) {
        Messages messages = new Messages();
        String uid = this.getClass().getName() + "." + idRecord;
        Record rec = (Record) WLSession.getApplicationData().getData(uid);
        if (rec != null) {
            boolean success;
            synchronized (rec) {
                for (int i = 0; i < rec.getFields().size(); i++) {
                    if (rec.getFields().getDefColumn(i).getDataType() != DataType.DT_BLOB) {
                        rec.getFields().setValue(i, values.get(i));
                    }
                }
                success = rec.read(messages, allowWarnings);
                // Edit is tried only after a successful read. On failure, success stays false and
                // messages hold the reasons from read.
                if (success) {
                    success = rec.edit(messages, allowWarnings);
                }
            }
            return new RecordWebState(rec, messages, success);
        } else {
            messages.addMessage("Su sesión ha caducado.", MessageLevel.ERROR);
            return new RecordWebState(idRecord, messages);
        }
    }

    /**
     * Identifica al <code>Record</code> referenciado por el parámetro
     * uid del estado, lo instancia con los parámetros indicados (si no son blobs),
     * lo guarda y, si el guardado es correcto, lo vuelve a poner en edición.
     *
     * @param idRecord Identificador del <code>Record</code>.
     * @param values Valores para los campos del <code>Record</code>, que se instancian
     * por orden de columna.
     * @param allowWarnings Indica si permite warnings en la acción.
     * @return Un <code>RecordWebState</code> con el <code>Record</code> guardado y en edición.
     */
    public RecordWebState saveAndEditRecord(String idRecord, List values, boolean allowWarnings) {
        Messages messages = new Messages();
        String uid = this.getClass().getName() + "." + idRecord;
        Record rec = (Record) WLSession.getApplicationData().getData(uid);
        if (rec != null) {
            boolean success;
            synchronized (rec) {
                for (int i = 0; i < rec.getFields().size(); i++) {
                    if (rec.getFields().getDefColumn(i).getDataType() != DataType.DT_BLOB) {
                        rec.getFields().setValue(i, values.get(i));
                    }
                }
                success = rec.save(messages, allowWarnings);
                // Edit runs only after a successful save, which leaves the record editable for
                // further changes through the same id.
                if (success) {
                    success = rec.edit(messages, allowWarnings);
                }
            }
            return new RecordWebState(rec, messages, success);
        } else {
            messages.addMessage("Su sesión ha caducado.", MessageLevel.ERROR);
            return new RecordWebState(idRecord, messages);
        }
    }

    /**
     * Crea un <code>Record</code> dado su nombre técnico y lo lee a partir de los
     * valores indicados, ofreciendo dicha información en un estado web.
     *
     * @param recordName Nombre técnico del <code>Record</code> a crear.
     * @param values Valores para los campos del <code>Record</code>, que se instancian por orden de columna.
     * @param allowWarnings Indica si permite warnings en la acción.
     * @return Un RecordWebState con el <code>Record</code> leído.
     */
    public RecordWebState createAndReadRecord(String recordName, List values, boolean allowWarnings) {
        Record rec = BLSession.createRecord(recordName);
        String uid = this.getClass().getName() + "." + rec.getUID();
        // The record is stored before the read, so even a failed read leaves it reachable by its
        // UID.
        WLSession.getApplicationData().setData(uid, rec);
        Messages messages = new Messages();
        for (int i = 0; i < rec.getFields().size(); i++) {
            if (rec.getFields().getDefColumn(i).getDataType() != DataType.DT_BLOB) {
                rec.getFields().setValue(i, values.get(i));
            }
        }
        // Fields are filled first so that read works on the client's values.
        boolean success = rec.read(messages, allowWarnings);
        return new RecordWebState(rec, messages, success);
    }

    /**
     * Crea un <code>Record</code> dado su nombre técnico, lo lee a partir de los
     * valores indicados y, si la lectura es correcta, lo pone en edición,
     * ofreciendo dicha información en un estado web.
     *
     * @param recordName Nombre técnico del <code>Record</code> a crear.
     * @param values Valores para los campos del <code>Record</code>, que se instancian por orden de columna.
     * @param allowWarnings Indica si permite warnings en la acción.
     * @return Un RecordWebState con el <code>Record</code> leído y en edición.
     */
    public RecordWebState createAndReadAndEditRecord(String recordName, List values, boolean allowWarnings) {
        Record rec = BLSession.createRecord(recordName);
        String uid = this.getClass().getName() + "." + rec.getUID();
        WLSession.getApplicationData().setData(uid, rec);
        Messages messages = new Messages();
        for (int i = 0; i < rec.getFields().size(); i++) {
            if (rec.getFields().getDefColumn(i).getDataType() != DataType.DT_BLOB) {
                rec.getFields().setValue(i, values.get(i));
            }
        }
        boolean success = rec.read(messages, allowWarnings);
        // Edit is skipped when read fails, and the returned state then carries success false.
        if (success) {
            success = rec.edit(messages, allowWarnings);
        }
        return new RecordWebState(rec, messages, success);
    }

    /**
     * Identifica al <code>Record</code> mediante el parámetro uid del estado,
     * se almacenan los datos del estado en el <code>Record</code>, y se guarda.
     *
     * @param idRecord Identificador del <code>Record</code> a almacenar.
     * @param values Valores para los campos del <code>Record</code>, que se instancian por orden de columna.
     * @param allowWarnings Indica si permite warnings en la acción.
     * @return El <code>RecordWebState</code> al control.
     */
    public RecordWebState saveRecord(String idRecord, List values, boolean allowWarnings) {
        Messages messages = new Messages();
        String uid = this.getClass().getName() + "." + idRecord;
        Record rec = (Record) WLSession.getApplicationData().getData(uid);
        if (rec != null) {
            boolean success;
            synchronized (rec) {
                for (int i = 0; i < rec.getFields().size(); i++) {
                    if (rec.getFields().getDefColumn(i).getDataType() != DataType.DT_BLOB) {
                        rec.getFields().setValue(i, values.get(i));
                    }
                }
                success = rec.save(messages, allowWarnings);
            }
            return new RecordWebState(rec, messages, success);
        } else {
            messages.addMessage("Su sesión ha caducado.", MessageLevel.ERROR);
            return new RecordWebState(idRecord, messages);
        }
    }

    /**
     * Identifica el <code>Record</code> mediante el parámetro uid del estado, y lo
     * borra.
     *
     * @param idRecord Identificador del <code>Record</code> a borrar.
     * @param allowWarnings Indica si permite warnings en la acción.
     * @return El <code>RecordWebState</code> al control
     */
    public RecordWebState deleteRecord(String idRecord, boolean allowWarnings) {
        Messages messages = new Messages();
        String uid = this.getClass().getName() + "." + idRecord;
        Record rec = (Record) WLSession.getApplicationData().getData(uid);
        if (rec != null) {
            boolean success;
            synchronized (rec) {
                // Delete leaves the record in application data. It is only removed by closeRecord
                // or cancelAndCloseRecord.
                success = rec.delete(messages, allowWarnings);
            }
            return new RecordWebState(rec, messages, success);
        } else {
            messages.addMessage("Su sesión ha caducado.", MessageLevel.ERROR);
            return new RecordWebState(idRecord, messages);
        }
    }

    /**
     * Identifica al <code>Record</code> mediante el parámetro uid del estado y lo deja
     * en modo edición.
     *
     * @param idRecord Identificador del <code>Record</code> a editar.
     * @param allowWarnings Indica si permite warnings en la acción.
     * @return El <code>RecordWebState</code> al control.
     */
    public RecordWebState editRecord(String idRecord, boolean allowWarnings) {
        Messages messages = new Messages();
        String uid = this.getClass().getName() + "." + idRecord;
        Record rec = (Record) WLSession.getApplicationData().getData(uid);
        if (rec != null) {
            boolean success;
            synchronized (rec) {
                success = rec.edit(messages, allowWarnings);
            }
            return new RecordWebState(rec, messages, success);
        } else {
            messages.addMessage("Su sesión ha caducado.", MessageLevel.ERROR);
            return new RecordWebState(idRecord, messages);
        }
    }

    /**
     * Identifica el <code>Record</code> mediante uid del RecordWebState y
     * cancela la edición del mismo.
     *
     * @param idRecord Identificador del <code>Record</code> a cancelar.
     * @return El <code>RecordWebState</code> al control.
     */
    public RecordWebState cancelRecord(String idRecord) {
        Messages messages = new Messages();
        String uid = this.getClass().getName() + "." + idRecord;
        Record rec = (Record) WLSession.getApplicationData().getData(uid);
        if (rec != null) {
            synchronized (rec) {
                rec.cancel(messages);
            }
            // Success is always true here. Whatever cancel reports reaches the client only through
            // messages.
            return new RecordWebState(rec, messages, true);
        } else {
            messages.addMessage("Su sesión ha caducado.", MessageLevel.ERROR);
            return new RecordWebState(idRecord, messages);
        }
    }

    /**
     * Identifica al <code>Record</code> mediante el parámetro uid del estado
     * y lo quita de los datos de la aplicación para liberar espacio en el servidor.
     * Se ofrece su estado a la vista.
     *
     * @param idRecord Identificador del <code>Record</code> a cerrar.
     * @return El <code>RecordWebState</code> al control.
     */
    public RecordWebState closeRecord(String idRecord) {
        Messages messages = new Messages();
        String uid = this.getClass().getName() + "." + idRecord;
        Record rec = (Record) WLSession.getApplicationData().getData(uid);
        if (rec != null) {
            synchronized (rec) {
                // Only the application data entry is dropped. The record itself is still returned
                // so the view can show its last state.
                WLSession.getApplicationData().removeData(uid);
            }
            // Closing adds no messages of its own.
            return new RecordWebState(rec, null, true);
        } else {
            messages.addMessage("Su sesión ha caducado.", MessageLevel.ERROR);
            return new RecordWebState(idRecord, messages);
        }
    }

    /**
     * Identifica al <code>Record</code> mediante el parámetro uid del estado,
     * cancela su edición y lo quita de los datos de la aplicación para liberar
     * espacio en el servidor.
     * Se ofrece su estado a la vista.
     *
     * @param idRecord Identificador del <code>Record</code> a cancelar y cerrar.
     * @return El <code>RecordWebState</code> al control.
     */
    public RecordWebState cancelAndCloseRecord(String idRecord) {
        Messages messages = new Messages();
        String uid = this.getClass().getName() + "." + idRecord;
        Record rec = (Record) WLSession.getApplicationData().getData(uid);
        if (rec != null) {
            synchronized (rec) {
                // Cancel runs before removal, under the same lock, so no other request sees a
                // removed record that is still in edition.
                rec.cancel(messages);
                WLSession.getApplicationData().removeData(uid);

            }
            return new RecordWebState(rec, messages, true);
        } else {
            messages.addMessage("Su sesión ha caducado.", MessageLevel.ERROR);
            return new RecordWebState(idRecord, messages);
        }
    }

    /**
     * Ofrece el Blob (imagen, archivo, etc.) de una columna de un Record.
     * Si el Blob es nulo o vacío se devuelve el contenido de la URL indicada en
     * "URLNullValue" o, si no se indica, el void.gif de los controles.
     *
     * @param parameters Parámetros de la petición: "RecordId" (UID del record),
     * "ColumnName" (columna donde se encuentra el BLOB) y, opcionalmente,
     * "URLNullValue" (URL codificada, de la propia aplicación, a devolver si el Blob es nulo o vacío).
     * @return Vista binaria con el contenido del Blob.
     */
    public View getBlob(Map parameters) {
        try {
            String rwsUID = (String) parameters.get("RecordId");
            String columnName = (String) parameters.get("ColumnName");
            URL uRLNullValue = null;
            // URLNullValue is optional. Without it, the controls' void.gif is used.
            if (parameters.get("URLNullValue") != null) {
                String uRLNullValueStr = (String) parameters.get("URLNullValue");
                //La url llega codificada como parámetro, por lo que hay que decodificarla.
                String characterEncoding = this.getHttpServletRequest().getCharacterEncoding();
                // When the request declares no charset, decoding falls back to ISO-8859-1, the
                // servlet default.
                if (characterEncoding == null) {
                    characterEncoding = "ISO-8859-1";
                }
                try {
                    uRLNullValueStr = URLDecoder.decode(uRLNullValueStr, characterEncoding);
                } catch (UnsupportedEncodingException ex) {
                    throw new RuntimeException("No se se podido decodificar el parámetro URLNullValue :" + uRLNullValueStr, ex);
                }
                //Sólo se piden URLs de la propia aplicación
                if (!uRLNullValueStr.startsWith(WLSession.getPaths().getAbsolutePath() + "/")) {
                    // The trailing slash matters. With application path P, "P/img/x.gif" passes,
                    // but "Px/img.gif" does not, even though it starts with P.
                    throw new RuntimeException("El parámetro URLNullValue no es una URL de la aplicación: " + uRLNullValueStr);
                }
                // A malformed value throws MalformedURLException, which the outer catch wraps in a
                // RuntimeException.
                uRLNullValue = new URL(uRLNullValueStr);
            } else {
                uRLNullValue = new URL(WLSession.getPaths().getControlsImagePath() + "void.gif");
            }
            InputStream is;

            String uid = this.getClass().getName() + "." + rwsUID;
            Record rec = (Record) WLSession.getApplicationData().getData(uid);

            // A missing record is handled like an empty blob, so an expired session gets the
            // placeholder image rather than an error.
            Blob blob = (rec != null) ? (Blob) rec.getFields().getValue(columnName) : null;
            // Both null and zero-length blobs fall back to the placeholder.
            if ((blob == null) || (blob.size() <= 0)) {
                if (uRLNullValue != null) {
                    is = uRLNullValue.openStream();
                } else {
                    is = new Controls().getImage("void.gif");
                }
            } else {
                is = blob.getInputStream();
            }
            // The content type is always octet-stream, whatever the blob holds.
            return new ViewBinaryStream(is, "application/octet-stream", false);
        } catch (RuntimeException rex) {
            // Runtime exceptions pass through unchanged so that the messages above keep their
            // text. Checked ones such as IOException are wrapped.
            throw rex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Recibe un multipart con el fichero que se ha de cargar al blob del Record indicado y
     * devuelve una página html que invoca una función de callback de javascript en la
     * página padre para informar que ya puede pedir el Blob actualizado.
     *
     * @param parameters No se usan; los datos se leen del multipart: "RecordId",
     * "ColumnName", "CallBackFunction" y el fichero.
     * @return La página html con el código javascript necesario para invocar la función
     * callback en el cliente al acabar.
     */
    public View setBlobValue(Map parameters) {
        try {
            // The body is multipart, so the parameters map is not used. All fields come from the
            // decoded request stream.
            DecodeMultiPartFormData decod = new DecodeMultiPartFormData(this.getHttpServletRequest().getInputStream());
            String rwsUID = decod.getTextParameters().get("RecordId");
            String columnName = decod.getTextParameters().get("ColumnName");
            String callBackFunction = decod.getTextParameters().get("CallBackFunction");
            //La función de callback es la llamada sin argumentos a una función por su nombre, p.e. "campo._uploaded()"
            if ((callBackFunction == null) || !callBackFunction.matches("[\\p{L}\\p{N}_$.]+\\(\\)")) {
                // The pattern allows only letters, digits, '_', '$' and '.' followed by "()". For
                // example, "a.b_c()" passes and "a(1)" fails. This matters because the value is
                // later written inside a JavaScript string literal.
                throw new RuntimeException("La función de callback no es válida: " + callBackFunction);
            }
            // Only the first file part is used. If the form carries no file part, this call
            // throws.
            FileData blob = decod.getFileParameters().get(0);
            Blob blobValue = null;
            // An empty or blank file name means no file was chosen. blobValue stays null, and the
            // column is set to null.
            if ((blob.getFileName() != null) && (!blob.getFileName().trim().equals(""))) {
                blobValue = new Blob(blob.getInputStream());
            }

            String uid = this.getClass().getName() + "." + rwsUID;
            Record rec = (Record) WLSession.getApplicationData().getData(uid);
            // A chosen but zero-length file also clears the column, so both cases store null
            // rather than an empty Blob.
            if ((blobValue != null) && (blobValue.size()==0)){
                rec.getFields().setValue(columnName, null);
            } else {
                rec.getFields().setValue(columnName, blobValue);
            }

            // The response is a small page whose only job is to call the callback in the parent
            // window.
            StringBuffer sb = new StringBuffer();
            sb.append("<html>\n");
            sb.append("<head>\n");
            sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">\n");
            sb.append("</head>\n");
            sb.append("<body>\n");
            sb.append("<script type=\"text/javascript\">");
            // A zero delay runs the callback from the parent window's own timer queue, after this
            // page's script has returned.
            sb.append("window.parent.setTimeout(\"" + callBackFunction + ";\",0);");
            sb.append("</script>");
            sb.append("</body>\n");
            sb.append("</html>\n");
            return new ViewTextStream(new StringReader(sb.toString()), "text/html", false);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Ejecuta un método implementado en la lógica de negocio de un <code>Record</code>
     * dado, y retorna el <code>Record</code> con el valor de la función,
     * para que la vista lo muestre.
     *
     * @param idRecord UID del <code>Record</code> en el que ejecutar el método.
     * @param values Valores para los campos del <code>Record</code>, que se instancian por orden de columna.
     * @param methodName Nombre del método que ejecutar.
     * @param parameters Parámetros a pasar al método.
     * @return El <code>RecordWebState</code> con el valor devuelto por el método.
     * @throws java.lang.Exception si el método lanza una excepción o los
     *     parámetros no son correctos para la función.
     */
    public RecordWebState executeMethod(String idRecord, List values, String methodName, List parameters) throws Exception {
        Messages messages = new Messages();
        String uid = this.getClass().getName() + "." + idRecord;
        Record rec = (Record) WLSession.getApplicationData().getData(uid);
        // The record must exist before any field is written or any method is looked up.
        if (rec == null) {
            messages.addMessage("Su sesión ha caducado.", MessageLevel.ERROR);
            return new RecordWebState(idRecord, messages);
        }
        Object returnValue;
        synchronized (rec) {
            // Fields are set before the call so the method sees the client's current values.
            for (int i = 0; i < rec.getFields().size(); i++) {
                if (rec.getFields().getDefColumn(i).getDataType() != DataType.DT_BLOB) {
                    rec.getFields().setValue(i, values.get(i));
                }
            }

            Method m = null;
            // getMethods returns only public methods, including inherited ones.
            Method[] ms = rec.getClass().getMethods();
            for (int i = 0; i < ms.length; i++) {
                Method candidate = ms[i];
                // Matching is by name only; parameter types are not compared.
                if (candidate.getName().equals(methodName)) {
                    m = candidate;
                }
            }
            if (m == null) {
                throw new RuntimeException("En el Record '"
                        + rec.getName()
                        + "' no existe ningún método con el nombre: "
                        + methodName);
            }

            // The lock is held during the call. A wrong argument count or type raises
            // IllegalArgumentException, and an exception thrown by the method arrives wrapped in
            // InvocationTargetException. Both propagate to the caller.
            returnValue = m.invoke(rec, parameters.toArray());
        }
        // This state carries the method's return value and no messages.
        return new RecordWebState(rec, returnValue);
    }

    /**
     * Ejecuta una sentencia que retorna un <code>RecordSet</code> y
     * retorna el <code>RecordSet</code> para que la vista lo muestre.
     *
     * @param businessCommand Nombre técnico del <code>businessCommand</code> a ejecutar.
     * @param parameters Parámetros del comando.
     * @return RecordSet resultado de la ejecución.
     */
    public RecordSet executeQuery(String businessCommand, Parameters parameters) {
        return BLSession.getConnection().executeQuery(businessCommand, parameters);
    }

    /**
     * Ejecuta una sentencia que retorna un <code>PageableRecordSet</code>, lo guarda
     * en los datos de la aplicación para poder pedir después sus páginas y lo retorna.
     *
     * @param businessCommand Nombre técnico del <code>businessCommand</code> a ejecutar.
     * @param parameters Parámetros del comando.
     * @param pageSize Tamaño de página.
     * @return PageableRecordSet resultado de la ejecución.
     */
    public PageableRecordSet executePageableQuery(String businessCommand, Parameters parameters, long pageSize) {
        // pageSize is narrowed to int, so values above Integer.MAX_VALUE wrap; for example,
        // 4294967296 becomes 0.
        PageableRecordSet prst = BLSession.getConnection().executePageableQuery(businessCommand, parameters, (int)pageSize);
        // The key uses ControllerDLSession's class name, not this class. getRecordSetPage must
        // build the same prefix to find the record set.
        String uid = ControllerDLSession.class.getName() + "." + prst.getUID();
        WLSession.getApplicationData().setData(uid, prst);
        return prst;
    }

    /**
     * Obtiene la página de un <code>PageableRecordSet</code>
     * que ha sido previamente guardado en los datos de la aplicación.
     *
     * @param bcUID ID del RecordSet.
     * @param numPage numero de página que devolver
     * @return Una página con los datos del <code>PageableRecordSet</code>
     */
    public List getRecordSetPage(String bcUID, long numPage) {
        // This prefix must match the one used in executePageableQuery.
        String uid = ControllerDLSession.class.getName() + "." + bcUID;
        PageableRecordSet prst = (PageableRecordSet) WLSession.getApplicationData().getData(uid);
        // numPage is narrowed to int like pageSize. Every call repositions first, so a request
        // never continues from an earlier one.
        prst.gotoBeginningOfPage((int)numPage);

        List rows = new ArrayList();
        int numRows = 0;
        // next() runs before the size check, so a full page of 20 rows makes 21 next() calls. The
        // extra advance does not matter because each call repositions at the start.
        while (prst.next() && (numRows < prst.getPageSize())) {
            List row = new ArrayList();
            for (int i = 0; i < prst.getColumnCount(); i++) {
                // Each row is a list of values in column order.
                row.add(prst.getObject(i));
            }
            rows.add(row);
            numRows++;
        }

        return rows;
    }

    /**
     * Comprueba las tablas del diccionario de negocio contra la base de datos y
     * devuelve los conflictos encontrados como un <code>RecordSet</code>. Los tipos
     * de datos se devuelven como ordinal, o -1 si no existen.
     */
    public RecordSet checkTables() {
        Conflicts conflicts=BusinessDictionaryManager.checkTables();
        // Rows are added below in the same order as these columns. The two must stay aligned.
        KernelPageableRecordSetImplRawData kprrd = new KernelPageableRecordSetImplRawData();
        kprrd.addColumn("conflictType", DataType.DT_INT);
        kprrd.addColumn("dictionaryConnectionName", DataType.DT_STRING);
        kprrd.addColumn("dictionaryTableName", DataType.DT_STRING);
        kprrd.addColumn("dictionaryColumnName", DataType.DT_STRING);
        kprrd.addColumn("dictionaryDataType", DataType.DT_INT);
        kprrd.addColumn("dataBaseConnectionName", DataType.DT_STRING);
        kprrd.addColumn("dataBaseTableName", DataType.DT_STRING);
        kprrd.addColumn("dataBaseColumnName", DataType.DT_STRING);
        kprrd.addColumn("dataBaseDataType", DataType.DT_INT);
        kprrd.addColumn("message", DataType.DT_STRING);
        for (int i = 0; i < conflicts.size(); i++) {
            Conflict conflict = conflicts.get(i);
            List row = new ArrayList();
            // The ordinal is sent to the client. solveDictionaryConflict maps it back with
            // ConflictType.values(), so reordering that enum changes the meaning of the numbers.
            row.add(conflict.getConflictType().ordinal());
            row.add(conflict.getDictionaryConnectionName());
            row.add(conflict.getDictionaryTableName());
            row.add(conflict.getDictionaryColumnName());
            if(conflict.getDictionaryDataType()!=null){
                row.add(conflict.getDictionaryDataType().ordinal());
            }else{
                // -1 means no data type. solveDictionaryConflict treats any negative value as
                // null.
                row.add(-1);
            }
            row.add(conflict.getDataBaseConnectionName());
            row.add(conflict.getDataBaseTableName());
            row.add(conflict.getDataBaseColumnName());
            if(conflict.getDataBaseDataType()!=null){
                row.add(conflict.getDataBaseDataType().ordinal());
            }else{
                row.add(-1);
            }
            row.add(conflict.getMessage());
            kprrd.addRow(row);
        }
        // executeQuery turns the in-memory rows into a RecordSet for the view.
        return DLSession.getConnection().executeQuery(kprrd);
    }

    /**
     * Resuelve un conflicto del diccionario (tal como lo devuelve checkTables) y
     * recarga el diccionario de negocio. Un tipo de datos negativo equivale a ninguno.
     */
    public void solveDictionaryConflict(long conflictType, String dictionaryConnectionName, String dictionaryTableName, String dictionaryColumnName, long intDictionaryDataType, String dataBaseConnectionName, String dataBaseTableName, String dataBaseColumnName, long intDataBaseDataType){
        DataType dictionaryDataType=null;
        // Zero is a valid data type; only negative values mean none.
        if(intDictionaryDataType>=0){
            dictionaryDataType=DataType.toDataTypeFromInt((int)intDictionaryDataType);
        }
        DataType dataBaseDataType=null;
        if(intDataBaseDataType>=0){
            dataBaseDataType=DataType.toDataTypeFromInt((int)intDataBaseDataType);
        }

        // conflictType indexes ConflictType.values() directly, so a number outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        Conflict conflict=new Conflict(ConflictType.values()[(int)conflictType], dictionaryConnectionName, dictionaryTableName, dictionaryColumnName, dictionaryDataType, dataBaseConnectionName, dataBaseTableName, dataBaseColumnName, dataBaseDataType);
        conflict.solve();
        // The dictionary is reloaded after the change, so the business layer sees the solved
        // tables.
        reloadBusinessDictionary();
    }

    /**
     * Vuelve a cargar el diccionario de negocio con los parámetros de inicio de la
     * aplicación y lo establece en el BLSystem.
     */
    public void reloadBusinessDictionary(){
        // The attribute key must match the one StartupServlet uses: its class name followed by
        // ".dictionaryLoaders".
        DictionaryLoaders dictionaryLoaders=(DictionaryLoaders)this.getServletContext().getAttribute(StartupServlet.class.getName()+".dictionaryLoaders");
        Map<String,String> parameters=new HashMap<String,String>();
        // All context init parameters are copied, which gives the loaders the same inputs as at
        // application start.
        Enumeration<String> e=this.getServletContext().getInitParameterNames();
        while(e.hasMoreElements()){
            String name=e.nextElement();
            parameters.put(name, this.getServletContext().getInitParameter(name));
        }
        BusinessDictionary businessDictionary=dictionaryLoaders.loadBusinessDictionary(parameters);
        BLSystem blSystem=(BLSystem)this.getServletContext().getAttribute(BLSystem.class.getName());
        // The dictionary is replaced on the BLSystem held in the servlet context, which is shared
        // by the whole application.
        blSystem.setDictionary(businessDictionary);
    }

}
