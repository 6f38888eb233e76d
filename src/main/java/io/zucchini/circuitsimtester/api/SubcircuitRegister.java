package io.zucchini.circuitsimtester.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Mocks the only register with onlyRegister, else the one labelled with the field's name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SubcircuitRegister {
    int bits();
    /**
     * True passes a null label, so the subcircuit must hold exactly one register.
     */
    boolean onlyRegister() default false;
}
