/*
 * Configures a user maintenance screen over the DL_User table. It returns the table name, one
 * layout string for the edit form and one for the search form, four search-grid columns 150 wide
 * each, and a search query whose filters depend on which search values are filled in.
 */
package org.norrodor.weblayer.controllers;

import org.norrodor.datalayer.Parameters;
import org.norrodor.weblayer.controllers.genericmant.GenericMant;
import org.norrodor.weblayer.controls.ColumnDefinitions;

public class DL_User extends GenericMant
{
    protected String getTableName()
    {
        return "DL_User";
    }

    protected String getMantFieldsLayout()
    {
        String ls_return=" {F 'Datos del usuario' " +
                "   [" +
                "       [" +
                "           #Login,Login,#FirstName,FirstName|" +
                "           #SurName1,SurName1,#SurName2,SurName2|" +
                "           #Password,Password password,#PasswordConfirm,PasswordConfirm password" +
                "       ]|" +
                "       [#IdRole]|" +
                "       [IdRole,[{B 'buttonAceptar','Aceptar'}|{B 'buttonCancelar','Cancelar'}]]" +
                "   ]}";

        return ls_return;
    }


    protected String getSearchFieldsLayout()
    {
        String ls_return="{F 'B\u00fasqueda de usuarios' " +
                "   [ " +
                "       #Login,Login,#FirstName,FirstName|" +
                "       #SurName1,SurName1,#SurName2,SurName2" +
                "   ]}";

        return ls_return;
    }


    protected ColumnDefinitions getSearchGridColumnDefinitions()
    {
        ColumnDefinitions columnDefinitions=new ColumnDefinitions();
        columnDefinitions.addColumnDefinition("Login","Login",150);
        columnDefinitions.addColumnDefinition("FirstName","FirstName",150);
        columnDefinitions.addColumnDefinition("SurName1","SurName1",150);
        columnDefinitions.addColumnDefinition("Surname2","Surname2",150);
        return columnDefinitions;
    }


    public String getSearchSQL(String ps_tableName,Parameters pparameters)
    {
        Parameters parameters=new Parameters();
        // The always-true WHERE 1=1 lets each optional filter below be appended the same way, with
        // a leading AND. With no filters the query matches every row.
        StringBuffer sb=new StringBuffer("SELECT Login,Login,FirstName,SurName1,Surname2 FROM DL_User WHERE 1=1");

        // The first four entries of pparameters must exist and be non-null. Each non-empty entry
        // adds one condition and puts its value in the new list in placeholder order. With only
        // entries 0 and 2 filled, the SQL gets Login=? and SurName1 Like ?, and the bound values
        // become [p0, p2].
        if(!pparameters.getParameter(0).isEmpty())
        {
            sb.append(" AND Login=? ");
            parameters.addParameter(pparameters.getParameter(0));
        }

        if(!pparameters.getParameter(1).isEmpty())
        {
            // Like receives the value exactly as given; no wildcards are added here.
            sb.append(" AND FirstName Like ? ");
            parameters.addParameter(pparameters.getParameter(1));
        }

        if(!pparameters.getParameter(2).isEmpty())
        {
            sb.append(" AND SurName1 Like ? ");
            parameters.addParameter(pparameters.getParameter(2));
        }

        if(!pparameters.getParameter(3).isEmpty())
        {
            sb.append(" AND SurName2 Like ? ");
            parameters.addParameter(pparameters.getParameter(3));
        }
        // The caller's list is emptied and refilled in place, so afterwards it holds only the
        // values that match placeholders.
        pparameters.clear();
        pparameters.addAll(parameters);
        return sb.toString();
    }

}
