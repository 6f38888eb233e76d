/*
 * Write-only callback that drives an integer value into one circuit net.
 */
package io.zucchini.circuitsimtester.api;

public interface InputPin {
    void set(int value);
}
