package org.norrodor.weblayer.kernel.dispatchers.controllers;

import java.util.Map;

import org.norrodor.weblayer.kernel.Request;

/**
 * Esta clase representa un Request a un Controller.
 * 
 * 
 */
public class RequestAction implements Request
{
  String controllerName;
  String actionName;
  /**
   * Each value is a String or a String[], depending on how often the name was sent.
   */
  Map parameters;
}
