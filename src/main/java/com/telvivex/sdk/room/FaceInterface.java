/*
 * Single callback passing a face id for the implementer to append as text.
 */
package com.telvivex.sdk.room;

public interface FaceInterface {
    public void appendFaceText(int faceId);
}
