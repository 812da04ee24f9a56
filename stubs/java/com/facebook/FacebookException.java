// Stand-in for the Facebook Android SDK's FacebookException: the error type of
// FacebookCallback.onError (the stand-in login never fails, so nothing throws it).
package com.facebook;

public class FacebookException extends RuntimeException {
}
