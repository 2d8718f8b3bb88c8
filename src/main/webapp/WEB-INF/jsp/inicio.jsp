<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.Map, org.norrodor.common.HTMLUtil, org.norrodor.common.JavaScriptUtil, org.norrodor.weblayer.WLSession, org.norrodor.weblayer.controls.*" %><%
    //Página de inicio del ejemplo (controller org.norrodor.example.Inicio): cada control abre las pantallas del modelo
    Map<String, Object> model = (Map<String, Object>) WLSession.getModel();
    Map<String, String> pantallas = (Map<String, String>) model.get("pantallas");
    String absolutePath = WLSession.getPaths().getAbsolutePath();
    String imagePath = WLSession.getPaths().getControlsImagePath();

    Controls controls = WLSession.getControls();
    MenuBar menuBar = controls.createMenuBar("menuBar");
    MenuBarItem menuMantenimientos = menuBar.addMenuItem("mantenimientos", "Mantenimientos");
    ToolBar toolBar = controls.createToolBar("toolBar");
    LateralMenu lateralMenu = controls.createLateralMenu("lateralMenu", "Mantenimientos", 200);
    Tree tree = controls.createTree("tree", 250, 200);
    TreeNode nodeMantenimientos = tree.addTreeNode("mantenimientos", "Mantenimientos", imagePath + "bolagris.gif");
    for (Map.Entry<String, String> pantalla : pantallas.entrySet()) {
        menuMantenimientos.addMenuItem(pantalla.getKey(), pantalla.getValue());
        toolBar.addToolBarItem(pantalla.getKey(), imagePath + "bolaverde.gif", pantalla.getValue());
        lateralMenu.addMenuItem(pantalla.getKey(), pantalla.getValue());
        nodeMantenimientos.addTreeNode(pantalla.getKey(), pantalla.getValue(), imagePath + "bolagris.gif", imagePath + "bolaverde.gif");
    }
%><!DOCTYPE HTML PUBLIC "-//W3C//DTD HTML 4.01 Transitional//EN">
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title><%= HTMLUtil.toHTML((String) model.get("titulo")) %></title>
<link rel="stylesheet" type="text/css" href="<%= absolutePath %>/controls/css">
<script type="text/javascript" src="<%= absolutePath %>/common/javascript"></script>
<script type="text/javascript" src="<%= absolutePath %>/controls/javascript"></script>
<script type="text/javascript">
    //Los controles llaman a <nombre>_onClick(nombre del elemento): el nombre es el del controller de la pantalla
    function abrirPantalla(pantalla) {
        window.location.href = <%= JavaScriptUtil.primitiveObjectToString(absolutePath + "/controller/") %> + pantalla;
    }
    var menuBar_onClick = abrirPantalla, toolBar_onClick = abrirPantalla, lateralMenu_onClick = abrirPantalla;
    function tree_onClick(nodeName) {
        if (nodeName != "mantenimientos") abrirPantalla(nodeName);
    }
</script>
</head>
<body>
<%= menuBar.toHTML() %>
<%= toolBar.toHTML() %>
<table cellpadding="8" cellspacing="0" border="0">
    <tr valign="top">
        <td><%= lateralMenu.toHTML() %></td>
        <td>
            <h1><%= HTMLUtil.toHTML((String) model.get("titulo")) %></h1>
            <p>Usuario: <b id="login"><%= HTMLUtil.toHTML((String) model.get("login")) %></b></p>
            <%= tree.toHTML() %>
        </td>
    </tr>
</table>
</body>
</html>
