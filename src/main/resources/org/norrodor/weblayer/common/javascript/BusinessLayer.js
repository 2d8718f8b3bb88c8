/*
 * Capa de negocio en el navegador: el diccionario de negocio que carga el script
 * /common/dictionary/<tablas> y los servicios del Controller BLSession.
 */

/**
 * @private
 * Define en el prototipo de clazz un metodo por cada nombre de getters que devuelve
 * el argumento del constructor de la misma posicion (guardados en _arguments).
 */
function _defineGetters(clazz, getters) {
	for (var i = 0; i < getters.length; i++) {
		clazz.prototype[getters[i]] = _newGetter(i);
	}
}

/**
 * @private
 */
function _newGetter(index) {
	return function() {
		return this._arguments[index];
	};
}

/**
 * Definicion de una columna del diccionario. dependColumns es una List de nombres de columna;
 * dataType, required y forceCase son ordinales; sqlSearch y sqlDescription son comandos web.
 */
function DefColumn(tableName, columnName, columnIndex, dataType, primaryKey, length, decimals, sqlSearch, sqlDescription,
		dependColumns, required, forbiddenZero, forbiddenNegative, forceCase, caption, maxValue, minValue, readOnlyAtInsert,
		readOnlyAtUpdate, multivalue, minMultiplicity, maxMultiplicity) {
	this._arguments = Array.prototype.slice.call(arguments, 0);
}

_defineGetters(DefColumn, ["getTableName", "getColumnName", "getColumnIndex", "getDataType", "isPrimaryKey", "getLength",
	"getDecimals", "getSqlSearch", "getSqlDescription", "getDependColumns", "getRequired", "isForbiddenZero",
	"isForbiddenNegative", "getForceCase", "getCaption", "getMaxValue", "getMinValue", "isReadOnlyAtInsert",
	"isReadOnlyAtUpdate", "isMultivalue", "getMinMultiplicity", "getMaxMultiplicity"]);

/**
 * Regla JavaScript de validacion de una tabla. fn es la funcion de la regla; severity es el codigo de Severity.
 */
function JavaScriptRule(description, fn, userMessage, validateInInsert, validateInUpdate, validateInDelete, severity) {
	this._arguments = Array.prototype.slice.call(arguments, 0);
}

_defineGetters(JavaScriptRule, ["getDescription", "getFunction", "getUserMessage", "isValidateInInsert",
	"isValidateInUpdate", "isValidateInDelete", "getSeverity"]);

/**
 * Lista de DefColumn de una tabla, en orden de columna.
 */
function DefColumns() {
	List.call(this);
}

DefColumns.prototype = new List();

DefColumns.prototype.addDefColumn = function(defColumn) {
	this.add(defColumn);
};

/**
 * Devuelve la columna por posicion o por nombre (sin distinguir mayusculas), o null si no existe.
 */
DefColumns.prototype.getDefColumn = function(nameOrIndex) {
	if (typeof nameOrIndex == "number") return this.get(nameOrIndex);
	for (var i = 0; i < this.size(); i++) {
		if (this.get(i).getColumnName().toLowerCase() == nameOrIndex.toLowerCase()) return this.get(i);
	}
	return null;
};

/**
 * Lista de JavaScriptRule de una tabla.
 */
function JavaScriptRules() {
	List.call(this);
}

JavaScriptRules.prototype = new List();

JavaScriptRules.prototype.addJavaScriptRule = function(javaScriptRule) {
	this.add(javaScriptRule);
};

/**
 * Definicion de una tabla del diccionario.
 */
function DefTable() {
	this._tableName = null;
	this._defColumns = new DefColumns();
	this._javaScriptRules = new JavaScriptRules();
}

DefTable.prototype.getTableName = function() {
	return this._tableName;
};

DefTable.prototype.setTableName = function(tableName) {
	this._tableName = tableName;
};

DefTable.prototype.getDefColumns = function() {
	return this._defColumns;
};

DefTable.prototype.getJavaScriptRules = function() {
	return this._javaScriptRules;
};

/**
 * Ejecuta las reglas JavaScript de la tabla que validan la accion ("Insert", "Update" o "Delete")
 * con un registro de los valores (uno por columna, en orden) y devuelve los Messages de las que
 * no se cumplen, con el nivel de su severidad (MANDATORY y ERROR son errores, como en Severity).
 */
DefTable.prototype.checkJavaScriptRules = function(values, action) {
	var defColumns = this._defColumns;
	var record = {
		getValue: function(columnName) {
			return values[defColumns._items.indexOf(defColumns.getDefColumn(columnName))];
		}
	};
	var messages = new Messages();
	for (var i = 0; i < this._javaScriptRules.size(); i++) {
		var rule = this._javaScriptRules.get(i);
		if (rule["isValidateIn" + action]() && !rule.getFunction()(record))
			messages.add(new Message(rule.getUserMessage(), Math.min(rule.getSeverity(), MessageLevel.ERROR)));
	}
	return messages;
};

/**
 * Lista de las DefTable cargadas en la pagina.
 */
function DefTables() {
	List.call(this);
}

DefTables.prototype = new List();

DefTables.prototype.addDefTable = function(defTable) {
	this.add(defTable);
};

/**
 * Devuelve la tabla por nombre (sin distinguir mayusculas), o null si no se ha cargado.
 */
DefTables.prototype.getDefTable = function(tableName) {
	for (var i = 0; i < this.size(); i++) {
		if (this.get(i).getTableName().toLowerCase() == tableName.toLowerCase()) return this.get(i);
	}
	return null;
};

/**
 * Diccionario de negocio de la pagina.
 */
function BusinessDictionary() {
	this._defTables = new DefTables();
}

BusinessDictionary.prototype.getDefTables = function() {
	return this._defTables;
};

/**
 * Sesion de la capa de negocio en el navegador. Ofrece cada servicio del Controller BLSession
 * como BLSession.<servicio>(parametros..., callback), con los parametros del servicio Java en
 * el mismo orden; callback es opcional (sin el la llamada es sincrona y devuelve el valor).
 */
var BLSession = {

	_dictionary: new BusinessDictionary(),

	getDictionary: function() {
		return BLSession._dictionary;
	}
};

/**
 * @private
 * Devuelve la funcion que llama al servicio name de BLSession, que tiene numParameters parametros.
 */
function _newBLSessionService(name, numParameters) {
	return function() {
		var parameters = Array.prototype.slice.call(arguments, 0, numParameters);
		return WLSession.getControllers().getController("BLSession").executeService(name, parameters, arguments[numParameters]);
	};
}

(function() {
	var services = { createRecord: 1, createAndNewRecord: 3, newRecord: 3, readRecord: 3, readAndEditRecord: 3,
		createAndReadRecord: 3, createAndReadAndEditRecord: 3, editRecord: 2, saveRecord: 3, saveAndEditRecord: 3,
		deleteRecord: 2, cancelRecord: 1, closeRecord: 1, cancelAndCloseRecord: 1, executeMethod: 4, executeQuery: 2,
		executePageableQuery: 3, getRecordSetPage: 2, checkTables: 0, solveDictionaryConflict: 9, reloadBusinessDictionary: 0 };
	for (var name in services) {
		BLSession[name] = _newBLSessionService(name, services[name]);
	}
})();
