/*
 * Turns an HTTP request aimed at a controller into one of three request objects, then runs it to
 * produce a view. getRequest splits the relative URI from WLSession into path segments and chooses
 * the kind of request. Two segments, or "action" as the third segment, give a RequestAction
 * carrying the HTTP parameters. "service" parses the body as XML and maps each PARAMETER element
 * to an object through XMLMapping, while "rawservice" keeps the parsed body document whole.
 * executeRequest looks up the named controller, calls callAction, executeService or
 * executeRawService on it, and wraps XML results in ViewXML.
 */
package org.norrodor.weblayer.kernel.dispatchers.controllers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.norrodor.common.StringUtil;
import org.norrodor.common.XMLUtil;
import org.norrodor.datalayer.DLSession;
import org.norrodor.weblayer.View;
import org.norrodor.weblayer.ViewHTTPError;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.kernel.Dispatcher;
import org.norrodor.weblayer.kernel.Request;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Esta clase representa al Dispatcher que se usara para los Controllers
 * 
 * 
 */
public class DispatcherController implements Dispatcher {
	
    @Override
    public Request getRequest(HttpServletRequest hsrRequest) {
        Request request = null;
        
        // StringUtil fills this list from the URI split on "/"; the checks below assume
        // "/controller/Orders/service/list" yields [controller, Orders, service, list].
        List<String> paths = new ArrayList();
        String path = WLSession.getPaths().getRelativeURI();
	      StringUtil.getCollectionFromString(paths,path, "/");
      
	      // Only two shapes pass: two segments (the controller name alone) or four (controller,
	      // name, kind, target); a three-segment path is rejected here.
	      if ((paths.size()!=4) && (paths.size() !=2)){ 
	          throw new RuntimeException("La petición a un Controller debe tener una de las siguientes formas /controller/<<NombreController>> /controller/<<NombreController>>/action/<<actionName>>  /controller/<<NombreController>>/service/<<serviceName>>  /controller/<<NombreController>>/rawService/<<serviceName>>  : " + path);
	      }
        
	      // The comparison trims and ignores case, so "Controller" also passes.
	      if (!paths.get(0).toString().trim().equalsIgnoreCase("controller"))
	          throw new RuntimeException("La petición a un Controller debe comezar por 'controller': " + path);

	      // Four segments whose third is not "action" mean a service call; the two-segment and
	      // "action" cases fall to the else branch, which builds a RequestAction.
	      if ((paths.size() != 2) && (!paths.get(2).toString().trim().equalsIgnoreCase("action"))){
	        if (paths.get(2).toString().trim().equalsIgnoreCase("service")){
	
	          InputStream in;
	          try {
	            // On the service path, dropping a leading CR LF from the body happens only when
	            // the WL.AllowTamperData config value is true, and that value defaults to false;
	            // the raw-service path below always drops it.
	            if (((Boolean)DLSession.getConfig().getValue("WL.AllowTamperData", Boolean.valueOf(false))).booleanValue()){
	            	in = removeTamperDataProblem(hsrRequest.getInputStream());
	            }
	            else {
	              in = hsrRequest.getInputStream();
	            }
	          } catch (RuntimeException rex) {
	            // Runtime exceptions pass through unchanged, and checked ones such as an
	            // IOException from getInputStream are wrapped, so the method needs no throws
	            // clause.
	            throw rex;
	          } catch (Exception ex) {
	            throw new RuntimeException(ex);
	          }
	          Document config = XMLUtil.parseFile(in);
	          String controllerName = paths.get(1);
	          String serviceName = paths.get(3);
	          // Under its root the body is expected to hold a PARAMETERS element; each PARAMETER
	          // child adds the object mapped from its first child element, so parameter positions
	          // follow document order.
	          Element parametersElement = XMLUtil.getFirstChild(config.getDocumentElement(), "PARAMETERS");
	          List listParameters = new ArrayList();
	          for (Element parameterElement = XMLUtil.getFirstChild(parametersElement, "PARAMETER"); parameterElement != null; parameterElement = XMLUtil.getNextSibling(parameterElement, "PARAMETER"))
	          {
	            listParameters.add(XMLMapping.toObject(XMLUtil.getFirstChild(parameterElement)));
	          }
	          RequestService requestService = new RequestService();
	          requestService.controllerName = controllerName;
	          requestService.serviceName = serviceName;
	          requestService.parameters = listParameters;
	          request = requestService;
	        } else {
	          // Any third segment other than action, service or rawservice (case ignored) ends
	          // here, e.g. "/controller/Orders/run/x".
	          if (!paths.get(2).toString().trim().equalsIgnoreCase("rawservice")){
	            throw new RuntimeException("La petición a un Controller debe tener una de las siguientes formas /controller/<<NombreController>>/action/<<actionName>>  /controller/<<NombreController>>/service/<<serviceName>>  /controller/<<NombreController>>/rawService/<<serviceName>>  : " + path);
	          }
	
	          InputStream in;
	          try
	          {
	            in = removeTamperDataProblem(hsrRequest.getInputStream());
	          } catch (RuntimeException rex) {
	            throw rex;
	          } catch (Exception ex) {
	            throw new RuntimeException(ex);
	          }
	          String controllerName = paths.get(1);
	          String serviceName = paths.get(3);
	          // The raw service receives the whole parsed document, and no parameters are
	          // extracted from it.
	          Document document = XMLUtil.parseFile(in);
	          RequestRawService requestRawService = new RequestRawService();
	          requestRawService.controllerName = controllerName;
	          requestRawService.serviceName = serviceName;
	          requestRawService.document = document;
	          request = requestRawService;
	      }
	    }
	    else
	    {
	      String controllerName = paths.get(1);
	      String actionName;
	      // The two-segment form leaves actionName null, and callAction receives it that way.
	      if (paths.size() == 2)	    	  
	        actionName = null;
	      else
	        actionName = paths.get(3);

	      RequestAction requestAction = new RequestAction();
	      requestAction.controllerName = controllerName;
	      requestAction.actionName = actionName;

	      requestAction.parameters = new HashMap();
	      Enumeration en = hsrRequest.getParameterNames();
	      while (en.hasMoreElements())
	      {
	        String name = (String)en.nextElement();
	        // A parameter sent once is stored as a plain String, and one sent several times as the
	        // String array; e.g. ?id=5&tag=a&tag=b stores id -> "5" and tag -> ["a","b"], so
	        // readers of the map must check the value type.
	        String[] values = hsrRequest.getParameterValues(name);
	        if (values.length == 1)
	        {
	          requestAction.parameters.put(name, values[0]);
	        }
	        else {
	          requestAction.parameters.put(name, values);
	        }

	      }

	      request = requestAction;
	    }

	    return request;
  }

  /**
   * Exceptions from executeService and executeRawService become a ViewHTTPError view, while
   * exceptions on the action path propagate to the caller.
   */
  @Override
  public View executeRequest(Request request) {
    View view;
    
    if ((request instanceof RequestAction)) 
    {
    	
      RequestAction requestAction = (RequestAction)request;
      view = WLSession.getControllers().getController(requestAction.controllerName).callAction(requestAction.actionName, requestAction.parameters);
      
    }
    else if ((request instanceof RequestService)) {
      RequestService requestService = (RequestService)request;
      Object objectResponse;
      try {
        objectResponse = WLSession.getControllers().getController(requestService.controllerName).executeService(requestService.serviceName, requestService.parameters);
      }
      catch (Exception ex) {
        return new ViewHTTPError(ex);
      }

      // The service result is wrapped as RESPONSE > RETURNVALUE > mapped value, with XMLMapping
      // building the element for the returned object inside this same document.
      Document documentResponse = XMLUtil.newDocument();
      Element responseElement = documentResponse.createElement("RESPONSE");
      documentResponse.appendChild(responseElement);
      Element returnValueElement = documentResponse.createElement("RETURNVALUE");
      responseElement.appendChild(returnValueElement);

      Element returnValue = XMLMapping.toXML(documentResponse, objectResponse);
      returnValueElement.appendChild(returnValue);

      view = new ViewXML(documentResponse);
    } else if ((request instanceof RequestRawService)) {
      RequestRawService requestServiceRaw = (RequestRawService)request;
      Document documentResponse;
      try {
        documentResponse = WLSession.getControllers().getController(requestServiceRaw.controllerName).executeRawService(requestServiceRaw.serviceName, requestServiceRaw.document);
      }
      catch (Exception ex) {
        return new ViewHTTPError(ex);
      }

      view = new ViewXML(documentResponse);
    } else {
      // Only the three request types built by getRequest are handled here.
      throw new RuntimeException("El tipo de Request no es válida");
    }

    return view;
  }

  /**
   * Reads the whole body into memory in 2048-byte chunks and returns a new stream over those
   * bytes. When the body is longer than two bytes and starts with CR (13) LF (10), the stream
   * begins after them. A body of exactly CR LF is returned unchanged, because its length is not
   * above 2.
   */
  private InputStream removeTamperDataProblem(InputStream in) {
    try {
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	
    	int bufferSize = 2048;
        byte[] buffer = new byte[bufferSize];
        
        //read the whole input stream into memory
        int bytesRead = -1;
        // read returns -1 only at end of stream; a return of 0 just writes nothing and loops
        // again.
        while((bytesRead = in.read(buffer)) > -1) {
        	out.write(buffer, 0, bytesRead);
        }

      byte[] imageBytes = out.toByteArray();
 
      // skip a leading CR LF pair if present
      InputStream newIn;
      if ((imageBytes.length > 2) && (imageBytes[0] == 13) && (imageBytes[1] == 10))
        newIn = new ByteArrayInputStream(imageBytes, 2, imageBytes.length - 2);
      else {
        newIn = new ByteArrayInputStream(imageBytes);
      }

      return newIn;
    }
    catch (RuntimeException rex) {
      throw rex;
    }
    catch (Exception ex) {    	
      throw new RuntimeException(ex);
    }
  }
}
