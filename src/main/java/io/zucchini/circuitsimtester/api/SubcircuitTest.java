/*
 * Marks a test class with its netlist file, its subcircuit name and the restrictors that the
 * extension applies.
 */
package io.zucchini.circuitsimtester.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SubcircuitTest {
    String file();
    String subcircuit();
    Class<? extends Restrictor>[] restrictors() default {};
}
