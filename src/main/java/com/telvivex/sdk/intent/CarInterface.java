/*
 * Single callback receiving a Car object together with a gift count.
 */
package com.telvivex.sdk.intent;

import com.telvivex.sdk.dal.Car;

public interface CarInterface {
    public void setCarAction(Car car, int giftCnt);
}
