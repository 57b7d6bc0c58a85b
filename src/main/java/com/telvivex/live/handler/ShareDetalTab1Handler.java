/*
 * Declares a handler with one method, playNumPlusOne, whose body is empty.
 */
package com.telvivex.live.handler;

public class ShareDetalTab1Handler {
    public void  playNumPlusOne(){
    }
}
