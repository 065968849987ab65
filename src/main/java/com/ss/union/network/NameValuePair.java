/*
 * Immutable parameter name and value, used to build request bodies. The name must not be null, but
 * the value may be. Equality and hashing cover both fields.
 */
package com.ss.union.network;

import com.ss.union.core.util.HashUtils;

import java.io.Serializable;

public class NameValuePair implements NameValue, Serializable, Cloneable {
    private final String name;
    private final String value;

    /**
     * A null name throws IllegalArgumentException. A null value is accepted.
     */
    public NameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        } else {
            this.name = name;
            this.value = value;
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    /**
     * A shallow copy, which is enough here because both fields are final, immutable strings.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (!(o instanceof NameValuePair)) {
            return false;
        } else {
            NameValuePair other = (NameValuePair) o;
            // The name can be compared directly because the constructor forbids null. The values
            // match when both are null or when they are equal.
            return this.name.equals(other.name) && (this.value == other.value || this.value != null && this.value.equals(other.value));
        }
    }

    @Override
    public int hashCode() {
        // Starts from 17 and folds in the name, then the value, so the same fields always give the
        // same hash, in line with equals.
        int hash = 17;
        hash = HashUtils.hash(hash, this.name);
        hash = HashUtils.hash(hash, this.value);
        return hash;
    }

    @Override
    public String toString() {
        // A null value prints the name alone, for example "debug", while a value gives "a=1".
        if (this.value == null) {
            return this.name;
        } else {
            return this.name + "=" + this.value;
        }
    }
}
