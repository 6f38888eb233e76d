package io.zucchini.circuitsimtester.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Binds the field to the pin labelled with its name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SubcircuitPin {
    /**
     * Width the pin must have; lookup fails on any other.
     */
    int bits();
}
