/*
 * Reads and writes JavaBean properties through java.beans introspection. getBeanProperties maps
 * each property name to a BeanProperty wrapper. loadBeanPrimitivePropertiesFromMap uses that map
 * to find each key, converts String values with the wrapper type's static valueOf, and calls the
 * setter. Every failure is rethrown as a RuntimeException that names the property and the class.
 */
package org.norrodor.common;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.invoke.MethodType;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utilidades para leer y escribir las propiedades de los JavaBeans.
 */
public class BeanUtil {

	/**
	 * Asigna al bean las propiedades del Map (clave = nombre de la propiedad).
	 * Los valores String se convierten al tipo primitivo (o enum) de la propiedad.
	 * Un Map null no asigna nada.
	 */
	public static void loadBeanPrimitivePropertiesFromMap(Map<?, ?> properties, Object bean) {
		if (properties == null)
			return;
		// The bean class is introspected again on every call.
		Map<String, BeanProperty> beanProperties = getBeanProperties(bean.getClass());
		for (Map.Entry<?, ?> entry : properties.entrySet()) {
			// Keys pass through String.valueOf, so keys that are not Strings also work; a null key
			// looks up "null".
			BeanProperty beanProperty = beanProperties.get(String.valueOf(entry.getKey()));
			// An unknown or read-only property stops the load, and properties already set keep
			// their new values.
			if ((beanProperty == null) || (!beanProperty.isWritable()))
				throw new RuntimeException("No existe la propiedad '" + entry.getKey() + "' en la clase " + bean.getClass().getName());
			Object value = entry.getValue();
			// Only Strings that the property cannot take directly are converted; a String or
			// Object property receives the String as it is.
			if ((value instanceof String) && (!beanProperty.getType().isAssignableFrom(String.class))) {
				// wrap() turns a primitive into its wrapper class, which has valueOf(String): for
				// an int property, " 42 " becomes Integer.valueOf("42"), which is 42.
				Class<?> type = MethodType.methodType(beanProperty.getType()).wrap().returnType();
				try {
					// The method is static, so the target is null. A type without a public static
					// valueOf(String) ends in the catch below.
					value = type.getMethod("valueOf", String.class).invoke(null, ((String) value).trim());
				} catch (Exception ex) {
					throw new RuntimeException("No se puede convertir el valor '" + value + "' de la propiedad '" + entry.getKey() + "' a " + type.getName(), ex);
				}
			}
			// A null value for a primitive setter fails inside invoke and is wrapped by setValue.
			beanProperty.setValue(bean, value);
		}
	}

	/**
	 * Propiedades del bean por nombre (sin la propiedad "class").
	 */
	public static Map<String, BeanProperty> getBeanProperties(Class<?> beanClass) {
		Map<String, BeanProperty> beanProperties = new LinkedHashMap<String, BeanProperty>();
		try {
			// Using Object.class as the stop class leaves out getClass, so there is no "class"
			// property.
			for (PropertyDescriptor propertyDescriptor : Introspector.getBeanInfo(beanClass, Object.class).getPropertyDescriptors())
				beanProperties.put(propertyDescriptor.getName(), new BeanProperty(propertyDescriptor));
		} catch (IntrospectionException ex) {
			throw new RuntimeException("No se pueden obtener las propiedades de la clase " + beanClass.getName(), ex);
		}
		return beanProperties;
	}

	/**
	 * Una propiedad de un JavaBean.
	 */
	public static class BeanProperty {
		private final PropertyDescriptor _propertyDescriptor;

		BeanProperty(PropertyDescriptor propertyDescriptor) {
			_propertyDescriptor = propertyDescriptor;
		}

		public String getName() {
			return _propertyDescriptor.getName();
		}

		public Class<?> getType() {
			return _propertyDescriptor.getPropertyType();
		}

		public boolean isReadable() {
			return _propertyDescriptor.getReadMethod() != null;
		}

		public boolean isWritable() {
			return _propertyDescriptor.getWriteMethod() != null;
		}

		public Object getValue(Object bean) {
			try {
				// For a property that cannot be read, the null read method ends in the catch;
				// check isReadable first.
				return _propertyDescriptor.getReadMethod().invoke(bean);
			} catch (Exception ex) {
				throw new RuntimeException("No se puede leer la propiedad '" + getName() + "' de la clase " + bean.getClass().getName(), ex);
			}
		}

		public void setValue(Object bean, Object value) {
			try {
				// For a property that cannot be written, the null write method ends in the catch;
				// check isWritable first.
				_propertyDescriptor.getWriteMethod().invoke(bean, value);
			} catch (Exception ex) {
				throw new RuntimeException("No se puede asignar la propiedad '" + getName() + "' de la clase " + bean.getClass().getName(), ex);
			}
		}
	}
}
