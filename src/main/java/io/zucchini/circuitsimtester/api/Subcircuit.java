/*
 * Loads one named subcircuit from a netlist file and gives out pin and register handles bound to
 * its nets. Each handle comes from lookup, which requires exactly one component of the given type
 * and label with the requested width. The returned lambdas capture only net names, so each later
 * set or get goes straight to the one shared Circuit.
 */
package io.zucchini.circuitsimtester.api;

import circuitsim.Circuit;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Names and labels match whatever their case, spaces and punctuation.
 */
public class Subcircuit {
    private final Circuit circuit;

    public Subcircuit(String file, String name) throws IOException {
        // Only the first matching subcircuit is kept, and a file without a match throws
        // IllegalArgumentException.
        circuit = Circuit.load(file).stream()
                .filter(c -> canonical(c.name).equals(canonical(name)))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No subcircuit " + name + " in " + file));
    }

    public Map<String, Integer> lookupComponentCounts(Collection<String> types, boolean inverse, boolean recursive) {
        // The stand-in's netlists nest no subcircuits, so recursive finds no more.
        Map<String, Integer> counts = new HashMap<>();
        for (String[] component : circuit.components) {
            // Comparing with inverse flips the filter. For example, with types {AND} over the
            // components AND, AND, OR, inverse false gives {AND=2} and inverse true gives {OR=1}.
            if (types.contains(component[0]) != inverse) {
                counts.merge(component[0], 1, Integer::sum);
            }
        }
        return counts;
    }

    public InputPin lookupInput(String label, int bits) {
        // Index 1 of the component is its label, which also serves as the pin's net name.
        String net = lookup("Input", label, bits)[1];
        return value -> circuit.set(net, value);
    }

    public OutputPin lookupOutput(String label, int bits) {
        String net = lookup("Output", label, bits)[1];
        return () -> circuit.get(net);
    }

    // A null label takes the only register.
    public MockRegister mockRegister(String label, int bits) {
        String[] ports = lookup("Register", label, bits);
        // The port nets follow type, label and width. Index 3 is Q, which the test writes; indexes
        // 4 to 6 are D, CLK and RST, which are read back.
        return new MockRegister(value -> circuit.set(ports[3], value), () -> circuit.get(ports[4]),
                () -> circuit.get(ports[5]), () -> circuit.get(ports[6]));
    }

    private String[] lookup(String type, String label, int bits) {
        List<String[]> found = circuit.components.stream()
                .filter(c -> c[0].equals(type) && (label == null || canonical(c[1]).equals(canonical(label))))
                .toList();
        // The width is parsed only when exactly one match exists. Zero matches, several matches or
        // a wrong width all throw, and the message lists the widths found.
        if (found.size() != 1 || Integer.parseInt(found.get(0)[2]) != bits) {
            throw new IllegalArgumentException(String.format("Subcircuit %s needs one %d-bit %s %s, found %d with bits %s",
                    circuit.name, bits, type, label == null ? "of any label" : label, found.size(),
                    found.stream().map(c -> c[2]).toList()));
        }
        return found.get(0);
    }

    private static String canonical(String name) {
        // For example, "Full Adder-2" becomes "fulladder2".
        return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
    }
}
