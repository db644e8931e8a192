/*
 * Immutable pair: both fields are final and set only by the constructor.
 */
package com.velririx.net;

/**
 * One posted form field.
 */
public final class NameValue {
    public final String name;
    public final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
