/*
 * Renders an image upload field bound to one single-valued column of the business dictionary. The
 * constructor resolves a "table.column" name to a DefColumn and fixes the upload URL and fallback
 * image. toHTML then emits a multipart form that posts the chosen file into a hidden iframe,
 * together with a preview image, a file input, a clear link and a script that creates the client
 * ImageField object. renderCSS hides that iframe and styles a message box over a dimmed backdrop,
 * and renderJavaScript copies the client ImageField.js resource into the page. Unlike Frame,
 * toHTML keeps no state and can be called repeatedly.
 */
package org.norrodor.weblayer.controls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.norrodor.businesslayer.BLSession;
import org.norrodor.businesslayer.dictionary.DefColumn;
import org.norrodor.businesslayer.dictionary.DefTable;
import org.norrodor.common.JavaScriptUtil;
import org.norrodor.common.StringUtil;
import org.norrodor.weblayer.WLSession;

public class ImageField implements GenericField {
    private String _name;
    private boolean _visible;
    private boolean _enabled;
    /**
     * Resolved once in the constructor and never null after it returns; toHTML takes the table and
     * column names from it.
     */
    private DefColumn _defColumn;
    /**
     * Shown in the preview and passed to the client object. The constructor falls back to void.gif
     * under the controls image path.
     */
    private URL _nullImage;
    private int _width;
    private int _height;
    /**
     * The form's action: the setBlobValue action under the application's absolute path.
     */
    private URL _uploadImage;
    /** Creates a new instance of ImageField */
    ImageField() {
    }

    public ImageField(String name, String fieldName, int width,int height,URL nullImage) {
        try {
            _name = name;
            _visible = true;
            _enabled = true;
            _nullImage = nullImage;
            _width = width;
            _height = height;
            // Built by plain string concatenation. If the configured path does not form a valid
            // URL, new URL throws MalformedURLException, which is wrapped by the catch at the end.
            _uploadImage = new URL(WLSession.getPaths().getAbsolutePath() + "/controller/BLSession/action/setBlobValue");
            if (_nullImage == null) {
                _nullImage = new URL(WLSession.getPaths().getControlsImagePath() + "void.gif");
            }
            // fieldName is expected as "table.column"
            List<String> fieldParts = new ArrayList<String>();
            // Fills the list in place from fieldName with '.' as separator. Any result other than
            // two parts is rejected; for "customer.photo" the table lookup uses the first part and
            // the column lookup the second.
            StringUtil.getCollectionFromString(fieldParts, fieldName, ".");
            if (fieldParts.size() != 2) {
                throw new RuntimeException("El nombre del campo no es válido:" + fieldName);
            }
            // Unknown table names come back null and raise, and the column lookup below handles
            // unknown columns the same way.
            DefTable defTable = BLSession.getDictionary().getDefTables().getDefTable(fieldParts.get(0));
            if (defTable == null) {
                throw new RuntimeException("No existe el nombre de tabla:" + fieldName);
            }
            _defColumn = defTable.getDefColumns().getDefColumn(fieldParts.get(1));
            if (_defColumn == null) {
                throw new RuntimeException("No existe el nombre de campo:" + fieldName);
            }
           // Only single-valued columns are accepted.
           if (_defColumn.isMultivalue()) {
                throw new RuntimeException("El campo NO puede ser Multivalue:" + fieldName);
            }
        } catch (MalformedURLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean visible) {
        _visible = visible;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }

    /**
     * Visibility and enabled are not applied in the markup; they reach the page only as arguments
     * to the client constructor.
     */
    public String toHTML() {
        StringBuffer sb = new StringBuffer();
        String imagePath = WLSession.getPaths().getControlsImagePath();
        sb.append("        <table cellpadding=\"0px\" cellspacing=\"0px\" border=\"0px\" id=\"Controls.ImageField." + _name +".Table\"><tr><td>\n"); 
        // The form targets the iframe by name, so the response to the multipart post loads inside
        // the hidden iframe and the page stays in place.
        sb.append("                    <form class=\"Controls_ImageField\"  action=\"" + _uploadImage + "\" id=\"Controls.ImageField." + _name + ".Form\" method=\"post\" enctype=\"multipart/form-data\" target=\"Controls.ImageField." + _name + ".IFrame\">\n"); 
        // The three hidden inputs are rendered without values, and nothing in this class fills
        // them.
        sb.append("                        <input type=\"hidden\" name=\"RecordId\" id=\"Controls.ImageField." + _name + ".RecordId\"/>\n"); 
        sb.append("                        <input type=\"hidden\" name=\"ColumnName\" id=\"Controls.ImageField." + _name + ".ColumnName\"/>\n"); 
        sb.append("                        <input type=\"hidden\" name=\"CallBackFunction\" id=\"Controls.ImageField." + _name + ".CallBackFunction\"/>\n");
        sb.append("                        <iframe class=\"Controls_ImageField\" name=\"Controls.ImageField." + _name + ".IFrame\"></iframe>\n");
        sb.append("                        <table cellpadding=\"0px\"  border=\"0px\" class=\"Controls_ImageField\">\n");
        // The preview is sized to the current width and height and starts with the null image.
        sb.append("                            <tr><td colspan=\"2\" align=\"center\"><img id=\"Controls.ImageField." + _name + ".Img\" alt=\"foto\" width=\"" + (_width) + "px\" height=\"" + (_height) + "px\" src=\"" + _nullImage.toExternalForm() + "\"  /></td></tr>\n");
        sb.append("                            <tr>\n");
        // The handlers call methods on the global variable named _name that the script below
        // creates. Two fields with the same name on one page would share that variable.
        sb.append("                                <td><input type=\"file\" onchange=\""+_name+"._onChangeFile(event);\" name=\"fileName\" id=\"Controls.ImageField." + _name + ".File\" size=\"1\"  onblur=\"" + _name + "._onBlur();\" onfocus=\"" + _name + "._onFocus();\" /></td>\n");
        sb.append("                                <td><a href=\"javascript:void(0);\" onclick=\"" + _name + "._onClickClear(event);\" onblur=\"" + _name + "._onBlur();\" onfocus=\"" + _name + "._onFocus();\"><img alt=\"Borrar imagen\" border=\"0px\" width=\"16px\" height=\"16px\" src=\"" + imagePath + "delete.gif\"></a></td>\n");
        sb.append("                            </tr>\n");
        sb.append("                        </table>\n");
        sb.append("                        <script type=\"text/javascript\">\n"); 
        // The arguments are name, table, column, a literal null, enabled, visible and the
        // null-image URL; all but the null go through JavaScriptUtil.primitiveObjectToString.
        sb.append("                            var " + _name + "=new ImageField(" + JavaScriptUtil.primitiveObjectToString(_name) + "," + JavaScriptUtil.primitiveObjectToString(_defColumn.getTableName()) + "," + JavaScriptUtil.primitiveObjectToString(_defColumn.getColumnName()) + ",null," + JavaScriptUtil.primitiveObjectToString(_enabled) + "," + JavaScriptUtil.primitiveObjectToString(_visible) + "," + JavaScriptUtil.primitiveObjectToString(_nullImage.toExternalForm()) + ");\n"); 
        sb.append("                        </script>\n");
        sb.append("                    </form>\n");
        sb.append("        </td></tr></table>\n");
        return sb.toString();
    }

    /**
     * z-index 20010 keeps the message box above the backdrop at 20000. The backdrop sets 20%
     * opacity through both filter:alpha and opacity, so browsers that honour either one dim it.
     * toHTML's markup never uses these wait classes.
     */
    public void renderCSS(PrintWriter out) {
        try{
        String imagePath=WLSession.getPaths().getControlsImagePath();
        out.println("iframe.Controls_ImageField  {");
        out.println("    display:none;");
        out.println("}");
        out.println("form.Controls_ImageField  {");
        out.println("    margin-bottom:0;");
        out.println("}");
        out.println("div.Controls_ImageField_WaitMessage  {");
        out.println("    position:absolute;");
        out.println("    font-family: Verdana, Arial, Helvetica, sans-serif;");
        out.println("    padding-top: 10px;");
        out.println("    font-size: 16px;");
        out.println("    font-weight: bold;");
        out.println("    cursor: wait;");
        out.println("    border: 1px solid #000000;");
        out.println("    color: #000000;");
        out.println("    background-color:#F0F0F0;");
        out.println("    text-decoration: none;");
        out.println("    background-image:url("+imagePath+"wait2.gif);");
        out.println("    background-repeat: no-repeat;");
        out.println("    background-position: center 75%;");
        out.println("    text-align:center;");
        out.println("    z-index:20010;");

        out.println("}");
        out.println("div span.Controls_ImageField_WaitMessage {");
        out.println("    font-size: 14px;");
        out.println("    font-weight:normal;");
        out.println("}");
        out.println("div.Controls_ImageField_Background  {");
        out.println("    position:absolute;");
        out.println("    background-color:#000000;");
        out.println("    left:0px;");
        out.println("    top:0px;");
        out.println("    z-index:20000;");
        out.println("    cursor:wait;");
        out.println("    filter:alpha(opacity=20);");
        out.println("    opacity:0.20;");
        out.println("}");

        }catch(RuntimeException rex){
            throw rex;
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    public void renderJavaScript(PrintWriter out) {
        try{
            // Gives the resource path org/norrodor/weblayer/controls/javascript/ImageField.js on
            // the classpath.
            String path=ImageField.class.getPackage().getName().replace(".","/");
            String fullPathGlobasJS = path + "/javascript/ImageField.js";
            ClassLoader cl=Controls.class.getClassLoader();
            if(cl==null){
                ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
            }
            // A missing resource yields a null stream, and the reader constructor then throws
            // NullPointerException, which passes through unchanged.
            InputStream is = cl.getResourceAsStream(fullPathGlobasJS);
            // Bytes are read as ISO-8859-1 and re-emitted line by line with the writer's line
            // separator.
            BufferedReader br = new BufferedReader(new InputStreamReader(is,"ISO-8859-1"));
            String line;
            while((line=br.readLine())!=null){
                out.println(line);
            }
            br.close();
        }catch(RuntimeException rex){
            throw rex;
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    public URL getNullImage() {
        return _nullImage;
    }

    /**
     * Unlike the constructor, this setter applies no void.gif fallback: a null value makes the
     * next toHTML call throw NullPointerException.
     */
    public void setNullImage(URL nullImage) {
        this._nullImage = nullImage;
    }

    public int getWidth() {
        return _width;
    }

    /**
     * Changes only the preview width of later toHTML output.
     */
    public void setWidth(int width) {
        this._width = width;
    }
    


}
