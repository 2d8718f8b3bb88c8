/*
 * Holds a snapshot of a business Record for the web layer: its state, name, editing flag and UID,
 * plus three lists indexed by field position holding current values, original values and
 * descriptions. Package-private constructors build it either from a Record or, from just a UID and
 * messages, as a placeholder in UNDEFINED state named UNKNOWN whose lists stay null. It also
 * carries a messages object, a success flag and an arbitrary return value. Every property has a
 * plain setter, so the no-argument constructor can rebuild it field by field.
 */
package org.norrodor.weblayer.controllers;

import java.util.ArrayList;
import java.util.List;

import org.norrodor.businesslayer.Record;
import org.norrodor.businesslayer.RecordState;
import org.norrodor.datalayer.DataType;
import org.norrodor.datalayer.Messages;

public class RecordWebState
{
    private RecordState _state;
    private String _name;
    private boolean _editing;
    private List<Object> _values;
    private List<Object> _originalValues;
    private List<Object> _descriptions;
    private String _uid;
    private Messages _messages;
    private boolean _success;
    private Object _returnValue;

    /**
     * Constructor de bean, para rehacer el estado desde XML (XMLMapping.toObject).
     */
    public RecordWebState()
    {
    }

    /**
     * Placeholder for a UID with no record behind it. Anyone reading the values, originalValues or
     * descriptions lists must handle null.
     */
    RecordWebState(String ps_uid,Messages pmessages)
    {
        setState(RecordState.UNDEFINED);
        setName("UNKNOWN");
        setEditing(false);
        setUID(ps_uid);
        setSuccess(false);
        _values=null;
        _originalValues=null;
        _descriptions=null;
        setMessages(pmessages);
    }

    /**
     * Copies the record and records the outcome through lb_success and pmessages; the return value
     * stays null.
     */
    RecordWebState(Record precord,Messages pmessages,boolean lb_success)
    {
        setState(precord.getState());
        setName(precord.getName());
        setEditing(precord.isEditing());
        setUID(precord.getUID());
        setSuccess(lb_success);
        setValues(new ArrayList<Object>());
        for (int i=0;i<precord.getFields().size();i++)
        {
            // BLOB columns carry the record UID instead of their content, in both value lists. So
            // if field 2 of a record is a BLOB, index 2 holds the UID while the other indexes hold
            // the real values.
            if (precord.getFields().getDefColumn(i).getDataType()!=DataType.DT_BLOB)
                getValues().add(precord.getFields().getValue(i));
            else
                getValues().add(precord.getUID());
        }
        setOriginalValues(new ArrayList<Object>());
        for (int i=0;i<precord.getFields().size();i++)
        {
            if (precord.getFields().getDefColumn(i).getDataType()!=DataType.DT_BLOB)
                getOriginalValues().add(precord.getFields().getOriginalValue(i));
            else
                getOriginalValues().add(precord.getUID());
        }
        setDescriptions(new ArrayList<Object>());
        for (int i=0;i<precord.getFields().size();i++)
        {
            getDescriptions().add(precord.getFields().getDescription(i));
        }
        setMessages(pmessages);
    }

    /**
     * Variant that carries a result object instead of an outcome: success keeps its default false
     * and messages stays null.
     */
    RecordWebState(Record precord,Object preturnValue)
    {
        setState(precord.getState());
        setName(precord.getName());
        setEditing(precord.isEditing());
        setUID(precord.getUID());
        _returnValue=preturnValue;
        setValues(new ArrayList<Object>());
        for (int i=0;i<precord.getFields().size();i++)
        {
            if (precord.getFields().getDefColumn(i).getDataType()!=DataType.DT_BLOB)
                getValues().add(precord.getFields().getValue(i));
            else
                getValues().add(precord.getUID());
        }
        setOriginalValues(new ArrayList<Object>());
        for (int i=0;i<precord.getFields().size();i++)
        {
            if (precord.getFields().getDefColumn(i).getDataType()!=DataType.DT_BLOB)
                getOriginalValues().add(precord.getFields().getOriginalValue(i));
            else
                getOriginalValues().add(precord.getUID());
        }
        setDescriptions(new ArrayList<Object>());
        for (int i=0;i<precord.getFields().size();i++)
        {
            getDescriptions().add(precord.getFields().getDescription(i));
        }
    }

    public RecordState getState()
    {
        return _state;
    }

    public void setState(RecordState r)
    {
        _state=r;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String ps)
    {
        _name=ps;
    }

    public boolean isEditing()
    {
        return _editing;
    }

    public void setEditing(boolean p)
    {
        _editing=p;
    }

    /**
     * Returns the live list, so changes made through it alter this state directly.
     */
    public List<Object> getValues()
    {
        return _values;
    }

    public void setValues(List<Object> ps)
    {
        _values=ps;
    }

    public List<Object> getOriginalValues()
    {
        return _originalValues;
    }

    public void setOriginalValues(List<Object> ps)
    {
        _originalValues=ps;
    }

    public String getUID()
    {
        return _uid;
    }

    public void setUID(String ps)
    {
        _uid=ps;
    }

    public Messages getMessages()
    {
        return _messages;
    }

    public void setMessages(Messages p)
    {
        _messages=p;
    }

    public boolean isSuccess()
    {
        return _success;
    }

    public void setSuccess(boolean p)
    {
        _success=p;
    }

    public Object getReturnValue()
    {
        return _returnValue;
    }

    public void setReturnValue(Object p)
    {
        _returnValue=p;
    }

    public List<Object> getDescriptions()
    {
        return _descriptions;
    }

    public void setDescriptions(List<Object> ps)
    {
        _descriptions=ps;
    }

}
