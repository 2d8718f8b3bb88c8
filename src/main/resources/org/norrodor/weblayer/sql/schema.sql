-- Esquema y datos iniciales de la base de datos (DATOS y DICTIONARY).
-- Se ejecuta en cada nueva conexión (INIT=RUNSCRIPT): cada tabla se crea y se rellena una sola vez
-- y nunca se sobrescriben los cambios posteriores.
-- DataType (BL_DefColumn y DL_Config) es el ordinal de org.norrodor.datalayer.DataType:
-- 0 DT_STRING, 1 DT_BOOLEAN, 2 DT_BYTE, 3 DT_INT, 4 DT_LONG, 5 DT_FLOAT, 6 DT_DOUBLE, 7 DT_BIGDECIMAL,
-- 8 DT_DATE, 9 DT_DATETIME, 10 DT_CLOB, 11 DT_BLOB.
-- Required y Severity: 0 INFORMATION, 1 WARNING, 2 MANDATORY, 3 ERROR.

CREATE TABLE IF NOT EXISTS DL_Role(
    IdRole VARCHAR(20) PRIMARY KEY,
    Description VARCHAR(100)
) AS SELECT * FROM (VALUES
    ('ADMIN', 'Administrador'),
    ('USER', 'Usuario')
);

CREATE TABLE IF NOT EXISTS DL_User(
    Login VARCHAR(20) PRIMARY KEY,
    FirstName VARCHAR(50),
    SurName1 VARCHAR(50),
    SurName2 VARCHAR(50),
    Password VARCHAR(50),
    PasswordConfirm VARCHAR(50),
    IdRole VARCHAR(20)
) AS SELECT * FROM (VALUES
    ('admin', 'Administrador', 'Sistema', NULL, 'admin', 'admin', 'ADMIN')
);

CREATE TABLE IF NOT EXISTS DL_Config(
    Name VARCHAR(100) PRIMARY KEY,
    DataValue VARCHAR(255),
    DataType INT,
    Description VARCHAR(255)
) AS SELECT * FROM (VALUES
    ('WL.MaxControlFieldSize', '60', 3, 'Tamaño máximo de un campo de texto'),
    ('WL.AllowTamperData', '0', 1, 'Quitar el CR LF inicial de las peticiones de servicio'),
    ('WL.DEBUG_AJAX', '0', 1, 'Mostrar la respuesta completa de los errores AJAX'),
    ('WL.PreviewModalWindow', '0', 1, 'Previsualizar las ventanas modales'),
    ('DL.DataBase.ColumnEscapeCharacter', '"', 0, 'Carácter que delimita los nombres de columna')
);

CREATE TABLE IF NOT EXISTS BL_DefTable(
    TableName VARCHAR(50) PRIMARY KEY,
    RecordFQCN VARCHAR(255),
    BusinessLogicFQCN VARCHAR(255),
    Caption VARCHAR(100),
    Description VARCHAR(255),
    Virtual BOOLEAN,
    ConnectionName VARCHAR(50),
    PersistenceFQCN VARCHAR(255),
    SequenceName VARCHAR(50),
    SequenceDestinationColumn VARCHAR(50),
    SequencePartitionersColumns VARCHAR(255),
    PreGenerateSequence BOOLEAN
) AS SELECT T, NULL, NULL, CAP, DES, NULL, CON, NULL, NULL, NULL, NULL, NULL FROM (VALUES
    ('DL_Role', 'Roles', 'Roles de los usuarios', NULL),
    ('DL_User', 'Usuarios', 'Usuarios de la aplicación', NULL),
    ('DL_Config', 'Configuración', 'Datos de configuración', NULL),
    ('BL_DefTable', 'Tablas', 'Tablas del diccionario de negocio', 'DICTIONARY'),
    ('BL_DefColumn', 'Columnas', 'Columnas de las tablas del diccionario', 'DICTIONARY'),
    ('BL_DefJavaScriptRule', 'Reglas JavaScript', 'Reglas JavaScript de las tablas', 'DICTIONARY'),
    ('BL_DefSQLRule', 'Reglas SQL', 'Reglas SQL de las tablas', 'DICTIONARY'),
    ('BL_Sequence', 'Secuencias', 'Secuencias', 'DICTIONARY'),
    ('BL_SequenceValues', 'Valores de secuencia', 'Valores actuales de las secuencias', 'DICTIONARY')
) V(T, CAP, DES, CON);

CREATE TABLE IF NOT EXISTS BL_DefColumn(
    TableName VARCHAR(50) NOT NULL,
    ColumnName VARCHAR(50) NOT NULL,
    ColumnIndex INT,
    DataType INT,
    PrimaryKey BOOLEAN,
    Length INT,
    Decimals INT,
    SQLSearch VARCHAR(1000),
    SQLDescription VARCHAR(1000),
    DependColumns VARCHAR(255),
    Required INT,
    ForbiddenZero BOOLEAN,
    ForbiddenNegative BOOLEAN,
    ForceCase INT,
    Caption VARCHAR(100),
    MaxValue VARCHAR(50),
    MinValue VARCHAR(50),
    ReadOnlyAtInsert BOOLEAN,
    ReadOnlyAtUpdate BOOLEAN,
    Multivalue BOOLEAN,
    MinMultiplicity INT,
    MaxMultiplicity INT,
    PRIMARY KEY(TableName, ColumnName)
) AS SELECT T, C, I, D, P, L, NULL, S, SD, NULL, R, NULL, NULL, NULL, CAP, NULL, NULL, NULL, NULL, NULL, NULL, NULL FROM (VALUES
    ('DL_Role', 'IdRole', 0, 0, TRUE, 20, NULL, NULL, 2, 'Código'),
    ('DL_Role', 'Description', 1, 0, FALSE, 100, NULL, NULL, NULL, 'Descripción'),

    ('DL_User', 'Login', 0, 0, TRUE, 20, NULL, NULL, 2, 'Usuario'),
    ('DL_User', 'FirstName', 1, 0, FALSE, 50, NULL, NULL, 2, 'Nombre'),
    ('DL_User', 'SurName1', 2, 0, FALSE, 50, NULL, NULL, 1, 'Primer apellido'),
    ('DL_User', 'SurName2', 3, 0, FALSE, 50, NULL, NULL, NULL, 'Segundo apellido'),
    ('DL_User', 'Password', 4, 0, FALSE, 50, NULL, NULL, NULL, 'Contraseña'),
    ('DL_User', 'PasswordConfirm', 5, 0, FALSE, 50, NULL, NULL, NULL, 'Confirmar contraseña'),
    ('DL_User', 'IdRole', 6, 0, FALSE, 20, 'SELECT IdRole, Description FROM DL_Role',
        'SELECT Description FROM DL_Role WHERE IdRole=?', NULL, 'Rol'),

    ('DL_Config', 'Name', 0, 0, TRUE, 100, NULL, NULL, 2, 'Nombre'),
    ('DL_Config', 'DataValue', 1, 0, FALSE, 255, NULL, NULL, NULL, 'Valor'),
    ('DL_Config', 'DataType', 2, 3, FALSE, NULL, NULL, NULL, NULL, 'Tipo'),
    ('DL_Config', 'Description', 3, 0, FALSE, 255, NULL, NULL, NULL, 'Descripción'),

    ('BL_DefTable', 'TableName', 0, 0, TRUE, 50, NULL, NULL, 2, 'Tabla'),
    ('BL_DefTable', 'RecordFQCN', 1, 0, FALSE, 255, NULL, NULL, NULL, 'Clase Record'),
    ('BL_DefTable', 'BusinessLogicFQCN', 2, 0, FALSE, 255, NULL, NULL, NULL, 'Clase de negocio'),
    ('BL_DefTable', 'Caption', 3, 0, FALSE, 100, NULL, NULL, NULL, 'Título'),
    ('BL_DefTable', 'Description', 4, 0, FALSE, 255, NULL, NULL, NULL, 'Descripción'),
    ('BL_DefTable', 'Virtual', 5, 1, FALSE, NULL, NULL, NULL, NULL, 'Virtual'),
    ('BL_DefTable', 'ConnectionName', 6, 0, FALSE, 50, NULL, NULL, NULL, 'Conexión'),
    ('BL_DefTable', 'PersistenceFQCN', 7, 0, FALSE, 255, NULL, NULL, NULL, 'Clase de persistencia'),
    ('BL_DefTable', 'SequenceName', 8, 0, FALSE, 50, NULL, NULL, NULL, 'Secuencia'),
    ('BL_DefTable', 'SequenceDestinationColumn', 9, 0, FALSE, 50, NULL, NULL, NULL, 'Columna destino'),
    ('BL_DefTable', 'SequencePartitionersColumns', 10, 0, FALSE, 255, NULL, NULL, NULL, 'Columnas particionadoras'),
    ('BL_DefTable', 'PreGenerateSequence', 11, 1, FALSE, NULL, NULL, NULL, NULL, 'Pregenerar secuencia'),

    ('BL_DefColumn', 'TableName', 0, 0, TRUE, 50, '(DICTIONARY)SELECT TableName, Caption FROM BL_DefTable',
        '(DICTIONARY)SELECT Caption FROM BL_DefTable WHERE TableName=?', 2, 'Tabla'),
    ('BL_DefColumn', 'ColumnName', 1, 0, TRUE, 50, NULL, NULL, 2, 'Columna'),
    ('BL_DefColumn', 'ColumnIndex', 2, 3, FALSE, NULL, NULL, NULL, NULL, 'Orden'),
    ('BL_DefColumn', 'DataType', 3, 3, FALSE, NULL, NULL, NULL, NULL, 'Tipo'),
    ('BL_DefColumn', 'PrimaryKey', 4, 1, FALSE, NULL, NULL, NULL, NULL, 'Clave primaria'),
    ('BL_DefColumn', 'Length', 5, 3, FALSE, NULL, NULL, NULL, NULL, 'Longitud'),
    ('BL_DefColumn', 'Decimals', 6, 3, FALSE, NULL, NULL, NULL, NULL, 'Decimales'),
    ('BL_DefColumn', 'SQLSearch', 7, 0, FALSE, 1000, NULL, NULL, NULL, 'SQL de búsqueda'),
    ('BL_DefColumn', 'SQLDescription', 8, 0, FALSE, 1000, NULL, NULL, NULL, 'SQL de descripción'),
    ('BL_DefColumn', 'DependColumns', 9, 0, FALSE, 255, NULL, NULL, NULL, 'Columnas dependientes'),
    ('BL_DefColumn', 'Required', 10, 3, FALSE, NULL, NULL, NULL, NULL, 'Requerido'),
    ('BL_DefColumn', 'ForbiddenZero', 11, 1, FALSE, NULL, NULL, NULL, NULL, 'Prohibido cero'),
    ('BL_DefColumn', 'ForbiddenNegative', 12, 1, FALSE, NULL, NULL, NULL, NULL, 'Prohibido negativo'),
    ('BL_DefColumn', 'ForceCase', 13, 3, FALSE, NULL, NULL, NULL, NULL, 'Forzar mayúsculas'),
    ('BL_DefColumn', 'Caption', 14, 0, FALSE, 100, NULL, NULL, NULL, 'Título'),
    ('BL_DefColumn', 'MaxValue', 15, 0, FALSE, 50, NULL, NULL, NULL, 'Valor máximo'),
    ('BL_DefColumn', 'MinValue', 16, 0, FALSE, 50, NULL, NULL, NULL, 'Valor mínimo'),
    ('BL_DefColumn', 'ReadOnlyAtInsert', 17, 1, FALSE, NULL, NULL, NULL, NULL, 'Solo lectura al insertar'),
    ('BL_DefColumn', 'ReadOnlyAtUpdate', 18, 1, FALSE, NULL, NULL, NULL, NULL, 'Solo lectura al modificar'),
    ('BL_DefColumn', 'Multivalue', 19, 1, FALSE, NULL, NULL, NULL, NULL, 'Multivalor'),
    ('BL_DefColumn', 'MinMultiplicity', 20, 3, FALSE, NULL, NULL, NULL, NULL, 'Multiplicidad mínima'),
    ('BL_DefColumn', 'MaxMultiplicity', 21, 3, FALSE, NULL, NULL, NULL, NULL, 'Multiplicidad máxima'),

    ('BL_DefJavaScriptRule', 'TableName', 0, 0, TRUE, 50, '(DICTIONARY)SELECT TableName, Caption FROM BL_DefTable',
        '(DICTIONARY)SELECT Caption FROM BL_DefTable WHERE TableName=?', 2, 'Tabla'),
    ('BL_DefJavaScriptRule', 'RuleIndex', 1, 3, TRUE, NULL, NULL, NULL, 2, 'Orden'),
    ('BL_DefJavaScriptRule', 'Description', 2, 0, FALSE, 255, NULL, NULL, NULL, 'Descripción'),
    ('BL_DefJavaScriptRule', 'FunctionName', 3, 0, FALSE, 100, NULL, NULL, NULL, 'Función'),
    ('BL_DefJavaScriptRule', 'SourceCode', 4, 0, FALSE, 4000, NULL, NULL, NULL, 'Código fuente'),
    ('BL_DefJavaScriptRule', 'UserMessage', 5, 0, FALSE, 255, NULL, NULL, NULL, 'Mensaje'),
    ('BL_DefJavaScriptRule', 'ValidateInInsert', 6, 1, FALSE, NULL, NULL, NULL, NULL, 'Validar al insertar'),
    ('BL_DefJavaScriptRule', 'ValidateInUpdate', 7, 1, FALSE, NULL, NULL, NULL, NULL, 'Validar al modificar'),
    ('BL_DefJavaScriptRule', 'ValidateInDelete', 8, 1, FALSE, NULL, NULL, NULL, NULL, 'Validar al borrar'),
    ('BL_DefJavaScriptRule', 'Severity', 9, 3, FALSE, NULL, NULL, NULL, NULL, 'Severidad'),
    ('BL_DefJavaScriptRule', 'Disabled', 10, 1, FALSE, NULL, NULL, NULL, NULL, 'Deshabilitada'),
    ('BL_DefJavaScriptRule', 'ExecuteInClient', 11, 1, FALSE, NULL, NULL, NULL, NULL, 'Ejecutar en cliente'),

    ('BL_DefSQLRule', 'TableName', 0, 0, TRUE, 50, '(DICTIONARY)SELECT TableName, Caption FROM BL_DefTable',
        '(DICTIONARY)SELECT Caption FROM BL_DefTable WHERE TableName=?', 2, 'Tabla'),
    ('BL_DefSQLRule', 'RuleIndex', 1, 3, TRUE, NULL, NULL, NULL, 2, 'Orden'),
    ('BL_DefSQLRule', 'Description', 2, 0, FALSE, 255, NULL, NULL, NULL, 'Descripción'),
    ('BL_DefSQLRule', 'SQLRule', 3, 0, FALSE, 4000, NULL, NULL, NULL, 'SQL'),
    ('BL_DefSQLRule', 'UserMessage', 4, 0, FALSE, 255, NULL, NULL, NULL, 'Mensaje'),
    ('BL_DefSQLRule', 'ValidateInInsert', 5, 1, FALSE, NULL, NULL, NULL, NULL, 'Validar al insertar'),
    ('BL_DefSQLRule', 'ValidateInUpdate', 6, 1, FALSE, NULL, NULL, NULL, NULL, 'Validar al modificar'),
    ('BL_DefSQLRule', 'ValidateInDelete', 7, 1, FALSE, NULL, NULL, NULL, NULL, 'Validar al borrar'),
    ('BL_DefSQLRule', 'Severity', 8, 3, FALSE, NULL, NULL, NULL, NULL, 'Severidad'),
    ('BL_DefSQLRule', 'Disabled', 9, 1, FALSE, NULL, NULL, NULL, NULL, 'Deshabilitada'),

    ('BL_Sequence', 'CodSequence', 0, 0, TRUE, 20, NULL, NULL, 2, 'Código'),
    ('BL_Sequence', 'Description', 1, 0, FALSE, 100, NULL, NULL, NULL, 'Descripción'),
    ('BL_Sequence', 'MinValue', 2, 4, FALSE, NULL, NULL, NULL, NULL, 'Valor mínimo'),
    ('BL_Sequence', 'MaxValue', 3, 4, FALSE, NULL, NULL, NULL, NULL, 'Valor máximo'),
    ('BL_Sequence', 'Cyclic', 4, 1, FALSE, NULL, NULL, NULL, NULL, 'Cíclica'),

    ('BL_SequenceValues', 'CodSequence', 0, 0, TRUE, 20, '(DICTIONARY)SELECT CodSequence, Description FROM BL_Sequence',
        '(DICTIONARY)SELECT Description FROM BL_Sequence WHERE CodSequence=?', 2, 'Secuencia'),
    ('BL_SequenceValues', 'Partitioner1', 1, 0, TRUE, 20, NULL, NULL, 2, 'Particionador 1'),
    ('BL_SequenceValues', 'Partitioner2', 2, 0, TRUE, 20, NULL, NULL, 2, 'Particionador 2'),
    ('BL_SequenceValues', 'Partitioner3', 3, 0, TRUE, 20, NULL, NULL, 2, 'Particionador 3'),
    ('BL_SequenceValues', 'CurrentValue', 4, 4, FALSE, NULL, NULL, NULL, NULL, 'Valor actual')
) V(T, C, I, D, P, L, S, SD, R, CAP);

CREATE TABLE IF NOT EXISTS BL_DefJavaScriptRule(
    TableName VARCHAR(50) NOT NULL,
    RuleIndex INT NOT NULL,
    Description VARCHAR(255),
    FunctionName VARCHAR(100),
    SourceCode VARCHAR(4000),
    UserMessage VARCHAR(255),
    ValidateInInsert BOOLEAN,
    ValidateInUpdate BOOLEAN,
    ValidateInDelete BOOLEAN,
    Severity INT,
    Disabled BOOLEAN,
    ExecuteInClient BOOLEAN,
    PRIMARY KEY(TableName, RuleIndex)
) AS SELECT * FROM (VALUES
    ('DL_User', 0, 'La contraseña y su confirmación coinciden', 'DL_User_checkPassword',
        'function DL_User_checkPassword(record) { return record.getValue("Password")==record.getValue("PasswordConfirm"); }
', 'La contraseña y su confirmación no coinciden', TRUE, TRUE, FALSE, 2, FALSE, TRUE)
);

CREATE TABLE IF NOT EXISTS BL_DefSQLRule(
    TableName VARCHAR(50) NOT NULL,
    RuleIndex INT NOT NULL,
    Description VARCHAR(255),
    SQLRule VARCHAR(4000),
    UserMessage VARCHAR(255),
    ValidateInInsert BOOLEAN,
    ValidateInUpdate BOOLEAN,
    ValidateInDelete BOOLEAN,
    Severity INT,
    Disabled BOOLEAN,
    PRIMARY KEY(TableName, RuleIndex)
);

CREATE TABLE IF NOT EXISTS BL_Sequence(
    CodSequence VARCHAR(20) PRIMARY KEY,
    Description VARCHAR(100),
    MinValue BIGINT,
    MaxValue BIGINT,
    Cyclic BOOLEAN
) AS SELECT * FROM (VALUES
    ('FACTURA', 'Facturas', CAST(1 AS BIGINT), CAST(999999 AS BIGINT), FALSE)
);

CREATE TABLE IF NOT EXISTS BL_SequenceValues(
    CodSequence VARCHAR(20) NOT NULL,
    Partitioner1 VARCHAR(20) NOT NULL,
    Partitioner2 VARCHAR(20) NOT NULL,
    Partitioner3 VARCHAR(20) NOT NULL,
    CurrentValue BIGINT,
    PRIMARY KEY(CodSequence, Partitioner1, Partitioner2, Partitioner3)
) AS SELECT * FROM (VALUES
    ('FACTURA', '2025', 'A', '01', CAST(0 AS BIGINT))
);
