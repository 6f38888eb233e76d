/*
 * Groups a register's ports: the test drives q, while d, clk and rst are handles read from the
 * circuit.
 */
package io.zucchini.circuitsimtester.api;

public record MockRegister(InputPin q, OutputPin d, OutputPin clk, OutputPin rst) {
    public InputPin getQ() {
        return q;
    }

    public OutputPin getD() {
        return d;
    }

    public OutputPin getClk() {
        return clk;
    }

    public OutputPin getRst() {
        return rst;
    }
}
