/*
 * Holds one form field's name, data type, value and required flag, all fixed by the constructor.
 */
package app.core;

import arc.dtype.DataType;

public class FormField {
    private String name;
    private DataType type;
    private String value;
    private boolean required;

    public FormField(String name,DataType type,String value,boolean required) {
        this.name=name;
        this.type=type;
        this.value=value;
        this.required=required;
    }
}
