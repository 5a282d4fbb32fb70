package com.cyvolix.mint.errors;

/**
 * Marker for the structured error details a caller hands in; written into the body as the caller's
 * own object.
 */
public interface MintError {
}
