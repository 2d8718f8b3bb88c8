package org.norrodor.businesslayer;

import java.util.Collections;
import java.util.UUID;

import org.norrodor.businesslayer.dictionary.DefTable;
import org.norrodor.businesslayer.dictionary.Severity;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.MessageLevel;
import org.norrodor.datalayer.Messages;
import org.norrodor.datalayer.Parameter;
import org.norrodor.datalayer.Parameters;
import org.norrodor.datalayer.RecordSet;

/**
 * Registro de una tabla del diccionario de negocio. La lógica de negocio de una tabla
 * se escribe en una subclase (RecordFQCN de la tabla) con constructor sin argumentos.
 * 
 * Las acciones devuelven si han tenido éxito y dejan en los mensajes los errores y avisos;
 * una acción que no tiene éxito no escribe nada.
 */
public class Record {

	private String _uid=UUID.randomUUID().toString();
	private DefTable _defTable;
	private RecordState _state=RecordState.UNDEFINED;
	private boolean _editing=false;
	private Fields _fields;

	void init(DefTable defTable) {
		_defTable=defTable;
		_fields=new Fields(defTable.getDefColumns());
	}

	public String getUID() {
		return _uid;
	}

	/**
	 * Nombre del registro: el de su tabla.
	 */
	public String getName() {
		return _defTable.getTableName();
	}

	public RecordState getState() {
		return _state;
	}

	public boolean isEditing() {
		return _editing;
	}

	public Fields getFields() {
		return _fields;
	}

	/**
	 * Da de alta (inserta) el registro con los valores de sus campos.
	 */
	public boolean newRecord(Messages messages, boolean allowWarnings) {
		if (!checkRequired(messages, allowWarnings))
			return false;
		Parameters parameters=new Parameters();
		addParameters(parameters, false, false);
		String marks=String.join(",", Collections.nCopies(_fields.size(), "?"));
		DLSession.getConnection().executeUpdate(_defTable.getConnectionPrefix()+"INSERT INTO "+getName()+" ("+getColumns("", ",", false)+") VALUES ("+marks+")", parameters);
		return success(RecordState.NEW);
	}

	/**
	 * Lee el registro cuya clave primaria es la de los valores de sus campos.
	 */
	public boolean read(Messages messages, boolean allowWarnings) {
		Parameters parameters=new Parameters();
		addParameters(parameters, true, false);
		RecordSet rst=DLSession.getConnection().executeQuery(_defTable.getConnectionPrefix()+"SELECT "+getColumns("", ",", false)+" FROM "+getName()+getWhere(), parameters);
		try {
			if (!rst.next())
				return fail(messages, "No existe el registro");
			for (int i=0;i<_fields.size();i++)
				_fields.setValue(i, rst.getObject(i));
		} finally {
			rst.close();
		}
		return success(RecordState.READ);
	}

	/**
	 * Pone en edición un registro leído (o dado de alta o guardado).
	 */
	public boolean edit(Messages messages, boolean allowWarnings) {
		if ((_state==RecordState.UNDEFINED) || (_state==RecordState.DELETED))
			return fail(messages, "El registro no se ha leído");
		_editing=true;
		return true;
	}

	/**
	 * Guarda un registro en edición: actualiza la fila de la clave primaria original
	 * con los valores de los campos (la clave puede cambiar) y termina la edición.
	 */
	public boolean save(Messages messages, boolean allowWarnings) {
		if (!_editing)
			return fail(messages, "El registro no está en edición");
		if (!checkRequired(messages, allowWarnings))
			return false;
		Parameters parameters=new Parameters();
		addParameters(parameters, false, false);
		addParameters(parameters, true, true);
		if (!update(messages, "UPDATE "+getName()+" SET "+getColumns("=?", ",", false)+getWhere(), parameters))
			return false;
		return success(RecordState.SAVED);
	}

	/**
	 * Borra la fila de la clave primaria original.
	 */
	public boolean delete(Messages messages, boolean allowWarnings) {
		Parameters parameters=new Parameters();
		addParameters(parameters, true, true);
		if (!update(messages, "DELETE FROM "+getName()+getWhere(), parameters))
			return false;
		return success(RecordState.DELETED);
	}

	/**
	 * Restaura los valores originales y termina la edición.
	 */
	public void cancel(Messages messages) {
		_fields.restore();
		_editing=false;
	}

	//Cada columna con Required y sin valor añade un mensaje de esa severidad. Devuelve si la acción puede seguir.
	private boolean checkRequired(Messages messages, boolean allowWarnings) {
		boolean allowed=true;
		for (int i=0;i<_fields.size();i++) {
			Severity required=_fields.getDefColumn(i).getRequired();
			if ((required!=null) && (new Parameter(_fields.getValue(i)).isEmpty())) {
				messages.addMessage("El campo '"+_fields.getDefColumn(i).getCaption()+"' es obligatorio", required.getMessageLevel());
				allowed=allowed && !required.isBlocking(allowWarnings);
			}
		}
		return allowed;
	}

	private boolean update(Messages messages, String sql, Parameters parameters) {
		if (DLSession.getConnection().executeUpdate(_defTable.getConnectionPrefix()+sql, parameters)==0)
			return fail(messages, "No existe el registro");
		return true;
	}

	private boolean success(RecordState state) {
		_fields.accept();
		_state=state;
		_editing=false;
		return true;
	}

	private boolean fail(Messages messages, String text) {
		messages.addMessage(text+" en '"+getName()+"'", MessageLevel.ERROR);
		return false;
	}

	private String getWhere() {
		return " WHERE "+getColumns("=?", " AND ", true);
	}

	//Columnas (o sólo las de la clave primaria), escapadas, cada una seguida de suffix y separadas por separator
	private String getColumns(String suffix, String separator, boolean onlyKey) {
		String escape=(String) DLSession.getConfig().getValue("DL.DataBase.ColumnEscapeCharacter", "");
		StringBuilder sb=new StringBuilder();
		for (int i=0;i<_fields.size();i++) {
			if (!onlyKey || _fields.getDefColumn(i).isPrimaryKey()) {
				if (sb.length()>0)
					sb.append(separator);
				sb.append(escape+_fields.getDefColumn(i).getColumnName()+escape+suffix);
			}
		}
		return sb.toString();
	}

	//Añade como parámetros los valores (u originales) de las columnas (o sólo de las de la clave primaria)
	private void addParameters(Parameters parameters, boolean onlyKey, boolean original) {
		for (int i=0;i<_fields.size();i++) {
			if (!onlyKey || _fields.getDefColumn(i).isPrimaryKey())
				parameters.addParameter(new Parameter(original ? _fields.getOriginalValue(i) : _fields.getValue(i)));
		}
	}
}
