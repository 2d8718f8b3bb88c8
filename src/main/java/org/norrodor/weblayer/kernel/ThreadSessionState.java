/*
 * Plain holder for six pieces of web-layer state, each with a getter and setter. It does no
 * synchronization or checking, so every value is null until set.
 */
package org.norrodor.weblayer.kernel;

import org.norrodor.weblayer.ApplicationData;
import org.norrodor.weblayer.Controllers;
import org.norrodor.weblayer.Paths;
import org.norrodor.weblayer.controls.Controls;
import org.norrodor.weblayer.dictionary.WebDictionary;

public class ThreadSessionState
{
	/**
	 * Held by reference; the setter replaces it without copying.
	 */
	private WebDictionary  _webDictionary;

	private Controls       _controls;
	
	private Paths          _paths;
	
	/**
	 * Typed as Object, so callers must cast the model to whatever type they stored.
	 */
	private Object         _model;
	
	private Controllers    _controllers;
	
	private ApplicationData _applicationData;
	
	public WebDictionary getWebDictionary()
	{
		return _webDictionary;
	}

	public void setWebDictionary(WebDictionary webDictionary)
	{
		_webDictionary = webDictionary;
	}

	public Controls getControls()
	{
		return _controls;
	}

	public void setControls(Controls controls)
	{
		_controls = controls;
	}

	public Paths getPaths()
	{
		return _paths;
	}

	public void setPaths(Paths paths)
	{
		_paths = paths;
	}
	
	public Object getModel()
	{
		return _model;
	}
	
	public void setModel(Object model)
	{
		_model = model;
	}
	
	public Controllers getControllers()
	{
		return _controllers;
	}
	
	public void setControllers(Controllers controllers)
	{
		_controllers = controllers;
	}

	public ApplicationData getApplicationData()
	{
		return _applicationData;
	}
	
	public void setApplicationData(ApplicationData applicationData)
	{
		_applicationData = applicationData;
	}
}
