package org.norrodor.weblayer.controllers.genericmant;

import java.util.ArrayList;
import java.util.List;

/**
 * Elemento de la descripción (layout) de los campos de un mantenimiento genérico.
 * 
 * El análisis no necesita sesión: sólo crea el árbol de elementos, que GenericMant
 * convierte después en controles. El lenguaje es:
 * <ul>
 * <li><code>[ ... ]</code> contenedor (una tabla); <code>|</code> nueva fila; <code>,</code> siguiente celda.</li>
 * <li><code>#Col</code> título de la columna; <code>Col</code> campo de datos, seguido opcionalmente
 * de <code>N</code> (ancho), <code>N,M</code> (ancho del valor y de la descripción) o <code>password</code>.</li>
 * <li><code>'texto'</code> texto literal.</li>
 * <li><code>{F 'Título' [...]}</code> marco; <code>{T 'Pestaña1','Pestaña2' [...]|[...]}</code> pestañas.</li>
 * <li><code>{B 'nombre','Título'}</code> botón, <code>{B 'nombre','Título' default}</code> botón por defecto.</li>
 * <li><code>{GRID}</code> grid de búsqueda; <code>{DETAIL}</code> grids de los detalles.</li>
 * <li><code>&lt;</code>, <code>&gt;</code> antes de una celda la alinean a la izquierda o a la derecha;
 * <code>&lt;&lt;</code>, <code>&gt;&gt;</code> además la hacen ocupar el ancho sobrante.</li>
 * </ul>
 */
class Layout {

    enum Type { CONTAINER, CAPTION, FIELD, TEXT, FRAME, TABS, BUTTON, GRID, DETAIL }

    Type type;
    /** Columna, texto, título del marco o nombre del botón. */
    String name;
    /** Título del botón. */
    String caption;
    boolean defaultButton;
    boolean password;
    int width;
    int descriptionWidth;
    /** Alineación de la celda: "left", "right" o null. */
    String align;
    /** La celda ocupa el ancho sobrante. */
    boolean expand;
    /** Filas de celdas de un contenedor. */
    List<List<Layout>> rows = new ArrayList<List<Layout>>();
    /** Títulos de las pestañas. */
    List<String> titles = new ArrayList<String>();
    /** Contenedor del marco o contenedores de las pestañas. */
    List<Layout> children = new ArrayList<Layout>();

    Layout(Type type) {
        this.type = type;
    }

    /**
     * Analiza un layout completo. El resultado es siempre un contenedor.
     */
    static Layout parse(String text) {
        return new Parser(text).parseRows(false);
    }

    /**
     * Indica si el layout contiene un elemento del tipo indicado (y del nombre, si no es null).
     */
    boolean contains(Type type, String name) {
        if (this.type == type && (name == null || name.equals(this.name)))
            return true;
        for (List<Layout> row : rows)
            for (Layout cell : row)
                if (cell.contains(type, name))
                    return true;
        for (Layout child : children)
            if (child.contains(type, name))
                return true;
        return false;
    }

    /**
     * Añade a la lista las columnas de los campos de datos, en el orden del layout.
     */
    void getFields(List<String> fields) {
        if (type == Type.FIELD)
            fields.add(name);
        for (List<Layout> row : rows)
            for (Layout cell : row)
                cell.getFields(fields);
        for (Layout child : children)
            child.getFields(fields);
    }

    /**
     * Analizador del texto de un layout.
     */
    private static class Parser {
        private String _text;
        private int _pos;

        Parser(String text) {
            _text = text;
        }


        private Layout parseRows(boolean bracket) {
            Layout container = new Layout(Type.CONTAINER);
            List<Layout> row = new ArrayList<Layout>();
            while (true) {
                char c = peek();
                if (c == 0 || c == ']') {
                    if (bracket != (c == ']'))
                        throw error(bracket ? "Falta ']'" : "Sobra ']'");
                    _pos++;
                    break;
                } else if (c == '|') {
                    _pos++;
                    if (!row.isEmpty())
                        container.rows.add(row);
                    row = new ArrayList<Layout>();
                } else {
                    row.add(parseCell());
                    c = peek();
                    if (c == ',')
                        _pos++;
                    else if (c != '|' && c != ']' && c != 0)
                        throw error("Se esperaba ',', '|' o ']'");
                }
            }
            if (!row.isEmpty())
                container.rows.add(row);
            return container;
        }

        private Layout parseCell() {
            String align = null;
            boolean expand = false;
            char c = peek();
            if (c == '<' || c == '>') {
                align = (c == '<') ? "left" : "right";
                _pos++;
                if (_pos < _text.length() && _text.charAt(_pos) == c) {
                    expand = true;
                    _pos++;
                }
                c = peek();
            }
            Layout cell;
            if (c == '[') {
                _pos++;
                cell = parseRows(true);
            } else if (c == '{') {
                _pos++;
                cell = parseSpecial();
            } else if (c == '\'') {
                cell = new Layout(Type.TEXT);
                cell.name = parseQuoted();
            } else if (c == '#') {
                _pos++;
                cell = new Layout(Type.CAPTION);
                cell.name = parseWord();
            } else {
                cell = new Layout(Type.FIELD);
                cell.name = parseWord();
                parseFieldOptions(cell);
            }
            cell.align = align;
            cell.expand = expand;
            return cell;
        }

        private void parseFieldOptions(Layout field) {
            while (true) {
                char c = peek();
                if (Character.isDigit(c)) {
                    field.width = parseNumber();
                    int comma = _pos;
                    if (peek() == ',') {
                        _pos++;
                        if (Character.isDigit(peek()))
                            field.descriptionWidth = parseNumber();
                        else
                            _pos = comma;
                    }
                } else if (Character.isLetter(c)) {
                    String word = parseWord();
                    if (!word.equals("password"))
                        throw error("Opción de campo desconocida '" + word + "'");
                    field.password = true;
                } else {
                    return;
                }
            }
        }

        private Layout parseSpecial() {
            String word = parseWord();
            Layout item;
            if (word.equals("F")) {
                item = new Layout(Type.FRAME);
                item.name = parseQuoted();
                expect('[');
                item.children.add(parseRows(true));
            } else if (word.equals("T")) {
                item = new Layout(Type.TABS);
                item.titles.add(parseQuoted());
                while (peek() == ',') {
                    _pos++;
                    item.titles.add(parseQuoted());
                }
                expect('[');
                item.children.add(parseRows(true));
                while (peek() == '|') {
                    _pos++;
                    expect('[');
                    item.children.add(parseRows(true));
                }
                if (item.children.size() != item.titles.size())
                    throw error("El número de pestañas y de contenedores no coincide");
            } else if (word.equals("B")) {
                item = new Layout(Type.BUTTON);
                item.name = parseQuoted();
                expect(',');
                item.caption = parseQuoted();
                if (Character.isLetter(peek())) {
                    if (!parseWord().equals("default"))
                        throw error("Se esperaba 'default'");
                    item.defaultButton = true;
                }
            } else if (word.equals("GRID")) {
                item = new Layout(Type.GRID);
            } else if (word.equals("DETAIL")) {
                item = new Layout(Type.DETAIL);
            } else {
                throw error("Elemento desconocido '{" + word + "'");
            }
            expect('}');
            return item;
        }

        /** Salta los espacios y devuelve el siguiente carácter (0 al final). */
        private char peek() {
            while (_pos < _text.length() && Character.isWhitespace(_text.charAt(_pos)))
                _pos++;
            return (_pos < _text.length()) ? _text.charAt(_pos) : 0;
        }

        private void expect(char c) {
            if (peek() != c)
                throw error("Se esperaba '" + c + "'");
            _pos++;
        }

        private String parseWord() {
            peek();
            int start = _pos;
            while (_pos < _text.length() && (Character.isLetterOrDigit(_text.charAt(_pos)) || _text.charAt(_pos) == '_'))
                _pos++;
            if (start == _pos)
                throw error("Se esperaba un nombre");
            return _text.substring(start, _pos);
        }

        private int parseNumber() {
            int start = _pos;
            while (_pos < _text.length() && Character.isDigit(_text.charAt(_pos)))
                _pos++;
            return Integer.parseInt(_text.substring(start, _pos));
        }

        private String parseQuoted() {
            expect('\'');
            int end = _text.indexOf('\'', _pos);
            if (end < 0)
                throw error("Falta la comilla de cierre");
            String quoted = _text.substring(_pos, end);
            _pos = end + 1;
            return quoted;
        }

        private RuntimeException error(String message) {
            return new RuntimeException("Layout no válido (" + message + " en la posición " + _pos + "): " + _text);
        }
    }
}
