/*
 * Prepares each test instance in three steps. It loads the subcircuit named by the class's
 * SubcircuitTest annotation and runs each listed restrictor against it. Then it injects input,
 * output and register handles into the fields annotated for them. Because the restrictors run
 * first, a failed validation stops the process before any field is set.
 */
package io.zucchini.circuitsimtester.extension;

import io.zucchini.circuitsimtester.api.InputPin;
import io.zucchini.circuitsimtester.api.Restrictor;
import io.zucchini.circuitsimtester.api.Subcircuit;
import io.zucchini.circuitsimtester.api.SubcircuitPin;
import io.zucchini.circuitsimtester.api.SubcircuitRegister;
import io.zucchini.circuitsimtester.api.SubcircuitTest;

import java.lang.reflect.Field;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.TestInstancePostProcessor;

/**
 * Loads the subcircuit afresh for each test instance, which resets it between tests.
 */
public class CircuitSimExtension implements TestInstancePostProcessor {
    @Override
    public void postProcessTestInstance(Object testInstance, ExtensionContext context) throws Exception {
        // The annotation is not marked inherited, so it must sit on the concrete test class
        // itself.
        SubcircuitTest test = testInstance.getClass().getAnnotation(SubcircuitTest.class);
        Subcircuit subcircuit = new Subcircuit(test.file(), test.subcircuit());
        for (Class<? extends Restrictor> restrictor : test.restrictors()) {
            // Each restrictor class needs an accessible no-argument constructor, and a new
            // instance is made for every test instance.
            restrictor.getDeclaredConstructor().newInstance().validate(subcircuit);
        }
        // getDeclaredFields skips fields declared in superclasses, so only this class's own fields
        // are bound.
        for (Field field : testInstance.getClass().getDeclaredFields()) {
            SubcircuitPin pin = field.getAnnotation(SubcircuitPin.class);
            SubcircuitRegister register = field.getAnnotation(SubcircuitRegister.class);
            field.setAccessible(true);
            if (pin != null) {
                // Any field type other than InputPin gets an OutputPin, so each pin field should
                // be declared as one of those two types.
                field.set(testInstance, field.getType() == InputPin.class
                        ? subcircuit.lookupInput(field.getName(), pin.bits())
                        : subcircuit.lookupOutput(field.getName(), pin.bits()));
            } else if (register != null) {
                // A null label lets lookup accept the single register under any label.
                field.set(testInstance, subcircuit.mockRegister(register.onlyRegister() ? null : field.getName(), register.bits()));
            }
        }
    }
}
