package org.norrodor.weblayer.kernel.dispatchers.controllers;

import java.util.List;

import org.norrodor.weblayer.kernel.Request;

/**
 * Esta clase representa un Request a un servicio de un Controller.
 * 
 * 
 */
public class RequestService implements Request
{
  String controllerName;
  String serviceName;
  List parameters;
}
