/*
 * Declares an empty public class with no fields or methods.
 */
package com.telvivex.sdk.sockets;

public class CommFunc {
}
