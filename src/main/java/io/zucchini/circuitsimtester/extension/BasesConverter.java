package io.zucchini.circuitsimtester.extension;

import org.junit.jupiter.params.converter.SimpleArgumentConverter;

/**
 * "0b..." is binary, "0x..." hexadecimal and anything else decimal, so "010" is ten.
 */
public class BasesConverter extends SimpleArgumentConverter {
    @Override
    protected Object convert(Object source, Class<?> targetType) {
        String value = source.toString();
        int radix = value.startsWith("0b") ? 2 : value.startsWith("0x") ? 16 : 10;
        // "0x1F" gives 31. A sign before the prefix, or a value past Integer.MAX_VALUE, throws.
        return Integer.parseInt(radix == 10 ? value : value.substring(2), radix);
    }
}
