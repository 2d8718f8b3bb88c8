/*
 * Capa de datos en el navegador: tipos de datos, conversion ISO, RecordSet,
 * PageableRecordSet, Parameters, Messages y DLSession.
 */

/**
 * Tipos de datos: cada constante es el ordinal del enum Java DataType.
 */
var DataType = { DT_STRING: 0, DT_BOOLEAN: 1, DT_BYTE: 2, DT_INT: 3, DT_LONG: 4, DT_FLOAT: 5, DT_DOUBLE: 6,
	DT_BIGDECIMAL: 7, DT_DATE: 8, DT_DATETIME: 9, DT_CLOB: 10, DT_BLOB: 11 };

/**
 * Niveles de los mensajes: cada constante es el ordinal del enum Java MessageLevel.
 */
var MessageLevel = { INFORMATION: 0, WARNING: 1, ERROR: 2, _names: ["INFORMATION", "WARNING", "ERROR"] };

/**
 * Conversion entre valores JavaScript y su texto ISO (el de DLConvert en el servidor):
 * booleanos "1"/"0", DT_DATE "yyyy-MM-dd", DT_DATETIME "yyyy-MM-dd HH:mm:ss", null "".
 */
var DLConvert = {

	getISOStringFromObject: function(value, dataType) {
		if (value == null) return "";
		if (typeof value == "boolean") return value ? "1" : "0";
		if (value instanceof Date) {
			var text = value.getFullYear() + "-" + DLConvert._pad(value.getMonth() + 1) + "-" + DLConvert._pad(value.getDate());
			if (dataType == DataType.DT_DATE) return text;
			return text + " " + DLConvert._pad(value.getHours()) + ":" + DLConvert._pad(value.getMinutes()) + ":" + DLConvert._pad(value.getSeconds());
		}
		return String(value);
	},

	/**
	 * Devuelve el valor del texto ISO: string, boolean, number o Date. El texto vacio es null
	 * salvo en DT_STRING.
	 */
	getObjectFromISOString: function(text, dataType) {
		if (dataType == DataType.DT_STRING) return text;
		if (text == "") return null;
		if (dataType == DataType.DT_CLOB || dataType == DataType.DT_BLOB) return text;
		if (dataType == DataType.DT_BOOLEAN) return text == "1";
		if (dataType == DataType.DT_DATE || dataType == DataType.DT_DATETIME) {
			var parts = text.split(/[- :]/);
			return new Date(parts[0], parts[1] - 1, parts[2], parts[3] || 0, parts[4] || 0, parts[5] || 0);
		}
		return Number(text);
	},

	/**
	 * @private
	 */
	_pad: function(number) {
		return ((number < 10) ? "0" : "") + number;
	}
};

/**
 * Conjunto de filas de una consulta. _columns es una List de { name, dataType } y _rows una
 * List de filas (List de valores). El cursor empieza antes de la primera fila.
 */
function RecordSet() {
	this._columns = new List();
	this._rows = new List();
	this._index = -1;
}

/**
 * Avanza a la fila siguiente; devuelve false si no la hay.
 */
RecordSet.prototype.next = function() {
	if (this._index < this._rows.size()) this._index++;
	return this._index < this._rows.size();
};

RecordSet.prototype.getObject = function(column) {
	return this._rows.get(this._index).get(column);
};

/**
 * Devuelve el texto ISO del valor de la columna, o null.
 */
RecordSet.prototype.getString = function(column) {
	var value = this.getObject(column);
	return (value == null) ? null : DLConvert.getISOStringFromObject(value, this.getDataType(column));
};

RecordSet.prototype.getColumnCount = function() {
	return this._columns.size();
};

RecordSet.prototype.getColumnName = function(column) {
	return this._columns.get(column).name;
};

RecordSet.prototype.getDataType = function(column) {
	return this._columns.get(column).dataType;
};

/**
 * No hay nada que liberar: las filas estan en el navegador.
 */
RecordSet.prototype.close = function() {
};

/**
 * RecordSet paginado. _pages es una List con una entrada por pagina (null mientras no se ha
 * cargado); next() solo recorre la pagina actual.
 */
function PageableRecordSet() {
	RecordSet.call(this);
	this._pageableRecordSetId = null;
	this._numPages = 0;
	this._pageSize = 0;
	this._pages = new List();
}

PageableRecordSet.prototype = new RecordSet();

/**
 * Se situa antes de la primera fila de la pagina numPage (desde 0), que se pide al
 * servidor de forma sincrona si aun no se ha cargado.
 */
PageableRecordSet.prototype.gotoBeginningOfPage = function(numPage) {
	if (this._pages.get(numPage) == null) {
		this._pages.set(numPage, BLSession.getRecordSetPage(this._pageableRecordSetId, numPage));
	}
	this._rows = this._pages.get(numPage);
	this._index = -1;
};

PageableRecordSet.prototype.getNumPages = function() {
	return this._numPages;
};

PageableRecordSet.prototype.getPageSize = function() {
	return this._pageSize;
};

/**
 * Parametros de un comando: List de Parameter.
 */
function Parameters() {
	List.call(this);
}

Parameters.prototype = new List();
Parameters.prototype._className = "Parameters";

/**
 * Parametro de un comando, con su valor en la propiedad value.
 */
function Parameter(value) {
	this.value = value;
}

Parameter.prototype._className = "Parameter";

/**
 * Lista de Message.
 */
function Messages() {
	List.call(this);
}

Messages.prototype = new List();
Messages.prototype._className = "Messages";

/**
 * Mensaje con su texto y su nivel (MessageLevel).
 */
function Message(text, level) {
	this.text = text;
	this.level = level;
}

/**
 * Conexion de la capa de datos: ejecuta comandos web con el Controller DLSession. Con callback
 * la llamada es asincrona; sin el es sincrona y devuelve el RecordSet o PageableRecordSet.
 */
function Connection() {
}

Connection.prototype.executeQuery = function(webCommand, parameters, callback) {
	return WLSession.getControllers().getController("DLSession").executeService("executeQuery", [webCommand, parameters], callback);
};

Connection.prototype.executePageableQuery = function(webCommand, parameters, pageSize, callback) {
	return WLSession.getControllers().getController("DLSession").executeService("executePageableQuery", [webCommand, parameters, pageSize], callback);
};

/**
 * Sesion de la capa de datos en el navegador.
 */
var DLSession = {

	_connection: new Connection(),

	getConnection: function() {
		return DLSession._connection;
	}
};
