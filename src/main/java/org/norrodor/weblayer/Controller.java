package org.norrodor.weblayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norrodor.datalayer.DLConvert;
import org.norrodor.datalayer.DataType;
import org.w3c.dom.Document;

/**
 * 
 * All actions of Controller are public, receive the Map of parameters and
 * return a View:
 * 
 * Example: public View register(Map parameters){}
 * 
 * 
 */
public abstract class Controller {
	
	private String _controllerName;

	/**
	 * Action run by callAction when the action name is null. Left at null, the lookup fails with
	 * "No existe el método null".
	 */
	protected String getDefaultAction() {
		return null;
	}

	/**
	 * Must be called before any action runs; the getters below return null until then.
	 */
	public void init(HttpServletRequest httpServletRequest,HttpServletResponse httpServletResponse,ServletContext servletContext,String controllerName) {
		_httpServletRequest = httpServletRequest;
		_httpServletResponse = httpServletResponse;
		_servletContext = servletContext;
		_controllerName = controllerName;
	}

	private HttpServletRequest _httpServletRequest;

	public HttpServletRequest getHttpServletRequest() {
		return _httpServletRequest;
	}

	private HttpServletResponse _httpServletResponse;

	public HttpServletResponse getHttpServletResponse() {
		return _httpServletResponse;
	}

	private ServletContext _servletContext;

	public ServletContext getServletContext() {
		return _servletContext;
	}
	
	public String getControllerName() {
		return _controllerName;
	}

	/**
	 * Sólo los métodos de las clases hijas son acciones o servicios.
	 */
	private static boolean isActionMethod(Method method) {
		// Public methods declared in Controller or Object, such as init or callAction, can never
		// be reached by name from a request.
		Class<?> declaringClass = method.getDeclaringClass();
		return declaringClass != Controller.class && declaringClass != Object.class;
	}

	/**
	 * Lookup is by name only, and getMethods has no fixed order, so overloaded names make the
	 * choice arbitrary. The action must take exactly one parameter and return a View, otherwise
	 * invoke or the cast throws.
	 */
	public View callAction(String action, Map parameters) { //lanza RuntimeException
		try {
			String methodName = action;
			if (methodName == null)
				methodName = getDefaultAction();
			View returnView;
			Method method = null;
			Method[] methods = getClass().getMethods();
			for (int i = 0; i < methods.length; i++) { // Barrido de métodos
														// para averiguar cual
														// es el método que tiene
														// el nombre especificado
				if (methods[i].getName().equals(methodName) && isActionMethod(methods[i])) {
					method = methods[i];
					break;
				}
			}
			if (method == null)
				throw new RuntimeException("No existe el método " + methodName
						+ " del Controller.");
			returnView = (View) method.invoke(this, new Object[] { parameters });
			return returnView;
		} catch (java.lang.reflect.InvocationTargetException itex) {
			// Exceptions thrown inside the action arrive wrapped. Unchecked ones are unwrapped and
			// reach the caller unchanged, and checked ones are wrapped once.
			Throwable throwable = itex.getCause();
			if (throwable == null) {
				throw new RuntimeException(itex);
			}
			if (throwable instanceof RuntimeException) {
				throw (RuntimeException) throwable; // El método ha lanzado una
													// RuntimeException, se
													// propaga lo mismo
			}
			throw new RuntimeException(throwable);
		} catch (RuntimeException rex) {
			// Keeps the "No existe" and cast exceptions from being wrapped again by the catch
			// below.
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}	

	/**
	 * Ejecuta un servicio del controllador. 
	 * Los parámetros compatibles con tipos de la DataLayer se convierten antes de la llamada.
	 * 
	 * @param methodName
	 * @param parameters
	 * @return
	 */
	public Object executeService(String methodName, List parameters) {
		Method method = null;
		Method[] methods = getClass().getMethods();
		for (int i = 0; i < methods.length; i++) { // Barrido de métodos para
													// averiguar cual es el
													// método que tiene el
													// nombre especificado
			if (methods[i].getName().equals(methodName) && isActionMethod(methods[i])) {
				method = methods[i];
				break;
			}
		}
		if (method == null)
			throw new RuntimeException("No existe el método " + methodName
					+ " del Controller '" + getClass().getName() + "'.");
				
		/**
		 * Comprobación de Nº de parámetros.
		 */
		int numArguments =method.getParameterTypes().length;
		// Checked here so a wrong count fails with a readable message instead of an
		// IllegalArgumentException from invoke.
		if (numArguments!=parameters.size())
			throw new RuntimeException("El Nº de argumentos para llamar al servicio "+
					"'"+methodName+"' es incorrecto:"+parameters.size()+
					" pero debería ser "+numArguments);
		
		
		/**
		 * Conversión de los parámetros recibidos (Objects) a tipos propios de nuestra DataLayer,
		 * cuando el tipo del parámetro del método es compatible con un tipo de la DataLayer.
		 */
		Object[] methodArguments=new Object[method.getParameterTypes().length];
		for (int i=0; i< numArguments;i++) {
			// A parameter whose type matches a DataLayer type gets its argument converted through
			// DLConvert. Other arguments are passed unchanged.
			if (DataType.isJavaTypeCompatibleWithDataType(method.getParameterTypes()[i])) {
				methodArguments[i]=DLConvert.getObjectFromLegacyObject(parameters.get(i),
								 DataType.toDataTypeFromJavaType(method.getParameterTypes()[i])); 
			} else {
				//El tipo de parámetro correspondiente no es un tipo Java correspondiente a un tipo de la DataLayer, entonces el parámetro se envía directamente.
				methodArguments[i]=parameters.get(i);
			}
		} 
		try {
			return method.invoke(this, methodArguments);

		} catch (java.lang.reflect.InvocationTargetException itex) {
			Throwable throwable = itex.getCause();
			if (throwable == null) {
				throw new RuntimeException(itex);
			}
			if (throwable instanceof RuntimeException) {
				throw (RuntimeException) throwable; // El método ha lanzado una
													// RuntimeException, se
													// propaga lo mismo
			}
			throw new RuntimeException(throwable);
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			// Reflection failures, such as an inaccessible method, carry the method and class name
			// in the message.
			throw new RuntimeException("Falló al llamar al " +
					"método '"+
					methodName+"' del Controller '"+
					getClass().getName()+"'",ex);
		}
	}
	
	//XML
	/**
	 * Ejecuta un servicio que tiene como parámetro y como retorno un Document.
	 * Con este tipo de servicio, el Controller expone directamente el XML.
	 * 
	 * 
	 * @param methodName
	 * @param parameters
	 * @return
	 */
	public Document executeRawService(String methodName, Document parameters) {
		try {
			Method method;
			try
			{
				// Exact-signature lookup: only a public method with a single Document parameter
				// matches, and its result is cast to Document.
				method = getClass().getMethod(methodName, Document.class);
			} catch (NoSuchMethodException ex) {
				throw new RuntimeException("No existe el método " + methodName
						+ " del Controller.",ex);
			}
			
			Document returnDocument;
			returnDocument = (Document) method.invoke(this, new Object[] { parameters });
			return returnDocument;
		} catch (java.lang.reflect.InvocationTargetException itex) {
			Throwable throwable = itex.getCause();
			if (throwable == null) {
				throw new RuntimeException(itex);
			}
			if (throwable instanceof RuntimeException) {
				throw (RuntimeException) throwable; // El método ha lanzado una
													// RuntimeException, se
													// propaga lo mismo
			}
			throw new RuntimeException(throwable);
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}	
}
