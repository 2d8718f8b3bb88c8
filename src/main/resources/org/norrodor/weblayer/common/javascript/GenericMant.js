/*
 * Logica de las paginas de GenericMant: la de busqueda (page=search) y la de edicion de un
 * registro (page=mant). Se sirve con /common/file/GenericMant.js y las variables de la peticion
 * controller, table, page, fields (campos de datos del layout, en orden), details (tablas de
 * detalle) y detailPages (paginas de edicion de los detalles, codificadas como en una URL).
 * Los campos se llaman field<Columna>, el grid de busqueda grid y los de los detalles
 * grid_<Detalle>. La pagina de edicion se abre en la ventana modal con los valores de las
 * columnas como parametros: con toda la clave primaria edita ese registro y si no crea uno nuevo.
 */

/**
 * @private
 * Devuelve el array de los elementos de una lista separada por comas (vacio si no hay).
 */
function _genericMantSplit(text) {
	return (text == "") ? [] : text.split(",");
}

/**
 * @private
 * Llama a put(nombre, valor) por cada parametro de la cadena de consulta query (sin "?"), decodificados.
 */
function _genericMantParseQuery(query, put) {
	var pairs = _genericMantSplit(query.replace(/&/g, ","));
	for (var i = 0; i < pairs.length; i++) {
		var pair = pairs[i].split("=");
		put(decodeURIComponent(pair[0]), decodeURIComponent(pair[1].replace(/\+/g, " ")));
	}
}

var GenericMant = {

	controller: "${controller}",
	table: "${table}",
	page: "${page}",
	fields: _genericMantSplit("${fields}"),
	details: _genericMantSplit("${details}"),
	detailPages: _genericMantSplit("${detailPages}"),
	pageSize: 20,

	/** RecordWebState del registro de la pagina de edicion */
	state: null,
	/** La pagina de edicion edita un registro existente (si no, lo crea) */
	editing: false,

	/**
	 * Devuelve las DefColumns de la tabla (cargadas por /common/dictionary).
	 */
	getDefColumns: function(tableName) {
		return BLSession.getDictionary().getDefTables().getDefTable(tableName).getDefColumns();
	},

	/**
	 * Devuelve los indices de las columnas de la clave primaria de la tabla.
	 */
	getKeyIndexes: function(tableName) {
		var defColumns = GenericMant.getDefColumns(tableName);
		var indexes = [];
		for (var i = 0; i < defColumns.size(); i++) {
			if (defColumns.getDefColumn(i).isPrimaryKey()) indexes.push(i);
		}
		return indexes;
	},

	/**
	 * Devuelve el Map columna -> valor de la clave primaria de la tabla con los valores dados
	 * (uno por columna de la clave, o uno por columna de la tabla si allColumns).
	 */
	getKeyMap: function(tableName, values, allColumns) {
		var defColumns = GenericMant.getDefColumns(tableName);
		var indexes = GenericMant.getKeyIndexes(tableName);
		var map = new Map();
		for (var i = 0; i < indexes.length; i++) {
			var defColumn = defColumns.getDefColumn(indexes[i]);
			map.put(defColumn.getColumnName(), DLConvert.getISOStringFromObject(values[allColumns ? indexes[i] : i], defColumn.getDataType()));
		}
		return map;
	},

	/**
	 * Abre en la ventana modal la pagina de edicion de path (/controller/<C>/action/<accion>[?parametros])
	 * con los parametros del Map; al cerrarla con cambios llama a callback.
	 */
	openMant: function(path, map, callback) {
		var parts = path.match(/^\/controller\/([^\/]+)\/action\/([^\/?]+)\??(.*)$/);
		_genericMantParseQuery(parts[3], function(name, value) { map.put(name, value); });
		WLSession.getControllers().getController(parts[1]).callModalAction(parts[2], map, function(changed) {
			if (changed) callback();
		});
	},

	/**
	 * Muestra un mensaje informativo.
	 */
	showMessage: function(text) {
		WLSession.showMessages([new Message(text, MessageLevel.INFORMATION)], "Aceptar", null);
	},

	/**
	 * Ejecuta la accion de un registro (action(allowWarnings, callback) llama al servicio de BLSession).
	 * Si falla solo con avisos, los muestra y, si se confirman, la repite permitiendolos; si falla
	 * con errores, los muestra. Si acaba bien llama a onSuccess con el RecordWebState.
	 */
	execute: function(action, onSuccess) {
		action(false, function(state) {
			if (state.success) {
				onSuccess(state);
				return;
			}
			var warnings = state.messages.size() > 0;
			for (var i = 0; i < state.messages.size(); i++) {
				if (state.messages.get(i).level != MessageLevel.INFORMATION && state.messages.get(i).level != MessageLevel.WARNING) warnings = false;
			}
			if (!warnings) {
				WLSession.showMessages(state.messages, "Aceptar", null);
				return;
			}
			WLSession.showMessages(state.messages, "SiNo", function(button) {
				if (button == "Si") action(true, function(state) {
					if (state.success) onSuccess(state);
					else WLSession.showMessages(state.messages, "Aceptar", null);
				});
			});
		});
	},

	/**
	 * Comprueba las reglas JavaScript de la tabla en la accion ("Insert", "Update" o "Delete") con los
	 * valores del registro; si alguna no se cumple muestra sus mensajes y devuelve false.
	 */
	checkRules: function(tableName, values, action) {
		var messages = BLSession.getDictionary().getDefTables().getDefTable(tableName).checkJavaScriptRules(values, action);
		if (messages.size() > 0) WLSession.showMessages(messages, "Aceptar", null);
		return messages.size() == 0;
	},

	/**
	 * Borra, tras confirmarlo, el registro de la tabla con la clave (array) y despues llama a callback.
	 */
	deleteRecord: function(tableName, keys, callback) {
		if (keys == null) {
			GenericMant.showMessage("Seleccione un registro.");
			return;
		}
		WLSession.showMessages([new Message("\u00bfDesea borrar el registro?", MessageLevel.WARNING)], "SiNo", function(button) {
			if (button != "Si") return;
			var values = [];
			var indexes = GenericMant.getKeyIndexes(tableName);
			for (var i = 0; i < indexes.length; i++) {
				values[indexes[i]] = keys[i];
			}
			for (i = 0; i < GenericMant.getDefColumns(tableName).size(); i++) {
				if (values[i] === undefined) values[i] = null;
			}
			BLSession.createAndReadRecord(tableName, values, true, function(state) {
				if (!state.success) {
					WLSession.showMessages(state.messages, "Aceptar", null);
					return;
				}
				if (!GenericMant.checkRules(tableName, state.values._items, "Delete")) {
					BLSession.closeRecord(state.UID, function() {});
					return;
				}
				GenericMant.execute(function(allowWarnings, callback) {
					BLSession.deleteRecord(state.UID, allowWarnings, callback);
				}, function(state) {
					BLSession.closeRecord(state.UID, callback);
				});
			});
		});
	},

	/**
	 * Abre la pagina de edicion del registro seleccionado en el grid (de la tabla) con la pagina path.
	 */
	editSelected: function(grid, tableName, path, callback) {
		var keys = grid.getSelectedKeys();
		if (keys == null) GenericMant.showMessage("Seleccione un registro.");
		else GenericMant.openMant(path, GenericMant.getKeyMap(tableName, keys, false), callback);
	},

	/**
	 * Pagina de busqueda: path de su pagina de edicion.
	 */
	getMantPath: function() {
		return "/controller/" + GenericMant.controller + "/action/mant?table=" + GenericMant.table;
	},

	/**
	 * Pagina de edicion: crea el registro (o lo lee y lo pone en edicion si los parametros traen
	 * toda la clave primaria) con los valores de los parametros y lo muestra.
	 */
	load: function() {
		var parameters = {};
		_genericMantParseQuery(window.location.search.substring(1), function(name, value) { parameters[name] = value; });
		var defColumns = GenericMant.getDefColumns(GenericMant.table);
		var values = [];
		GenericMant.editing = true;
		for (var i = 0; i < defColumns.size(); i++) {
			var value = parameters[defColumns.getDefColumn(i).getColumnName()];
			values.push((value === undefined) ? null : value);
			if (defColumns.getDefColumn(i).isPrimaryKey() && (value === undefined || value == "")) GenericMant.editing = false;
		}
		if (GenericMant.editing) {
			BLSession.createAndReadAndEditRecord(GenericMant.table, values, false, function(state) {
				if (state.success) GenericMant.setState(state);
				else WLSession.showMessages(state.messages, "Aceptar", function() { WLSession.closeModalWindow(null); });
			});
		}
		else {
			BLSession.createRecord(GenericMant.table, function(state) {
				for (var i = 0; i < values.length; i++) {
					if (values[i] != null) state.values.set(i, values[i]);
				}
				GenericMant.setState(state);
			});
		}
	},

	/**
	 * Muestra el RecordWebState en los campos y rellena los grids de los detalles.
	 */
	setState: function(state) {
		GenericMant.state = state;
		var defColumns = GenericMant.getDefColumns(GenericMant.table);
		for (var i = 0; i < defColumns.size(); i++) {
			var field = window["field" + defColumns.getDefColumn(i).getColumnName()];
			if (field) field.setValue(state.values.get(i), state.descriptions.get(i));
		}
		GenericMant.refreshDetails();
	},

	/**
	 * Devuelve los valores del registro con los de los campos de la pagina.
	 */
	getValues: function() {
		var defColumns = GenericMant.getDefColumns(GenericMant.table);
		var values = [];
		for (var i = 0; i < defColumns.size(); i++) {
			var field = window["field" + defColumns.getDefColumn(i).getColumnName()];
			values.push(field ? field.getValue() : GenericMant.state.values.get(i));
		}
		return values;
	},

	/**
	 * Rellena los grids de los detalles con la clave del registro.
	 */
	refreshDetails: function() {
		var indexes = GenericMant.getKeyIndexes(GenericMant.table);
		var parameters = new Parameters();
		for (var i = 0; i < indexes.length; i++) {
			parameters.add(new Parameter(GenericMant.state.values.get(indexes[i])));
		}
		for (var d = 0; d < GenericMant.details.length; d++) {
			GenericMant.fillDetail(GenericMant.details[d], parameters);
		}
	},

	/**
	 * @private
	 */
	fillDetail: function(detail, parameters) {
		DLSession.getConnection().executePageableQuery("(GenericMant)SELECT * FROM " + GenericMant.controller + ".detail WHERE tableName='"
			+ GenericMant.table + "' AND detailName='" + detail + "'", parameters, GenericMant.pageSize, function(recordSet) {
			window["grid_" + detail].setRecordSet(recordSet);
		});
	},

	/**
	 * @private
	 * Define las funciones de los botones Nuevo, Editar y Borrar del detalle.
	 */
	defineDetailButtons: function(detail, path) {
		window["buttonNuevo_" + detail + "_onClick"] = function() {
			GenericMant.openMant(path, GenericMant.getKeyMap(GenericMant.table, GenericMant.state.values._items, true), GenericMant.refreshDetails);
		};
		window["buttonEditar_" + detail + "_onClick"] = window["grid_" + detail + "_onDblClick"] = function() {
			GenericMant.editSelected(window["grid_" + detail], detail, path, GenericMant.refreshDetails);
		};
		window["buttonBorrar_" + detail + "_onClick"] = function() {
			GenericMant.deleteRecord(detail, window["grid_" + detail].getSelectedKeys(), GenericMant.refreshDetails);
		};
	}
};

for (var _d = 0; _d < GenericMant.details.length; _d++) {
	GenericMant.defineDetailButtons(GenericMant.details[_d], decodeURIComponent(GenericMant.detailPages[_d]));
}

if (GenericMant.page == "mant") addEvent(window, "load", GenericMant.load);

// ---------------- Pagina de busqueda ----------------

function buttonBuscar_onClick() {
	var parameters = new Parameters();
	for (var i = 0; i < GenericMant.fields.length; i++) {
		parameters.add(new Parameter(window["field" + GenericMant.fields[i]].getValue()));
	}
	DLSession.getConnection().executePageableQuery("(GenericMant)SELECT * FROM " + GenericMant.controller + ".search WHERE tableName='"
		+ GenericMant.table + "'", parameters, GenericMant.pageSize, function(recordSet) {
		grid.setRecordSet(recordSet);
	});
}

function buttonLimpiar_onClick() {
	for (var i = 0; i < GenericMant.fields.length; i++) {
		window["field" + GenericMant.fields[i]].setValue(null);
	}
	grid.clear();
}

function buttonNuevo_onClick() {
	GenericMant.openMant(GenericMant.getMantPath(), new Map(), buttonBuscar_onClick);
}

function buttonEditar_onClick() {
	GenericMant.editSelected(grid, GenericMant.table, GenericMant.getMantPath(), buttonBuscar_onClick);
}

function grid_onDblClick() {
	buttonEditar_onClick();
}

function buttonBorrar_onClick() {
	GenericMant.deleteRecord(GenericMant.table, grid.getSelectedKeys(), buttonBuscar_onClick);
}

// ---------------- Pagina de edicion ----------------

function buttonAceptar_onClick() {
	var uid = GenericMant.state.UID;
	var values = GenericMant.getValues();
	if (!GenericMant.checkRules(GenericMant.table, values, GenericMant.editing ? "Update" : "Insert")) return;
	GenericMant.execute(function(allowWarnings, callback) {
		if (GenericMant.editing) BLSession.saveRecord(uid, values, allowWarnings, callback);
		else BLSession.newRecord(uid, values, allowWarnings, callback);
	}, function(state) {
		BLSession.closeRecord(uid, function() {
			WLSession.closeModalWindow(true);
		});
	});
}

function buttonCancelar_onClick() {
	if (GenericMant.state == null) WLSession.closeModalWindow(null);
	else BLSession.cancelAndCloseRecord(GenericMant.state.UID, function() {
		WLSession.closeModalWindow(null);
	});
}
