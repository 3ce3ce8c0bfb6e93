/*
 * Unchecked exception whose message names the missing library, the ABIs searched and the ABIs
 * where the library does exist.
 */
package app.nativelib;

import java.util.Arrays;

import app.text.StringUtils;

/**
 * Thrown when a library could not be found.
 */
public class LibraryNotFoundException extends RuntimeException {
    public LibraryNotFoundException(String libName, String[] abis, String[] foundAbis) {
        // Example message: Could not find 'libx.so'. Looked for: [arm64-v8a], but only found: [].
        super(StringUtils.newBuilderWith("Could not find '").append(libName)
                .append("'. Looked for: ").append(Arrays.toString(abis))
                .append(", but only found: ").append(Arrays.toString(foundAbis))
                .append('.').toString());
    }
}
