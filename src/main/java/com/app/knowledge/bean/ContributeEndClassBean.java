/*
 * One contribution category: a type code, an icon resource id and a display name, set in the
 * constructor and read through getters, with no setters.
 */
package com.app.knowledge.bean;

public class ContributeEndClassBean
{
    /**
     * These fields are package-private and not final, so code in the same package can still change
     * them directly.
     */
    int ClassType,ClassIcoResid;
    String ClassName;

    public ContributeEndClassBean(int classType, int classIcoResid, String className)
    {
        ClassType = classType;
        ClassIcoResid = classIcoResid;
        ClassName = className;
    }

    public int getClassType()
    {
        return ClassType;
    }

    public int getClassIcoResid()
    {
        return ClassIcoResid;
    }

    public String getClassName()
    {
        return ClassName;
    }
}
