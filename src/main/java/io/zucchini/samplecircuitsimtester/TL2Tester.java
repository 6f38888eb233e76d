/*
 * JUnit tests, run through CircuitSimExtension, check the "Binary Encoded FSM" subcircuit from
 * tl2.sim, a machine whose state sits in a 2-bit register. The annotated pin and register fields
 * let each test drive the circuit's inputs or force the register's Q output, then read the output
 * pins or the register's D input. The restrictor's validate stores AND and OR gate counts in
 * static fields, which testReduction reads. That test therefore depends on validate having run
 * first; otherwise both counts stay 0 and it fails.
 */
package io.zucchini.samplecircuitsimtester;

import io.zucchini.circuitsimtester.api.InputPin;
import io.zucchini.circuitsimtester.api.MockRegister;
import io.zucchini.circuitsimtester.api.OutputPin;
import io.zucchini.circuitsimtester.api.Restrictor;
import io.zucchini.circuitsimtester.api.Subcircuit;
import io.zucchini.circuitsimtester.api.SubcircuitPin;
import io.zucchini.circuitsimtester.api.SubcircuitRegister;
import io.zucchini.circuitsimtester.api.SubcircuitTest;
import io.zucchini.circuitsimtester.extension.BasesConverter;
import io.zucchini.circuitsimtester.extension.CircuitSimExtension;

import java.util.Arrays;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.converter.ConvertWith;

@DisplayName("Timed Lab 2 Tester")
@ExtendWith(CircuitSimExtension.class)
@SubcircuitTest(
        file = "tl2.sim",
        subcircuit = "Binary Encoded FSM",
        restrictors = TL2Tester.BannedGates.class
)
public class TL2Tester {

    // Records the AND/OR gate counts for the reduction test instead of rejecting the circuit
    public static class BannedGates extends Restrictor{
        @Override
        public void validate(Subcircuit subcircuit) throws AssertionError {
            Map<String, Integer> counts = subcircuit.lookupComponentCounts(Arrays.asList("AND", "OR"), false, true);
            // A gate type missing from the returned map counts as zero, which also avoids unboxing
            // a null Integer.
            andCount = counts.containsKey("AND") ? counts.get("AND") : 0;
            orCount = counts.containsKey("OR") ? counts.get("OR") : 0;
        }
    }

    /**
     * Static, because JUnit makes a new test instance per test by default, and the counts must
     * outlast the restrictor call.
     */
    private static int andCount;
    private static int orCount;


    @SubcircuitPin(bits = 1)
    private InputPin g;
    @SubcircuitPin(bits = 1)
    private InputPin clk;
    @SubcircuitPin(bits = 1)
    private InputPin reset;
    @SubcircuitPin(bits = 1)
    private OutputPin a;
    @SubcircuitPin(bits = 1)
    private OutputPin b;

    /**
     * Two bits encode the four states 00 through 11 that the transition tests use.
     */
    @SubcircuitRegister(bits = 2, onlyRegister = true)
    private MockRegister stateReg;

    @DisplayName("Clock is connected")
    @Test
    public void clockConnected () {
        clk.set(1);
        // Reading the register's clk right after setting the pin shows the pin is wired straight
        // to it, in both levels.
        assertEquals(1, stateReg.getClk().get(), "clk pin on state register");
        clk.set(0);
        assertEquals(0, stateReg.getClk().get(), "clk pin on state register");
    }

    @DisplayName("Reset is connected")
    @Test
    public void resetConnected () {
        reset.set(1);
        assertEquals(1, stateReg.getRst().get(), "reset pin on state register");
        reset.set(0);
        assertEquals(0, stateReg.getRst().get(), "reset pin on state register");
    }

    @DisplayName("Optimal Reduction")
    @Test
    public void testReduction () {
        // The total gate count must fall between 6 and 11 inclusive. For example, 4 AND plus 3 OR
        // gives 7 and passes, while 3 plus 2 gives 5 and fails.
        boolean reduced = (andCount + orCount <=  11) && (andCount + orCount > 5);
        assertEquals(true, reduced);
    }

    @DisplayName("Output a")
    @Test
    public void outputA () {
        // Forcing Q directly tests the output logic apart from the transition logic. Output a is 1
        // exactly when the low state bit is 0.
        stateReg.getQ().set(0);
        assertEquals(1, a.get(), "output a in state 00");
        stateReg.getQ().set(1);
        assertEquals(0, a.get(), "output a in state 01");
        stateReg.getQ().set(2);
        assertEquals(1, a.get(), "output a in state 10");
        stateReg.getQ().set(3);
        assertEquals(0, a.get(), "output a in state 11");
    }

    @DisplayName("Output b")
    @Test
    public void outputB () {
        // Output b is 1 in states 01 and 10, that is, when the two state bits differ.
        stateReg.getQ().set(0);
        assertEquals(0, b.get(), "output b in state 00");
        stateReg.getQ().set(1);
        assertEquals(1, b.get(), "output b in state 01");
        stateReg.getQ().set(2);
        assertEquals(1, b.get(), "output b in state 10");
        stateReg.getQ().set(3);
        assertEquals(0, b.get(), "output b in state 11");
    }

    /**
     * The current state is put on Q and g is set, then D is read as the combinational next state,
     * so no clock edge is needed. Here it is called with plain ints.
     */
    public void transition (int gIn, @ConvertWith(BasesConverter.class)int stateIn, @ConvertWith(BasesConverter.class)int nextStateOut) {
        stateReg.getQ().set(stateIn);
        g.set(gIn);
        assertEquals(nextStateOut, stateReg.getD().get(), "next state");
    }

    @DisplayName("Transition Validity for State 00")
    @Test
    public void transitions () {
        // From 00, g=0 jumps to 11 and g=1 goes to 01.
        transition(0, 0, 3);
        transition(1, 0, 1);
    }

    @DisplayName("Transition Validity for State 01")
    @Test
    public void transitions2 () {
        transition(0, 1, 3);
        transition(1, 1, 2);
    }

    @DisplayName("Transition Validity for State 10")
    @Test
    public void transitions3 () {
        transition(0, 2, 3);
        transition(1, 2, 0);
    }

    @DisplayName("Transition Validity for State 11")
    @Test
    public void transitions4 () {
        // From 11, g=0 returns to 00 while g=1 goes to 10.
        transition(0, 3, 0);
        transition(1, 3, 2);
    }
}
