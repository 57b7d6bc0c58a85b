package com.telvivex.androidmeinvzbj;

/**
 * The H5 game screen for portrait games (the manifest fixes the orientation).
 */
public class MyWebViewVerActivity extends MyWebViewGameActivity {
}
