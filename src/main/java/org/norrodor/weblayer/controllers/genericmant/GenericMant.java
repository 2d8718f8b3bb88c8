package org.norrodor.weblayer.controllers.genericmant;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.norrodor.businesslayer.BLSession;
import org.norrodor.businesslayer.dictionary.DefColumn;
import org.norrodor.businesslayer.dictionary.DefTable;
import org.norrodor.common.HTMLUtil;
import org.norrodor.datalayer.DataType;
import org.norrodor.datalayer.MetaType;
import org.norrodor.datalayer.Parameters;
import org.norrodor.weblayer.Controller;
import org.norrodor.weblayer.View;
import org.norrodor.weblayer.ViewTextStream;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.controls.Button;
import org.norrodor.weblayer.controls.Caption;
import org.norrodor.weblayer.controls.ColumnDefinitions;
import org.norrodor.weblayer.controls.Controls;
import org.norrodor.weblayer.controls.Field;
import org.norrodor.weblayer.controls.Frame;
import org.norrodor.weblayer.controls.GenericField;
import org.norrodor.weblayer.controls.Grid;
import org.norrodor.weblayer.controls.TabbedPane;

/**
 * Controller de un mantenimiento genérico de una tabla del diccionario de negocio.
 * 
 * La acción <code>search</code> (por defecto) ofrece la página de búsqueda y la acción
 * <code>mant</code> la de edición de un registro. Las páginas se construyen con los layouts
 * de los hooks y su lógica está en <code>/common/file/GenericMant.js</code>.
 * La página de edición recibe como parámetros los valores de las columnas de la tabla
 * (por su nombre): con toda la clave primaria edita ese registro, y si no crea uno nuevo
 * con esos valores iniciales.
 * 
 * Los hooks tienen un comportamiento por defecto obtenido del diccionario (la clave primaria de la
 * tabla), de modo que el propio GenericMant mantiene la tabla del parámetro <code>table</code>.
 */
public class GenericMant extends Controller {

    /** Contador para dar nombres únicos a los controles de la página. */
    private int _count;
    /** Detalle cuyo grid se está pintando (null para el grid de búsqueda). */
    private String _detail;

    @Override
    protected String getDefaultAction() {
        return "search";
    }

    /**
     * Obtiene el nombre de la tabla primaria con la que trabaja el mantenimiento.
     * Por defecto, el parámetro <code>table</code> de la petición.
     */
    protected String getTableName() {
        String tableName = getHttpServletRequest().getParameter("table");
        if (tableName == null)
            throw new RuntimeException("No existe el parámetro table con el nombre de la tabla del mantenimiento");
        return tableName;
    }

    /**
     * Obtiene la descripción de los campos de la búsqueda. Por defecto, la clave primaria.
     */
    protected String getSearchFieldsLayout() {
        StringBuilder sb = new StringBuilder("[");
        for (String key : getPrimaryKeys(getTableName()))
            sb.append(sb.length() > 1 ? "|" : "").append("#").append(key).append(",").append(key);
        return sb.append("]").toString();
    }

    /**
     * Obtiene el HTML adicional de la cabecera de la página de búsqueda.
     */
    protected String getSearchHead() {
        return "";
    }

    /**
     * Ofrece las columnas que se muestran en el grid de búsqueda. Por defecto, la clave primaria.
     */
    protected ColumnDefinitions getSearchGridColumnDefinitions() {
        return getKeyColumnDefinitions(getTableName());
    }

    /**
     * Obtiene el sql de la búsqueda: la clave primaria de la tabla seguida de las columnas del grid.
     * Los parámetros llegan uno por campo del layout de búsqueda y se dejan los empleados.
     * Por defecto, busca por la clave primaria.
     */
    public String getSearchSQL(String tableName, Parameters parameters) {
        List<String> keys = getPrimaryKeys(tableName);
        DefTable defTable = getDefTable(tableName);
        Parameters newParameters = new Parameters();
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < keys.size() && i < parameters.size(); i++) {
            if (!parameters.getParameter(i).isEmpty()) {
                boolean string = defTable.getDefColumns().getDefColumn(keys.get(i)).getDataType().getMetaType() == MetaType.STRING;
                where.append(" AND ").append(keys.get(i)).append(string ? " LIKE ?" : "=?");
                newParameters.addParameter(parameters.getParameter(i));
            }
        }
        parameters.clear();
        parameters.addAll(newParameters);
        String columns = String.join(",", keys);
        return defTable.getConnectionPrefix() + "SELECT " + columns + "," + columns + " FROM " + tableName
                + " WHERE 1=1" + where + " ORDER BY " + columns;
    }

    /**
     * Obtiene la descripción de los campos del mantenimiento. Por defecto, todas las columnas.
     */
    protected String getMantFieldsLayout() {
        DefTable defTable = getDefTable(getTableName());
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < defTable.getDefColumns().size(); i++) {
            DefColumn defColumn = defTable.getDefColumns().getDefColumn(i);
            sb.append(i > 0 ? "|" : "");
            if (defColumn.getDataType().getMetaType() != MetaType.BOOLEAN)
                sb.append("#").append(defColumn.getColumnName()).append(",");
            sb.append(defColumn.getColumnName());
            //ImageField no tiene tamaño por defecto
            if (defColumn.getDataType() == DataType.DT_BLOB)
                sb.append(" 200,150");
        }
        return sb.append("]").toString();
    }

    /**
     * Obtiene los nombres de las tablas de detalle. Por defecto, ninguna.
     */
    protected List<String> getDetailTables() {
        return new ArrayList<String>();
    }

    /**
     * Ofrece las columnas del grid de un detalle. Por defecto, la clave primaria del detalle.
     */
    protected ColumnDefinitions getDetailGridColumnDefinitions(String detailName) {
        return getKeyColumnDefinitions(detailName);
    }

    /**
     * Obtiene el sql de un detalle: su clave primaria seguida de las columnas de su grid. Los
     * parámetros llegan con la clave primaria del registro maestro. Por defecto, filtra el
     * detalle por las columnas de la clave del maestro.
     */
    public String getDetailSQL(String tableName, String detailName, Parameters parameters) {
        String columns = String.join(",", getPrimaryKeys(detailName));
        return getDefTable(detailName).getConnectionPrefix() + "SELECT " + columns + "," + columns + " FROM " + detailName
                + " WHERE " + String.join("=? AND ", getPrimaryKeys(tableName)) + "=? ORDER BY " + columns;
    }

    /**
     * Obtiene la url (relativa a la aplicación) de la página de edición de un detalle.
     */
    protected String getDetailMantPage(String detailName) {
        return "/controller/GenericMant/action/mant?table=" + detailName;
    }

    /**
     * Acción de la página de búsqueda.
     */
    public View search(Map parameters) {
        return createPage(getSearchLayout(getSearchFieldsLayout()), "search", getSearchHead(), new ArrayList<String>());
    }

    /**
     * Acción de la página de edición de un registro.
     */
    public View mant(Map parameters) {
        List<String> details = getDetailTables();
        return createPage(getMantLayout(getMantFieldsLayout(), !details.isEmpty()), "mant", "", details);
    }

    /**
     * Completa el layout de búsqueda con los botones y el grid que le falten.
     */
    static String getSearchLayout(String fieldsLayout) {
        Layout layout = Layout.parse(fieldsLayout);
        StringBuilder sb = new StringBuilder("[").append(fieldsLayout);
        appendButtons(sb, layout, "buttonLimpiar", "'Limpiar'", "buttonBuscar", "'Buscar' default");
        if (!layout.contains(Layout.Type.GRID, null))
            sb.append("|[{GRID}]");
        appendButtons(sb, layout, "buttonNuevo", "'Nuevo'", "buttonEditar", "'Editar'", "buttonBorrar", "'Borrar'");
        return sb.append("]").toString();
    }

    /**
     * Completa el layout de edición con los detalles (si los hay) y los botones que le falten.
     */
    static String getMantLayout(String fieldsLayout, boolean hasDetails) {
        Layout layout = Layout.parse(fieldsLayout);
        StringBuilder sb = new StringBuilder("[").append(fieldsLayout);
        if (hasDetails && !layout.contains(Layout.Type.DETAIL, null))
            sb.append("|[{DETAIL}]");
        appendButtons(sb, layout, "buttonAceptar", "'Aceptar' default", "buttonCancelar", "'Cancelar'");
        return sb.append("]").toString();
    }

    /**
     * Añade una fila, alineada a la derecha, con los botones (pares nombre, resto de la definición)
     * que no estén en el layout.
     */
    private static void appendButtons(StringBuilder sb, Layout layout, String... buttons) {
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < buttons.length; i += 2) {
            if (!layout.contains(Layout.Type.BUTTON, buttons[i]))
                row.append(row.length() > 0 ? "," : "").append("{B '").append(buttons[i]).append("',").append(buttons[i + 1]).append("}");
        }
        if (row.length() > 0)
            sb.append("|[ >> ").append(row).append("]");
    }

    /**
     * Genera la página completa de un layout; details son los detalles que muestra.
     */
    private View createPage(String layoutText, String page, String head, List<String> details) {
        Layout layout = Layout.parse(layoutText);
        List<String> fields = new ArrayList<String>();
        layout.getFields(fields);
        List<String> tables = new ArrayList<String>(getDetailTables());
        tables.add(0, getTableName());
        List<String> detailPages = new ArrayList<String>();
        for (String detail : details)
            detailPages.add(encode(getDetailMantPage(detail)));
        String script = "/common/file/GenericMant.js?controller=" + encode(getControllerName())
                + "&table=" + encode(getTableName()) + "&page=" + page
                + "&fields=" + encode(String.join(",", fields))
                + "&details=" + encode(String.join(",", details))
                + "&detailPages=" + encode(String.join(",", detailPages));
        String caption = getDefTable(getTableName()).getCaption();

        StringBuilder sb = new StringBuilder();
        sb.append("<html>\n<head>\n");
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n");
        sb.append("<title>").append(HTMLUtil.toHTML(caption != null ? caption : getTableName())).append("</title>\n");
        sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(getContextPath("/controls/css")).append("\">\n");
        appendScript(sb, "/common/javascript");
        appendScript(sb, "/controls/javascript");
        appendScript(sb, "/common/dictionary/" + String.join(",", tables));
        appendScript(sb, script);
        sb.append(head);
        sb.append("</head>\n<body>\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td>\n");
        render(layout, sb);
        sb.append("</td></tr></table>\n</body>\n</html>\n");
        return new ViewTextStream(new StringReader(sb.toString()), "text/html", false);
    }

    private static void appendScript(StringBuilder sb, String path) {
        sb.append("<script type=\"text/javascript\" src=\"").append(HTMLUtil.toHTML(getContextPath(path))).append("\"></script>\n");
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static String getContextPath(String path) {
        return WLSession.getPaths().getContextPath() + path;
    }

    /**
     * Pinta un elemento del layout con los controles.
     */
    private void render(Layout item, StringBuilder sb) {
        Controls controls = WLSession.getControls();
        switch (item.type) {
            case CONTAINER:
                sb.append("<table border=\"0\" cellpadding=\"2\" cellspacing=\"0\" width=\"100%\">\n");
                for (List<Layout> row : item.rows) {
                    sb.append("<tr>");
                    for (Layout cell : row) {
                        sb.append("<td").append(cell.align != null ? " align=\"" + cell.align + "\"" : "")
                                .append(cell.expand ? " width=\"100%\"" : "").append(">");
                        render(cell, sb);
                        sb.append("</td>");
                    }
                    sb.append("</tr>\n");
                }
                sb.append("</table>\n");
                break;
            case CAPTION:
                sb.append(controls.createCaption(nextName("caption"), getTableName() + "." + item.name).toHTML());
                break;
            case TEXT:
                Caption caption = controls.createCaption(nextName("caption"));
                caption.setCaption(item.name);
                sb.append(caption.toHTML());
                break;
            case FIELD:
                GenericField field = controls.createEmptyGenericDataField("field" + item.name, getTableName() + "." + item.name, item.width, item.descriptionWidth);
                if (item.password && field instanceof Field)
                    ((Field) field).setPassword(true);
                sb.append(field.toHTML());
                break;
            case FRAME:
                Frame frame = controls.createFrame(nextName("frame"), item.name, 0, 30);
                sb.append(frame.toHTML());
                render(item.children.get(0), sb);
                sb.append(frame.toHTML());
                break;
            case TABS:
                renderTabs(item.titles, item.children, null, sb);
                break;
            case BUTTON:
                Button button = controls.createButton(item.name, item.caption);
                button.setDefaultButton(item.defaultButton);
                sb.append(button.toHTML());
                break;
            case GRID:
                String tableName = (_detail == null) ? getTableName() : _detail;
                Grid grid = controls.createGrid((_detail == null) ? "grid" : "grid_" + _detail, null, getPrimaryKeys(tableName).size(), (_detail == null) ? 250 : 150);
                grid.setColumnDefinitions((_detail == null) ? getSearchGridColumnDefinitions() : getDetailGridColumnDefinitions(_detail));
                sb.append(grid.toHTML());
                break;
            case DETAIL:
                List<String> details = getDetailTables();
                List<String> titles = new ArrayList<String>();
                List<Layout> panes = new ArrayList<Layout>();
                for (String detail : details) {
                    String detailCaption = getDefTable(detail).getCaption();
                    titles.add(detailCaption != null ? detailCaption : detail);
                    panes.add(Layout.parse("[{GRID}|[ >> {B 'buttonNuevo_" + detail + "','Nuevo'},{B 'buttonEditar_" + detail
                            + "','Editar'},{B 'buttonBorrar_" + detail + "','Borrar'}]]"));
                }
                if (!details.isEmpty())
                    renderTabs(titles, panes, details, sb);
                break;
        }
    }

    /**
     * Pinta un TabbedPane con un panel por título; si se indican los detalles, el grid de cada
     * panel es el de su detalle.
     */
    private void renderTabs(List<String> titles, List<Layout> panes, List<String> details, StringBuilder sb) {
        TabbedPane tabbedPane = WLSession.getControls().createTabbedPane(nextName("tabbedPane"), 700, 220);
        for (int i = 0; i < titles.size(); i++)
            tabbedPane.getPaneDefinitions().addPaneDefinition("pane" + i, titles.get(i));
        for (int i = 0; i < panes.size(); i++) {
            sb.append(tabbedPane.toHTML());
            _detail = (details == null) ? null : details.get(i);
            render(panes.get(i), sb);
        }
        _detail = null;
        sb.append(tabbedPane.toHTML());
    }

    private String nextName(String prefix) {
        return prefix + (_count++);
    }

    private static DefTable getDefTable(String tableName) {
        DefTable defTable = BLSession.getDictionary().getDefTables().getDefTable(tableName);
        if (defTable == null)
            throw new RuntimeException("No existe la tabla en el diccionario:" + tableName);
        return defTable;
    }

    /**
     * Obtiene las columnas de la clave primaria de una tabla, en orden.
     */
    private static List<String> getPrimaryKeys(String tableName) {
        DefTable defTable = getDefTable(tableName);
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < defTable.getDefColumns().size(); i++) {
            if (defTable.getDefColumns().getDefColumn(i).isPrimaryKey())
                keys.add(defTable.getDefColumns().getDefColumn(i).getColumnName());
        }
        return keys;
    }

    private static ColumnDefinitions getKeyColumnDefinitions(String tableName) {
        ColumnDefinitions columnDefinitions = new ColumnDefinitions();
        for (String key : getPrimaryKeys(tableName)) {
            String caption = getDefTable(tableName).getDefColumns().getDefColumn(key).getCaption();
            columnDefinitions.addColumnDefinition(key, caption != null ? caption : key, 150);
        }
        return columnDefinitions;
    }
}
