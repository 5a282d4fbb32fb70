/*
 * Empty interface: declares no constants or methods for implementers.
 */
package com.cyvolix.mint.errors;

public interface MintErrorCodes {
}
