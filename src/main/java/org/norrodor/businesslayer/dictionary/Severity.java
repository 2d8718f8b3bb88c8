package org.norrodor.businesslayer.dictionary;

import org.norrodor.datalayer.MessageLevel;

/**
 * Severidad de una regla y de la obligatoriedad (Required) de una columna: el código es el
 * valor guardado en el diccionario y coincide con el ordinal.
 * MANDATORY y superiores impiden la acción; WARNING la impide salvo que se permitan los avisos.
 */
public enum Severity {
    INFORMATION(0, MessageLevel.INFORMATION),
    WARNING(1, MessageLevel.WARNING),
    MANDATORY(2, MessageLevel.ERROR),
    ERROR(3, MessageLevel.ERROR);

    private int _value;
    private MessageLevel _messageLevel;

    Severity(int value, MessageLevel messageLevel) {
        this._value = value;
        this._messageLevel = messageLevel;
    }

    public int getValue() { return(this._value); }

    /**
     * Nivel de los mensajes de esta severidad.
     */
    public MessageLevel getMessageLevel() { return(this._messageLevel); }

    /**
     * Indica si esta severidad impide la acción.
     */
    public boolean isBlocking(boolean allowWarnings) {
        return (this._value >= MANDATORY._value) || ((this == WARNING) && !allowWarnings);
    }

    /**
     * La severidad de un código, o null si el código es null.
     */
    public static Severity toSeverityFromValue(Integer value) {
        if (value == null)
            return(null);
        for (Severity severity : values()) {
            if (severity._value == value)
                return(severity);
        }
        throw new RuntimeException("No existe la severidad " + value);
    }
}
