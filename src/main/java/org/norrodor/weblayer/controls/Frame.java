/*
 * Renders a bordered box as an HTML table in two passes. The first toHTML call emits the top
 * border and caption cell and leaves the content cell open. The caller then writes the content,
 * and the second call closes the cell, emits the bottom border and adds a script that builds a
 * client-side Frame object. The border images come from CSS classes written by renderCSS, and
 * renderJavaScript copies the client Frame.js resource into the page. All three read the controls
 * image path from the WLSession paths, and the pass counter lets each instance render exactly
 * once: a third toHTML call throws.
 */
package org.norrodor.weblayer.controls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.norrodor.common.JavaScriptUtil;
import org.norrodor.weblayer.WLSession;

/**
 * Calls must go toHTML, content, toHTML; renderCSS and renderJavaScript leave the pass counter
 * alone and may be called any number of times.
 */
public class Frame implements Control{
    /**
     * Goes into every element id and becomes the name of a global JavaScript variable in the
     * closing script, so it has to be a valid JavaScript identifier.
     */
    String _name;
    private String _caption;
    private int _width;
    private int _height;
    /**
     * The opening pass turns it into an inline display:none, and the closing pass hands it to the
     * client constructor.
     */
    private boolean _visible;
    // Render pass counter: the first call opens the frame, the second closes it
    int laps=0;
    /**
     * Appended after the default font declarations in the caption cell's style, so its
     * declarations override those defaults; empty adds nothing.
     */
    private String _cssText="";
    /** Creates a new instance of Frame */
    Frame() {
    }
    public Frame(String name,String caption,int width,int height){
        _name=name;
        _caption=caption;
        _width=width;
        _height=height;
        // Frames start visible.
        _visible=true;
    }
    /**
     * The visibility string is worked out on every call, but only the opening pass uses it.
     */
    public String toHTML(){
        String imagePath=WLSession.getPaths().getControlsImagePath();
        StringBuffer sb=new StringBuffer();
        String visible;
        if(!isVisible()){
            visible="display:none;";
        }else{
            visible="";
        }
           // laps++ yields the old value, so the first call takes case 0 and the second case 1.
           // Because the counter keeps rising, every later call lands in default.
           switch(laps++){
               case 0:
         // The outer table is 64px wider than the set width: a width of 200 gives 264px.
         sb.append(" <table id=\"Controls.Frame." + _name +".Main\" width=\"" + (getWidth()+64) + "px\" style=\""+visible + "background-color:transparent; \" height=\"1px\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" >\n");
         sb.append(" \t<tr> \n");
         sb.append(" \t\t<td width=\"7px\"     height=\"7\" ><img src=\""+imagePath+"void.gif\" width=\"7px\"   ></td> \n");
         // The caption cell spans three rows and always starts with fixed placeholder text. The
         // caption field reaches the page only through the client constructor in the closing pass.
         sb.append(" \t\t<td width=\"1px\"     height=\"7\" id=\"Controls.Frame." + _name +".Caption\" rowspan=\"3\" style=\"font-family: Verdana, Arial, Helvetica, sans-serif;font-size: 12px;color:#000000;"+_cssText+" \"  >Sin&nbsp;Titulo</td> \n");
         sb.append(" \t\t<td width=\"10000px\" height=\"7\" ><img src=\""+imagePath+"void.gif\"  ></td> \n");
         sb.append(" \t\t<td width=\"7px\"     height=\"7\" ><img src=\""+imagePath+"void.gif\" width=\"7px\"  ></td>\n");
               sb.append(" \t</tr> \n");
               sb.append(" \t<tr > \n");
         sb.append(" \t\t<td  class=\"Controls_Frame_LeftTop\" height=\"7\" ><img src=\"" + imagePath + "void.gif\" width=\"7px\" height=\"7px\"  ></td> \n");
         sb.append(" \t\t<td  class=\"Controls_Frame_Top\"    ><img src=\"" + imagePath + "void.gif\"   ></td> \n");
         sb.append(" \t\t<td  class=\"Controls_Frame_RightTop\" ><img src=\"" + imagePath + "void.gif\"   ></td>\t \n");
               sb.append(" \t</tr>\t\t\t \n");
               sb.append(" \t<tr  > \n");
         sb.append(" \t\t<td  class=\"Controls_Frame_Left\" height=\"7\" ><img src=\"" + imagePath + "void.gif\" width=\"7px\"   ></td> \n");
         sb.append(" \t\t<td     ><img src=\"" + imagePath + "void.gif\" width=\"7px\"  ></td>\t\t\t\t \n");
         sb.append(" \t\t<td  class=\"Controls_Frame_Right\"><img src=\"" + imagePath + "void.gif\"  width=\"7px\"  ></td>\t \n");
               sb.append(" \t</tr>\t\t\t \n");
                       sb.append(" \t<tr> \n");
         // The left border cell and its spacer are 29px shorter than the set height: a height of
         // 100 gives 71px. The spacer carries its own id.
         sb.append(" \t\t<td width=\"7\"     class=\"Controls_Frame_Left\" height=\"" + (getHeight()-29) + "px\" ><img src=\"" + imagePath + "void.gif\" height=\"" + (getHeight()-29) + "px\" id=\"Controls.Frame." + _name +".Height\" width=\"7px\" ></td> \n");
                       // Left open on purpose: the caller's content goes here between the two
                       // passes and spans the two middle columns.
                       sb.append(" \t\t<td   colspan=\"2\">");
break;
               case 1:
                        // Closes the cell opened by the first pass, so this output is only well
                        // formed after that pass's output and the content.
                        sb.append(" \t\t</td> \n");
                       sb.append(" \t\t<td width=\"7\"     class=\"Controls_Frame_Right\"><img src=\"" + imagePath + "void.gif\"  ></td>\t \n");
                       sb.append(" \t</tr> \n");
                       sb.append(" \t<tr>  \n");
                       sb.append(" \t\t<td width=\"7\"    height=\"7\"             class=\"Controls_Frame_LeftBottom\"><img src=\"" + imagePath + "void.gif\" width=\"7px\" ></td> \n");
                       sb.append(" \t\t<td              height=\"7\" colspan=\"2\" class=\"Controls_Frame_Bottom\" ><img src=\"" + imagePath + "void.gif\"  ></td> \n");
                       sb.append(" \t\t<td width=\"7\"    height=\"7\"             class=\"Controls_Frame_RightBottom\" ><img src=\"" + imagePath + "void.gif\"  ></td>\t \n");
                       sb.append(" \t</tr> \n");
                       sb.append(" \t<script language=\"JavaScript\" type=\"text/javascript\"> \n");
                       // Width, height and visibility are read now, so changes made between the
                       // passes reach the client object but not the markup already emitted. The
                       // caption goes through JavaScriptUtil.primitiveObjectToString, while the
                       // name is inserted as is.
                       sb.append(" \t\tvar " + _name + "=new Frame(\"" + _name + "\"," + JavaScriptUtil.primitiveObjectToString(getCaption()) + "," + getWidth() + "," + getHeight() + "," + isVisible() + "); \n");
                       sb.append(" \t</script>\t\t\t\t \n");
                       sb.append(" </table> \n");
                       break;
               default:
                   // A third or later call throws without appending anything; the message says a
                   // Frame may only be rendered twice per instance.
                   throw new RuntimeException("El control Frame solo puede renderizarse 2 veces por instancia.");
           }
        return sb.toString();
    }
    /**
     * Frame.gif serves the corners and the top and bottom edges, and FrameLateral.gif serves the
     * sides. Each class picks its slice through a different background-position, and repeat-x or
     * repeat-y stretches the edges.
     */
    public void renderCSS(PrintWriter out){
        try{
            String imagePath=WLSession.getPaths().getControlsImagePath();
            out.println(" td.Controls_Frame_LeftTop { ");
            out.println(" background-image:url(" + imagePath + "Frame.gif); ");
            out.println(" background-repeat: no-repeat; ");
            out.println(" background-position: 0px 0px; ");
             out.println(" } ");
            out.println(" td.Controls_Frame_Top { ");
            out.println(" background-image:url(" + imagePath + "Frame.gif); ");
            out.println(" background-repeat: repeat-x; ");
            out.println(" background-position: 0px -28px; ");
            out.println(" } ");

            out.println(" td.Controls_Frame_RightTop { ");
            out.println(" background-image:url(" + imagePath + "Frame.gif); ");
            out.println(" background-repeat: no-repeat; ");
            out.println(" background-position: 0px -7px; ");
            out.println(" } ");
            out.println("  ");
            out.println(" td.Controls_Frame_Left { ");
            out.println(" background-image:url(" + imagePath + "FrameLateral.gif); ");
            out.println(" background-repeat: repeat-y; ");
            out.println(" background-position: 0px 0px; ");
             out.println(" } ");
            out.println("  ");
            out.println(" td.Controls_Frame_Right { ");
            out.println(" background-image:url(" + imagePath + "FrameLateral.gif); ");
            out.println(" background-repeat: repeat-y; ");
            out.println(" background-position: -7px 0px; ");
             out.println(" } ");
            out.println("  ");
            out.println(" td.Controls_Frame_LeftBottom { ");
            out.println(" background-image:url(" + imagePath + "Frame.gif);  ");
            out.println(" background-repeat: no-repeat; ");
            out.println(" background-position: 0px -14px; ");
             out.println(" } ");
            out.println("  ");
            out.println(" td.Controls_Frame_Bottom { ");
            out.println(" background-image:url(" + imagePath + "Frame.gif); ");
            out.println(" background-repeat: repeat-x; ");
            out.println(" background-position: 0px -35px; ");
             out.println(" } ");
            out.println("  ");
            out.println(" td.Controls_Frame_RightBottom { ");
            out.println(" background-image:url(" + imagePath + "Frame.gif); ");
            out.println(" background-repeat: no-repeat; ");
            out.println(" background-position: 0px -21px; ");
            out.println(" } ");
        }catch(RuntimeException rex){
            throw rex;
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }
    public void renderJavaScript(PrintWriter out){
        try{
            // Turns the package name into a classpath folder, giving
            // org/norrodor/weblayer/controls/javascript/Frame.js.
            String path=Frame.class.getPackage().getName().replace(".","/");
            String fullPathGlobasJS = path + "/javascript/Frame.js";
            ClassLoader cl=Controls.class.getClassLoader();
            if(cl==null){
                ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
            }
            // If the resource is absent the stream is null, building the reader throws
            // NullPointerException, and that exception leaves through the first catch unchanged.
            InputStream is = cl.getResourceAsStream(fullPathGlobasJS);
            // ISO-8859-1 maps each byte to one char, and println ends each copied line with the
            // writer's own line separator.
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
    public String getCaption() {
        return _caption;
    }
    public void setCaption(String caption) {
        _caption = caption;
    }
    public int getWidth() {
        return _width;
    }
    /**
     * Affects only render passes made after this call; the script in the closing pass picks up the
     * new value.
     */
    public void setWidth(int width) {
        _width = width;
    }
    public int getHeight() {
        return _height;
    }
    public void setHeight(int height) {
        _height = height;
    }
    public boolean isVisible() {
        return _visible;
    }
    public void setVisible(boolean visible) {
        _visible = visible;
    }
    public String getCssText() {
        return _cssText;
    }
    /**
     * Read only by the opening pass, so setting it after the first toHTML call has no effect.
     */
    public void setCssText(String cssText) {
        _cssText = cssText;
    }
}
