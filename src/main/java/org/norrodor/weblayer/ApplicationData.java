package org.norrodor.weblayer;

import java.util.Map;

/**
 * Datos de la aplicación de una sesión HTTP.
 * 
 * Envuelve el Map sincronizado que WLSystem guarda en la sesión HTTP,
 * por lo que los datos se mantienen entre peticiones de la misma sesión.
 *
 */
public class ApplicationData {
	
	private Map<String,Object> _data;
	
	/**
	 * The map is kept, not copied, so every write goes into the map held in the HTTP session.
	 */
	ApplicationData(Map data) {
		_data=data;
	}
	
	/**
	 * @param key
	 * @return El objeto guardado con esa clave o null si no hay ninguno.
	 */
	public Object getData(String key) {
		return _data.get(key);
	}
	
	public void setData(String key,Object value) {
		_data.put(key, value);
	}
	
	/**
	 * Guarda el objeto si no hay ninguno con esa clave, en un solo paso aunque
	 * lleguen a la vez varias peticiones de la misma sesión.
	 * @return El objeto que queda guardado con esa clave.
	 */
	public Object setDataIfAbsent(String key,Object value) {
		Object data=_data.putIfAbsent(key, value);
		// putIfAbsent returns null when the key was free, so the caller gets whichever object
		// actually stayed in the map.
		return (data==null) ? value : data;
	}
	
	public void removeData(String key) {
		_data.remove(key);
	}
}
