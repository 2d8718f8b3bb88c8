/*
 * Holds one column definition of the business dictionary, either empty through the no-argument
 * constructor or filled from the current row of a BL_DefColumn result set. The row constructor
 * reads every field by column label and turns stored codes into types: the data type from its
 * integer code, Required into a Severity, and the MaxValue and MinValue texts into values of the
 * column's data type. Fields and Record read the definition only through the getters.
 */
package org.norrodor.businesslayer.dictionary;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.norrodor.common.StringUtil;
import org.norrodor.datalayer.DLConvert;
import org.norrodor.datalayer.DataType;

/**
 * Columna de una tabla del diccionario de negocio (fila de BL_DefColumn).
 * Sin argumentos es una columna sin datos (campos que no pertenecen a ninguna tabla).
 */
public class DefColumn {
    private String _tableName;
    private String _columnName;
    private int _columnIndex;
    private DataType _dataType;
    private boolean _primaryKey;
    private int _length;
    private int _decimals;
    private String _sqlSearch;
    private String _sqlDescription;
    private List<String> _dependColumns = new ArrayList<String>();
    private Severity _required;
    private boolean _forbiddenZero;
    private boolean _forbiddenNegative;
    private Integer _forceCase;
    private String _caption;
    private Object _maxValue;
    private Object _minValue;
    private boolean _readOnlyAtInsert;
    private boolean _readOnlyAtUpdate;
    private boolean _multivalue;
    private int _minMultiplicity;
    private int _maxMultiplicity;

    /**
     * Leaves every field null, zero or false and the depend-column list empty, so getRequired is
     * null and the column is never reported as required.
     */
    public DefColumn() { }

    /**
     * Reads the row the cursor is on and does not move it, so the caller must have called next
     * first; a missing column label raises SQLException.
     */
    DefColumn(ResultSet rs) throws SQLException {
        this._tableName = rs.getString("TableName");
        this._columnName = rs.getString("ColumnName");
        this._columnIndex = rs.getInt("ColumnIndex");
        // Must be set before MaxValue and MinValue are parsed below, since their conversion uses
        // this data type.
        this._dataType = DataType.toDataTypeFromInt(rs.getInt("DataType"));
        this._primaryKey = rs.getBoolean("PrimaryKey");
        // getInt and getBoolean give 0 and false for SQL NULL, so null Length, Decimals,
        // multiplicities and flags read as zero or false.
        this._length = rs.getInt("Length");
        this._decimals = rs.getInt("Decimals");
        this._sqlSearch = rs.getString("SQLSearch");
        this._sqlDescription = rs.getString("SQLDescription");
        StringUtil.getCollectionFromString(this._dependColumns, rs.getString("DependColumns"), ",");
        // getObject with Integer.class keeps SQL NULL as null, meaning not required, instead of 0,
        // which would be INFORMATION; for example 1 becomes WARNING and a code such as 7 throws
        // RuntimeException.
        this._required = Severity.toSeverityFromValue(rs.getObject("Required", Integer.class));
        this._forbiddenZero = rs.getBoolean("ForbiddenZero");
        this._forbiddenNegative = rs.getBoolean("ForbiddenNegative");
        // Read the same way so that a missing forced case stays null rather than 0.
        this._forceCase = rs.getObject("ForceCase", Integer.class);
        this._caption = rs.getString("Caption");
        //Los límites se guardan como texto ISO y se ofrecen con el tipo de la columna
        this._maxValue = (rs.getString("MaxValue") == null) ? null : DLConvert.getObjectFromISOString(rs.getString("MaxValue"), this._dataType);
        this._minValue = (rs.getString("MinValue") == null) ? null : DLConvert.getObjectFromISOString(rs.getString("MinValue"), this._dataType);
        this._readOnlyAtInsert = rs.getBoolean("ReadOnlyAtInsert");
        this._readOnlyAtUpdate = rs.getBoolean("ReadOnlyAtUpdate");
        this._multivalue = rs.getBoolean("Multivalue");
        this._minMultiplicity = rs.getInt("MinMultiplicity");
        this._maxMultiplicity = rs.getInt("MaxMultiplicity");
    }

    public String getTableName() { return(this._tableName); }
    public String getColumnName() { return(this._columnName); }
    public int getColumnIndex() { return(this._columnIndex); }
    public DataType getDataType() { return(this._dataType); }
    public boolean isPrimaryKey() { return(this._primaryKey); }
    public int getLength() { return(this._length); }
    public int getDecimals() { return(this._decimals); }
    /** SQL de la lista de valores: columna 0 el código, columna 1 la descripción. */
    public String getSqlSearch() { return(this._sqlSearch); }
    /** SQL de la descripción de un valor, que es su único parámetro. */
    public String getSqlDescription() { return(this._sqlDescription); }
    public List<String> getDependColumns() { return(this._dependColumns); }
    /** Severidad si el campo está vacío (null: no es obligatorio). */
    public Severity getRequired() { return(this._required); }
    public boolean isForbiddenZero() { return(this._forbiddenZero); }
    public boolean isForbiddenNegative() { return(this._forbiddenNegative); }
    public Integer getForceCase() { return(this._forceCase); }
    public String getCaption() { return(this._caption); }
    public Object getMaxValue() { return(this._maxValue); }
    public Object getMinValue() { return(this._minValue); }
    public boolean isReadOnlyAtInsert() { return(this._readOnlyAtInsert); }
    public boolean isReadOnlyAtUpdate() { return(this._readOnlyAtUpdate); }
    public boolean isMultivalue() { return(this._multivalue); }
    public int getMinMultiplicity() { return(this._minMultiplicity); }
    public int getMaxMultiplicity() { return(this._maxMultiplicity); }
}
