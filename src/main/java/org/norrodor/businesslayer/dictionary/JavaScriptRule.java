/*
 * Holds one JavaScript rule of a table, read from the current row of a BL_DefJavaScriptRule result
 * set: its function name and source, user message, the actions it validates, severity and flags.
 */
package org.norrodor.businesslayer.dictionary;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Regla JavaScript de una tabla (fila de BL_DefJavaScriptRule). Sin severidad equivale a INFORMATION.
 */
public class JavaScriptRule {
    private String _description;
    private JavaScriptFunction _function;
    private String _userMessage;
    private boolean _validateInInsert;
    private boolean _validateInUpdate;
    private boolean _validateInDelete;
    private Severity _severity;
    private boolean _disabled;
    private boolean _executeInClient;

    /**
     * Reads the row the cursor is on, so the caller must have positioned it with next.
     */
    JavaScriptRule(ResultSet rs) throws SQLException {
        this._description = rs.getString("Description");
        this._function = new JavaScriptFunction(rs.getString("FunctionName"), rs.getString("SourceCode"));
        this._userMessage = rs.getString("UserMessage");
        // getBoolean gives false for SQL NULL, so a null flag means the rule does not validate
        // that action.
        this._validateInInsert = rs.getBoolean("ValidateInInsert");
        this._validateInUpdate = rs.getBoolean("ValidateInUpdate");
        this._validateInDelete = rs.getBoolean("ValidateInDelete");
        this._severity = Severity.toSeverityFromValue(rs.getObject("Severity", Integer.class));
        // Unlike DefColumn.getRequired, the severity is never null; the INFORMATION default never
        // blocks an action, since isBlocking is false for it whatever allowWarnings is.
        if (this._severity == null)
            this._severity = Severity.INFORMATION;
        this._disabled = rs.getBoolean("Disabled");
        this._executeInClient = rs.getBoolean("ExecuteInClient");
    }

    public String getDescription() { return(this._description); }
    public JavaScriptFunction getFunction() { return(this._function); }
    public String getUserMessage() { return(this._userMessage); }
    public boolean isValidateInInsert() { return(this._validateInInsert); }
    public boolean isValidateInUpdate() { return(this._validateInUpdate); }
    public boolean isValidateInDelete() { return(this._validateInDelete); }
    public Severity getSeverity() { return(this._severity); }
    public boolean isDisabled() { return(this._disabled); }
    public boolean isExecuteInClient() { return(this._executeInClient); }
}
