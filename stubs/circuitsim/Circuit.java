/*
 * A stand-in for the CircuitSim simulator, which no package registry serves. Netlist lines:
 *   circuit NAME                     a subcircuit; NAME is the rest of the line
 *   Input|Output LABEL BITS          a pin; LABEL is also its net
 *   Register LABEL BITS Q D CLK RST  a register and its ports' nets; it is not clocked
 *   AND|OR|XOR|NAND|NOR OUT IN...    1-bit gates driving net OUT; also NOT OUT IN
 * NET.I is bit I of net NET; a net whose bits NET.I are gate outputs reads as the number they
 * make. A net that nothing drives reads 0.
 */
package circuitsim;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Circuit {
    private static final List<String> GATES = List.of("AND", "OR", "XOR", "NAND", "NOR", "NOT");

    public final String name;
    public final List<String[]> components = new ArrayList<>();
    private final Map<String, Integer> driven = new HashMap<>();

    private Circuit(String name) {
        this.name = name;
    }

    public static List<Circuit> load(String file) throws IOException {
        List<Circuit> circuits = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(file))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("circuit")) {
                circuits.add(new Circuit(line.trim().substring(7).trim()));
            } else if (!words[0].isEmpty()) {
                circuits.get(circuits.size() - 1).components.add(words);
            }
        }
        return circuits;
    }

    public void set(String net, int value) {
        driven.put(net, value);
    }

    public int get(String net) {
        if (driven.containsKey(net)) {
            return driven.get(net);
        }
        int bits = 0;
        for (String[] c : components) {
            if (GATES.contains(c[0]) && c[1].equals(net)) {
                int ones = 0;
                for (int i = 2; i < c.length; i++) {
                    ones += get(c[i]) & 1;
                }
                int and = ones == c.length - 2 ? 1 : 0, or = ones > 0 ? 1 : 0;
                // NOT, with its one input, is a NOR.
                return switch (c[0]) {
                    case "AND" -> and;
                    case "OR" -> or;
                    case "XOR" -> ones & 1;
                    case "NAND" -> 1 - and;
                    default -> 1 - or;
                };
            }
            if (GATES.contains(c[0]) && c[1].startsWith(net + ".")) {
                bits |= get(c[1]) << Integer.parseInt(c[1].substring(net.length() + 1));
            }
        }
        int dot = net.lastIndexOf('.');
        return dot < 0 ? bits : get(net.substring(0, dot)) >> Integer.parseInt(net.substring(dot + 1)) & 1;
    }
}
