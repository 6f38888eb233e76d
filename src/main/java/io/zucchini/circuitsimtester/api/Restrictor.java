/*
 * Checks a loaded subcircuit and throws AssertionError when a rule is broken.
 */
package io.zucchini.circuitsimtester.api;

public abstract class Restrictor {
    public abstract void validate(Subcircuit subcircuit) throws AssertionError;
}
