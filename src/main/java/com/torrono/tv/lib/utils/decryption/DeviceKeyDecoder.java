package com.torrono.tv.lib.utils.decryption;

import java.util.Arrays;

/**
 * Stand-in for the decoder of the project's hidden strings. It does NOT decode anything: the
 * project keeps its hidden strings undecoded, so decode gives back its input as text.
 */
public class DeviceKeyDecoder {

    /**
     * Does not decode. Returns the data array as text, for example "[0, 0, 0]"; flags and offset
     * are not used.
     */
    public static String decode(int[] data, int[] flags, int offset) {
        return Arrays.toString(data);
    }
}
