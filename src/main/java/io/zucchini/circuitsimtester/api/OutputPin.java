/*
 * Read-only callback that returns the current integer value of one circuit net.
 */
package io.zucchini.circuitsimtester.api;

public interface OutputPin {
    int get();
}
