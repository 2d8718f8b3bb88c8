package org.norrodor.weblayer.kernel.dispatchers.controllers;

import org.norrodor.weblayer.kernel.Request;
import org.w3c.dom.Document;

/**
 * Esta clase representa un Request a un RawService.
 * 
 * 
 */
public class RequestRawService implements Request
{
  String controllerName;
  String serviceName;
  /**
   * The parsed request body, passed unchanged to the raw service.
   */
  Document document;
}
