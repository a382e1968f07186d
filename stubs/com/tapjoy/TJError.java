// Stand-in for the Tapjoy SDK, which can't be had here: a request's error; the stand-in never fails a request.
package com.tapjoy;

public class TJError {
}
