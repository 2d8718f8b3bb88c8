package org.norrodor.weblayer.controllers;

import java.util.Map;

import org.norrodor.weblayer.Controller;
import org.norrodor.weblayer.View;
import org.norrodor.weblayer.ViewMessages;

/**
 * Controller con acciones sobre toda la sesión de weblayer.
 */
public class ControllerWLSession extends Controller{

    /**
     * Ofrece una pantalla con los mensajes.
     */
    public View showMessages(Map parameters) {
        // The request parameters are not used; every call returns a new ViewMessages.
        return new ViewMessages();
    }

}
